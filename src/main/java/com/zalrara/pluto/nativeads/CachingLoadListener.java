package com.zalrara.pluto.nativeads;

import com.zalrara.pluto.ads2.AdNotifier;
import com.zendanex.adsdk.nativeads.AdCardListener;
import com.zendanex.adsdk.nativeads.NativeAd;

/**
 * Used when an oid's cache has nothing unused. The fresh ad goes to the caller and is stored as
 * both cached and already used. Its load time is recorded for expiry.
 */
final class CachingLoadListener implements AdCardListener {
    private AdCardListener listener;
    private String placementId;

    CachingLoadListener(AdCardListener cardListener, String placementId) {
        listener = cardListener;
        this.placementId = placementId;
    }

    @Override
    public final void onAdLoaded(NativeAd nativeAd) {
        AdNotifier.reportNativeLoaded(listener, nativeAd);

        // Relies on loadAd having created both lists for placementId before loading.
        FacebookNativeProvider.cachedAds.get(placementId).add(nativeAd);
        FacebookNativeProvider.usedAds.get(placementId).add(nativeAd);
        FacebookNativeProvider.adLoadTimes.put(nativeAd, System.currentTimeMillis());
    }

    @Override
    public final void onAdFailed(String errMsg, int errCode) {
        AdNotifier.reportNativeError(listener, errMsg, errCode);
    }
}
