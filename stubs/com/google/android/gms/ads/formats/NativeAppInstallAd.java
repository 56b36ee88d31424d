// Stand-in for the Google Mobile Ads (AdMob) SDK's NativeAppInstallAd; not the network itself. Tests build
// one and queue it in AdLoader.served. See README.
package com.google.android.gms.ads.formats;

import java.util.List;

public class NativeAppInstallAd extends NativeAd {
    private final CharSequence headline;
    private final CharSequence body;
    private final CharSequence callToAction;
    private final Image icon;
    private final List<Image> images;
    private final Double starRating;

    public NativeAppInstallAd(CharSequence headline, CharSequence body, CharSequence callToAction, Image icon,
            List<Image> images, Double starRating) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon;
        this.images = images;
        this.starRating = starRating;
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public CharSequence getBody() {
        return body;
    }

    public CharSequence getCallToAction() {
        return callToAction;
    }

    public Image getIcon() {
        return icon;
    }

    public List<Image> getImages() {
        return images;
    }

    public Double getStarRating() {
        return starRating;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
