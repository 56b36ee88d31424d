/*
 * Callback pair for loading one ad: either the ad, or a message and a code.
 */
package com.zendanex.adsdk.nativeads;

/**
 * Result of a single-ad load.
 */
public interface AdCardListener {
    void onAdLoaded(NativeAd nativeAd);

    void onAdFailed(String message, int errorCode);
}
