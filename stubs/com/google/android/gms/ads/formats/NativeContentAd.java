// Stand-in for the Google Mobile Ads (AdMob) SDK's NativeContentAd; not the network itself. Tests build one
// and queue it in AdLoader.served. See README.
package com.google.android.gms.ads.formats;

import java.util.List;

public class NativeContentAd extends NativeAd {
    private final Image logo;

    /**
     * The constructor is public here, while the SDK's class is abstract.
     */
    public NativeContentAd(CharSequence headline, CharSequence body, CharSequence callToAction, Image logo,
            List<Image> images) {
        super(headline, body, callToAction, images);
        this.logo = logo;
    }

    public Image getLogo() {
        return logo;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
