/*
 * Contract for an ad source. Loads deliver their results through listener callbacks, and the other
 * calls take a NativeAd to record a show, run its action, or attach or detach a view.
 */
package com.zendanex.adsdk.nativeads;

import android.view.View;

/**
 * One ad source (XM, Facebook, AdMob) as AdRouter drives it.
 */
public interface AdProvider {
    void loadAdList(NativeAdRequest request, NativeAdListener listener);

    void loadAd(NativeAdRequest request, AdCardListener listener);

    void onAdShown(NativeAd nativeAd);

    void setActionListener(NativeAd nativeAd, AdActionListener listener);

    void unregisterView(NativeAd nativeAd);

    void registerView(NativeAd nativeAd, View view, AdClickListener listener);
}
