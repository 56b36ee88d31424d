// Stand-in for the Google Mobile Ads (AdMob) SDK's native ad base class; not the network itself. See README.
package com.google.android.gms.ads.formats;

import android.net.Uri;

public abstract class NativeAd {
    /** Test hook: the clicks the network got from views showing this ad. */
    public int clicks;

    /** An ad image: gives its url. */
    public static class Image {
        private final Uri uri;

        public Image(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
