// Stand-in for the Google Mobile Ads (AdMob) SDK's NativeContentAd; not the network itself. Tests build one
// and queue it in AdLoader.served. See README.
package com.google.android.gms.ads.formats;

import java.util.List;

public class NativeContentAd extends NativeAd {
    private final CharSequence headline;
    private final CharSequence body;
    private final CharSequence callToAction;
    private final Image logo;
    private final List<Image> images;

    public NativeContentAd(CharSequence headline, CharSequence body, CharSequence callToAction, Image logo,
            List<Image> images) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.logo = logo;
        this.images = images;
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

    public Image getLogo() {
        return logo;
    }

    public List<Image> getImages() {
        return images;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
