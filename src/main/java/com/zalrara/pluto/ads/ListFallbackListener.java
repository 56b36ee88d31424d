/*
 * Runs the same fallback walk as the array version, but over the configured entry list from
 * AdConfigParser.groupedAds, where each element is an AdNotifier whose title names the source
 * type. When the next entry is "FB", its description is written into the shared request as the
 * Facebook placement id before loading, so that id stays on the request for any later attempt.
 */
package com.zalrara.pluto.ads;

import com.zalrara.pluto.ads2.AdNotifier;
import com.zendanex.adsdk.nativeads.AdCardListener;
import com.zendanex.adsdk.nativeads.AdProvider;
import com.zendanex.adsdk.nativeads.AdRequest;
import com.zendanex.adsdk.nativeads.NativeAd;

import java.util.List;

final class ListFallbackListener implements AdCardListener {
  private int index = 0;
  private AdRouter adRouter = null;
  /**
   * Raw List; elements are cast to AdNotifier when read, so any other element type throws
   * ClassCastException.
   */
  private List providers = null;
  private AdCardListener listener = null;
  private AdRequest request = null;

  ListFallbackListener(AdRouter adRouter, AdCardListener listener, int index, List providers,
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
    // Only the last entry's failure is passed on to the caller.
    if (index + 1 < providers.size()) {
      String sourceType = ((AdNotifier) providers.get(index + 1)).getTitle();
      AdProvider provider = adRouter.getProvider(sourceType, request.getPlacementId());
      if ("FB".equals(sourceType)) {
        request.setFbPlacementId(((AdNotifier) providers.get(index + 1)).getDescription());
      }
      provider.loadAd(request,
                      new ListFallbackListener(adRouter, listener, index + 1, providers, request));
    } else {
      AdNotifier.reportNativeError(listener, message, errorCode);
    }
  }
}
