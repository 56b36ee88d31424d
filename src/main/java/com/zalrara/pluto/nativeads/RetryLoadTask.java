package com.zalrara.pluto.nativeads;

import com.zendanex.adsdk.nativeads.NativeAdRequest;

/**
 * Scheduled top-up load for a cached oid. Its result goes to RetryLoadListener, not to any caller.
 */
final class RetryLoadTask implements Runnable {
    final String placementId;
    private FacebookNativeProvider provider;
    private NativeAdRequest request;

    RetryLoadTask(FacebookNativeProvider nativeProvider, NativeAdRequest request, String
            placementId) {
        provider = nativeProvider;
        this.request = request;
        this.placementId = placementId;
    }

    @Override
    public final void run() {
        provider.loadFacebookAd(request, new RetryLoadListener(this));
    }
}
