package com.zalrara.pluto.nativeads;

import com.zendanex.adsdk.nativeads.NativeAd;
import com.zendanex.adsdk.nativeads.AdCardListener;

/**
 * Adds a top-up ad to the cache as unused. On success or failure it clears retryScheduled, so the
 * next loadAd can schedule another.
 */
final class RetryLoadListener implements AdCardListener {
    private RetryLoadTask parent;

    RetryLoadListener(RetryLoadTask retryLoadTask) {
        parent = retryLoadTask;
    }

    @Override
    public final void onAdLoaded(NativeAd nativeAd) {
        FacebookNativeProvider.cachedAds.get(parent.placementId).add(nativeAd);
        FacebookNativeProvider.adLoadTimes.put(nativeAd, System.currentTimeMillis());
        FacebookNativeProvider.retryScheduled.put(parent.placementId, false);
    }

    @Override
    public final void onAdFailed(String message, int errorCode) {
        FacebookNativeProvider.retryScheduled.put(parent.placementId, false);
    }
}
