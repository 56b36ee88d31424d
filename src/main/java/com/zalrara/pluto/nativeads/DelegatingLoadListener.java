package com.zalrara.pluto.nativeads;

import com.zalrara.pluto.ads2.AdNotifier;
import com.zendanex.adsdk.nativeads.AdCardListener;
import com.zendanex.adsdk.nativeads.NativeAd;

/**
 * Passes load results straight through. It is used for oids without caching, so nothing is stored.
 */
final class DelegatingLoadListener implements AdCardListener {
    private AdCardListener listener;

    DelegatingLoadListener(AdCardListener cardListener) {
        listener = cardListener;
    }

    @Override
    public final void onAdLoaded(NativeAd nativeAd) {
        AdNotifier.reportNativeLoaded(listener, nativeAd);
    }

    @Override
    public final void onAdFailed(String message, int errorCode) {
        AdNotifier.reportNativeError(listener, message, errorCode);
    }
}
