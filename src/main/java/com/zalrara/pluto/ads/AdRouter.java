/*
 * Central dispatcher behind NativeAdAgent: it holds one provider instance per source type and
 * placement, throttles repeated requests, refreshes remote config when it is stale and hands the
 * loading to an AdLoadTask on the background handler. The constructor must run before any other
 * method, since it initializes handlers, the native ad cache, the three source maps and the
 * request-time map, and posts SdkInitTask. Display-side calls (impression, view registration,
 * action listener, release) look up the cached provider by the ad's source type and placement id,
 * so they reach the provider stored for that pair.
 */
package com.zalrara.pluto.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zalrara.pluto.nativeads.AdMobNativeProvider;
import com.zalrara.pluto.nativeads.FacebookNativeProvider;
import com.zalrara.pluto.preload.LoadingPreloader;
import com.zalrara.pluto.ads2.AdNotifier;
import com.zendanex.adsdk.config.AdConfig;
import com.zendanex.adsdk.nativeads.AdActionListener;
import com.zendanex.adsdk.nativeads.AdCardListener;
import com.zendanex.adsdk.nativeads.AdClickListener;
import com.zendanex.adsdk.nativeads.AdProvider;
import com.zendanex.adsdk.nativeads.AdRequest;
import com.zendanex.adsdk.nativeads.NativeAd;
import com.zendanex.adsdk.nativeads.NativeAdCache;
import com.zendanex.adsdk.nativeads.NativeAdListener;
import com.zendanex.adsdk.nativeads.XmNativeProvider;
import com.zendanex.adsdk.preload.HandlerManager;

import java.util.HashMap;
import java.util.Map;

public final class AdRouter {

  /**
   * Static, yet replaced by every constructor call, so a new AdRouter drops the throttling history
   * for all placements.
   */
  private static Map<String, Long> lastRequestTimes = null;

  private Context context = null;

  /**
   * Created once here and handed out for every FB placement in getProvider, so all FB placements
   * share this one instance.
   */
  private FacebookNativeProvider facebookProvider;

  // provider instances per source type, each keyed by placement id
  private Map<String, HashMap<String, AdProvider>> providerCache = null;

  // constructor
  public AdRouter(Context context) {
    this.context = context;
    providerCache = new HashMap<>();
    HandlerManager.initHandlers();
    NativeAdCache.init(context);
    providerCache.put("XM", new HashMap<String, AdProvider>());
    providerCache.put("AM", new HashMap<String, AdProvider>());
    providerCache.put("FB", new HashMap<String, AdProvider>());

    lastRequestTimes = new HashMap<>();

    facebookProvider = new FacebookNativeProvider(context);

    HandlerManager.getBackHandler().post(new SdkInitTask(context));

  }

  /**
   * An unknown source type is cached in the "XM" map and gets an XmNativeProvider, since only "AM"
   * and "FB" are matched; each provider is created on first use and cached per placement id.
   */
  AdProvider getProvider(String sourceType, String placementId) {
    Map<String, AdProvider> providerMap;
    if (providerCache.get(sourceType) != null) {
      providerMap = providerCache.get(sourceType);
    } else {
      providerMap = providerCache.get("XM");
    }
    AdProvider nativeAdProvider = providerMap.get(placementId);
    if (nativeAdProvider == null) {
      if ("AM".equals(sourceType)) {
        nativeAdProvider = new AdMobNativeProvider(context);
      } else if ("FB".equals(sourceType)) {
        if (facebookProvider != null) {
          nativeAdProvider = facebookProvider;
        } else {
          nativeAdProvider = new FacebookNativeProvider(context);
        }
      } else {
        nativeAdProvider = new XmNativeProvider(context);
      }
      providerMap.put(placementId, nativeAdProvider);
    }
    return nativeAdProvider;
  }

  protected final void loadXmAd(AdRequest adRequest, NativeAdListener listener) {
    getProvider("XM", adRequest.getPlacementId()).loadAdList(adRequest, listener);
  }

  protected final void requestAd(AdRequest adRequest, AdCardListener listener) {

    // The interval is in hours with a floor of 2; e.g. a configured 1 becomes 2, so config is
    // re-requested once more than 7,200,000 ms have passed since LoadingPreloader.lastRefreshTime.
    int adConfigUpdateInterval = AdConfig.getAdConfigUpdateInterval();
    int updateInterval = adConfigUpdateInterval > 2 ? adConfigUpdateInterval : 2;
    if (System.currentTimeMillis() - LoadingPreloader.lastRefreshTime
        > updateInterval * 60 * 60 * 1000) {
      AdConfig.requestConfig(context);
    }

    String placementId = adRequest.getPlacementId();
    if (!TextUtils.isEmpty(placementId)) {
      // Two requests for one placement less than 1000 ms apart fail with error 1024; the timestamp
      // is updated even on rejection, so requests every 500 ms keep failing. An empty placement id
      // skips throttling entirely.
      if (lastRequestTimes.containsKey(placementId)) {
        Long lastRequest = lastRequestTimes.get(placementId);
        if (System.currentTimeMillis() - lastRequest < 1000) {
          lastRequestTimes.put(placementId, System.currentTimeMillis());
          AdNotifier.reportNativeError(listener, "reqeust ad too frequently",
                                       1024);
          return;
        } else {
          lastRequestTimes.put(placementId, System.currentTimeMillis());
        }

      } else {
        lastRequestTimes.put(placementId, System.currentTimeMillis());
      }
    }

    // Loading runs off the caller's thread; results reach the listener through the fallback
    // listeners.
    HandlerManager.getBackHandler().post(new AdLoadTask(this, adRequest, listener));
  }

  protected final void trackImpression(NativeAd ad) {
    getProvider(ad.getSourceType(), ad.getPlacementId()).onAdShown(ad);
  }

  protected final void registerView(NativeAd nativeAd, View v, AdClickListener listener) {
    getProvider(nativeAd.getSourceType(), nativeAd.getPlacementId())
        .registerView(nativeAd, v, listener);
  }

  protected final void setAdListener(NativeAd nativeAd, AdActionListener adListener) {
    if (nativeAd != null) {
      getProvider(nativeAd.getSourceType(), nativeAd.getPlacementId()).setActionListener(nativeAd, adListener);
    }
  }

  protected final void releaseAd(NativeAd nativeAd) {
    getProvider(nativeAd.getSourceType(), nativeAd.getPlacementId()).unregisterView(nativeAd);
  }
}
