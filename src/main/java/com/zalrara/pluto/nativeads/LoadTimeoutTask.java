package com.zalrara.pluto.nativeads;

import com.facebook.ads.NativeAd;
import com.zalrara.pluto.ads2.AdNotifier;
import com.zendanex.adsdk.nativeads.AdCardListener;

final class LoadTimeoutTask implements Runnable {
    private NativeAd ad;
    private AdCardListener listener;
    private FacebookNativeProvider provider;

    LoadTimeoutTask(FacebookNativeProvider nativeProvider, NativeAd ad, AdCardListener listener) {
        provider = nativeProvider;
        this.ad = ad;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Runs once the timeout elapses. If the ad has not loaded, it sets the provider-wide timedOut
        // flag and reports error 1014.
        if (ad != null && !ad.isAdLoaded()) {
            provider.timedOut = true;
            AdNotifier.reportNativeError(listener, "facebook native ad load timeout", 1014);
        }
    }
}
