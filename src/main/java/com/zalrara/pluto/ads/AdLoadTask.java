/*
 * Runs on a background handler to pick the first ad source for one request and start loading it,
 * attaching a fallback listener that tries the remaining sources if that load fails. Sources are
 * chosen in this order: a per-placement list of configured entries from AdConfigParser.groupedAds,
 * then a per-placement source-name array from placementGroups, then the request's own source type
 * when it has no unit id, and finally "XM" alone. Each branch gets its provider from AdRouter,
 * which caches providers per source and placement.
 */
package com.zalrara.pluto.ads;

import android.text.TextUtils;

import com.zalrara.pluto.ads2.AdConfigParser;
import com.zalrara.pluto.ads2.AdNotifier;
import com.zendanex.adsdk.config.AdConfig;
import com.zendanex.adsdk.nativeads.AdCardListener;
import com.zendanex.adsdk.nativeads.AdProvider;
import com.zendanex.adsdk.nativeads.AdRequest;

import java.util.List;

final class AdLoadTask implements Runnable {
  private AdRequest request = null;
  private AdCardListener listener = null;

  private AdRouter adRouter = null;

  AdLoadTask(AdRouter adRouter, AdRequest request, AdCardListener listener) {
    this.adRouter = adRouter;
    this.request = request;
    this.listener = listener;
  }

  @Override public final void run() {

    // An empty size becomes "100x100" before any provider sees the request; every fallback attempt
    // shares this request object, so the default stays for all of them.
    if (TextUtils.isEmpty(request.getSize())) {
      request.setSize("100x100");
    }

    if (AdConfigParser.groupedAds.containsKey(request.getPlacementId())) {
      List<AdNotifier> materials = AdConfigParser.groupedAds.get(request.getPlacementId());
      // The entry's title holds the source type and, for "FB", its description holds the Facebook
      // placement id; get(0) expects the list to have at least one entry.
      String sourceType = materials.get(0).getTitle();
      AdProvider provider = adRouter.getProvider(sourceType, request.getPlacementId());
      if ("FB".equals(sourceType)) {
        request.setFbPlacementId(materials.get(0).getDescription());
      }
      provider.loadAd(request, new ListFallbackListener(adRouter, listener, 0, materials, request));
    } else if (AdConfigParser.placementGroups != null
               && AdConfigParser.placementGroups.containsKey(request.getPlacementId())) {
      String[] providers = AdConfigParser.placementGroups.get(request.getPlacementId());
      AdProvider provider = adRouter.getProvider(providers[0], request.getPlacementId());
      provider.loadAd(request, new ArrayFallbackListener(adRouter, listener, 0, providers, request));
    } else if (TextUtils.isEmpty(request.getUnitId())
               && !"XM".equals(request.getSourceType())) {
      String[] providers;
      if ("AM".equals(request.getSourceType())) {
        providers = new String[] { "AM" };
        AdProvider provider = adRouter.getProvider(providers[0], request.getPlacementId());
        provider.loadAd(request, new ArrayFallbackListener(adRouter, listener, 0, providers, request));
      } else if ("FB".equals(request.getSourceType())) {
        providers = new String[] { "FB" };
        AdProvider provider = adRouter.getProvider(providers[0], request.getPlacementId());
        provider.loadAd(request, new ArrayFallbackListener(adRouter, listener, 0, providers, request));
      } else {
        // With no source named, the configured priority order from AdConfig decides; e.g. a
        // priority of {"FB","AM"} tries FB first and AM only after FB fails.
        providers = AdConfig.getAdSourcePriority();
        AdProvider provider = adRouter.getProvider(providers[0], request.getPlacementId());
        provider.loadAd(request, new ArrayFallbackListener(adRouter, listener, 0, providers, request));
      }
    } else {
      String[] providers = new String[] { "XM" };
      AdProvider provider = adRouter.getProvider(providers[0], request.getPlacementId());
      provider.loadAd(request, new ArrayFallbackListener(adRouter, listener, 0, providers, request));
    }
  }
}
