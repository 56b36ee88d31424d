/*
 * Serves one ad per placement from a single-slot cache and refills it in the background. fetchAd
 * hands over and removes a cached ad if there is one, and otherwise loads one directly; either way
 * it schedules a PrefetchTask one second later, whose CacheFillListener stores the next ad in
 * prefetchedAds.
 */
package com.zalrara.pluto.refresh;

import android.content.Context;

import com.zendanex.adsdk.nativeads.AdCardListener;
import com.zendanex.adsdk.nativeads.AdRequest;
import com.zendanex.adsdk.nativeads.NativeAd;
import com.zendanex.adsdk.nativeads.XmNativeProvider;
import com.zendanex.adsdk.preload.BlowfishCipher;
import com.zendanex.adsdk.preload.HandlerManager;

import java.util.HashMap;
import java.util.Map;

public final class AdPrefetcher {
  private static int prefetchDelayMs = 1000;
  private static int prefetchCount = 1;
  /**
   * Holds at most one ad per placement; a later fill overwrites one that was never used.
   */
  static Map<String, NativeAd> prefetchedAds = new HashMap<>();

  public static void fetchAd(Context context, AdRequest adRequest, AdCardListener callback) {
    String placementId = adRequest.getPlacementId();
    if (prefetchedAds.get(placementId) != null) {
      BlowfishCipher.postAdLoaded(callback, prefetchedAds.get(placementId));
      prefetchedAds.remove(placementId);
    } else {
      new XmNativeProvider(context)
          .loadAdList(adRequest, new PrefetchCallback(callback), prefetchCount,
                      false);
    }

    HandlerManager.getBackHandler()
        .postDelayed(new PrefetchTask(context, adRequest), prefetchDelayMs);
  }
}
