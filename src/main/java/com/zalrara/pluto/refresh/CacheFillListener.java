/*
 * Receives the background prefetch result and stores the first ad under the request's placement
 * id; errors are ignored, so the cache slot stays as it was.
 */
package com.zalrara.pluto.refresh;

import com.zendanex.adsdk.nativeads.AdRequest;
import com.zendanex.adsdk.nativeads.NativeAd;
import com.zendanex.adsdk.nativeads.NativeAdListLoadListener;

import java.util.List;

final class CacheFillListener implements NativeAdListLoadListener {
  private AdRequest adRequest;

  CacheFillListener(AdRequest adRequest) {
    this.adRequest = adRequest;
  }

  public final void onAdListError(String errorMessage, int errorCode) {

  }

  public final void onAdListLoaded(List<NativeAd> ads) {
    // Only the first ad is kept; the list is expected to have at least one entry.
    AdPrefetcher.prefetchedAds.put(adRequest.getPlacementId(), ads.get(0));
  }
}
