package com.zalrara.pluto.nativeads;

import com.facebook.ads.p;
import com.zalrara.pluto.ads2.AdNotifier;
import com.zendanex.adsdk.nativeads.AdCardListener;

final class LoadTimeoutTask implements Runnable {
    private p ad;
    private AdCardListener listener;
    private FacebookNativeProvider provider;

    LoadTimeoutTask(FacebookNativeProvider nativeProvider, p ad, AdCardListener listener) {
        provider = nativeProvider;
        this.ad = ad;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Runs once the timeout elapses. If g() is false, it sets the provider-wide timedOut flag
        // and reports error 1014.
        if (ad != null && !ad.g()) {
            provider.timedOut = true;
            AdNotifier.reportNativeError(listener, "facebook native ad load timeout", 1014);
        }
    }
}
