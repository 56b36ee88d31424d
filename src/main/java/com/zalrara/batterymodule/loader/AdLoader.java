/*
 * A thin wrapper that builds an ad request for the given placement id with source "XM" and hands
 * it, with the caller's card listener, to NativeAdAgent.
 */
package com.zalrara.batterymodule.loader;

import com.zalrara.pluto.ads.NativeAdAgent;
import com.zendanex.adsdk.nativeads.AdCardListener;
import com.zendanex.adsdk.nativeads.AdRequestBuilder;

/**
 * Requests one XM ad for a slot through the SDK.
 */
public final class AdLoader {
    public static void loadAd(String placementId, AdCardListener listener) {
        NativeAdAgent.loadAd(AdRequestBuilder.create(placementId).setSource("XM"), listener);
    }
}
