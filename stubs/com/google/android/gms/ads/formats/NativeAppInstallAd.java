// Stand-in for the Google Mobile Ads (AdMob) SDK's NativeAppInstallAd; not the network itself. Tests build
// one and queue it in AdLoader.served. See README.
package com.google.android.gms.ads.formats;

import java.util.List;

public class NativeAppInstallAd extends NativeAd {
    private final Image icon;
    private final Double starRating;

    /**
     * The constructor is public here, while the SDK's class is abstract and built by the SDK.
     */
    public NativeAppInstallAd(CharSequence headline, CharSequence body, CharSequence callToAction, Image icon,
            List<Image> images, Double starRating) {
        super(headline, body, callToAction, images);
        this.icon = icon;
        this.starRating = starRating;
    }

    public Image getIcon() {
        return icon;
    }

    public Double getStarRating() {
        return starRating;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
