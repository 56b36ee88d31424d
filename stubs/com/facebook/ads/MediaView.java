// Stand-in for the Facebook Audience Network SDK's MediaView (shows an ad's cover image); not the network
// itself: it downloads nothing and keeps the cover image's url as its content description. See README.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MediaView extends ImageView {
    /**
     * Lacks the SDK's MediaView(Context) constructor.
     */
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the ad's cover image. */
    public void setNativeAd(NativeAd ad) {
        setContentDescription(ad.getAdCoverImage() == null ? null : ad.getAdCoverImage().getUrl());
    }
}
