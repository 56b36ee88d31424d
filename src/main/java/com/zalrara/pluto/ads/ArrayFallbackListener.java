/*
 * Wraps the caller's listener while trying source names from an array in order: a success passes
 * straight through AdNotifier, and each failure gets the next source's provider from AdRouter and
 * loads again with a new listener at index + 1. Only the final failure's message and code reach
 * the caller.
 */
package com.zalrara.pluto.ads;

import com.zalrara.pluto.ads2.AdNotifier;
import com.zendanex.adsdk.nativeads.AdCardListener;
import com.zendanex.adsdk.nativeads.AdProvider;
import com.zendanex.adsdk.nativeads.AdRequest;
import com.zendanex.adsdk.nativeads.NativeAd;

final class ArrayFallbackListener implements AdCardListener {
  private AdRouter adRouter = null;
  private AdCardListener listener = null;
  private int index = 0;
  private String[] providers = null;
  private AdRequest request = null;

  ArrayFallbackListener(AdRouter adRouter, AdCardListener listener, int index, String[] providers,
                        AdRequest adRequest) {

    this.adRouter = adRouter;
    this.listener = listener;
    this.index = index;
    this.providers = providers;
    this.request = adRequest;
  }

  @Override public final void onAdLoaded(NativeAd nativeAd) {
    AdNotifier.reportNativeLoaded(listener, nativeAd);
  }

  @Override public final void onAdFailed(String message, int errorCode) {
    // E.g. with {"XM","AM"}, a failure at index 0 loads AM; a failure at index 1 ends the chain
    // and reports the error.
    if (index + 1 < providers.length) {
      AdProvider provider = adRouter.getProvider(providers[index + 1], request.getPlacementId());
      provider.loadAd(request,
                      new ArrayFallbackListener(adRouter, listener, index + 1, providers, request));
    } else {
      AdNotifier.reportNativeError(listener, message, errorCode);
    }
  }
}
