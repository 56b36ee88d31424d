package com.zalrara.pluto.nativeads;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.zalrara.pluto.ads2.AdConfigParser;
import com.zalrara.pluto.ads2.AdNotifier;
import com.zendanex.adsdk.config.AdConfigDefaults;
import com.zendanex.adsdk.nativeads.AdActionListener;
import com.zendanex.adsdk.nativeads.AdCardListener;
import com.zendanex.adsdk.nativeads.AdClickListener;
import com.zendanex.adsdk.nativeads.AdProvider;
import com.zendanex.adsdk.nativeads.NativeAd;
import com.zendanex.adsdk.nativeads.NativeAdListener;
import com.zendanex.adsdk.nativeads.NativeAdRequest;
import com.zendanex.adsdk.preload.HandlerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * AdProvider backed by the Facebook SDK. Oids with a configured priority are served from a per-oid
 * cache of loaded ads. Other oids load one fresh ad per request.
 */
public final class FacebookNativeProvider implements AdProvider {
    /**
     * These maps are static, so all instances share them, and each constructor replaces them.
     * Creating a second provider therefore drops everything cached so far.
     */
    static Map<NativeAd, com.facebook.ads.NativeAd> facebookAds = null;
    static Map<String, List<NativeAd>> cachedAds = null;
    static Map<NativeAd, Long> adLoadTimes = null;
    static Map<String, List<NativeAd>> usedAds = null;
    static Map<com.facebook.ads.NativeAd, AdClickListener> adCallbacks = null;
    static Map<String, Boolean> retryScheduled = null;
    Context context;
    /**
     * Set by LoadTimeoutTask. While it is true, FacebookAdEventListener ignores load and error
     * results.
     */
    boolean timedOut = false;

    public FacebookNativeProvider(Context appContext) {
        context = appContext;
        facebookAds = new HashMap<>();
        cachedAds = new HashMap<>();
        adLoadTimes = new HashMap<>();
        usedAds = new HashMap<>();
        adCallbacks = new HashMap<>();
        retryScheduled = new HashMap<>();
    }

    private synchronized void destroyAd(com.facebook.ads.NativeAd facebookAd) {
        if (facebookAd != null) {
            facebookAd.destroy();
        }
    }

    /**
     * Drops cached ads that have been loaded for longer than the oid's priority, read as hours.
     */
    private void removeExpiredAds(String oid) {
        if (!cachedAds.containsKey(oid) || cachedAds.get(oid) == null) {
            return;
        }

        long timeout;
        int priority = AdConfigParser.defaultPriority;
        if (AdConfigParser.priorities.containsKey(oid)) {
            priority = AdConfigParser.priorities.get(oid);
        }
        // Computed in int arithmetic, so a priority above 596 overflows. Example: priority 2 gives
        // 2 * 60 * 60 * 1000 = 7,200,000 ms.
        timeout = priority * 60 * 60 * 1000;

        List<NativeAd> expiredAds = new ArrayList<>();
        for (NativeAd ad : cachedAds.get(oid)) {
            if (adLoadTimes.containsKey(ad)) {
                if (System.currentTimeMillis() - adLoadTimes.get(ad).longValue() > timeout) {
                    if (usedAds.containsKey(oid)) {
                        if (usedAds.get(oid).contains(ad)) {
                            // An expired ad that has already been handed out is kept; the scan
                            // goes on to the ads after it.
                            continue;
                        }
                    }
                    destroyAd(facebookAds.get(ad));
                    adLoadTimes.remove(ad);
                    facebookAds.remove(ad);

                    expiredAds.add(ad);
                }
            }
        }

        // Removal happens after the loop, because removing from the list while iterating it throws
        // ConcurrentModificationException.
        for (NativeAd ad : expiredAds) {
            cachedAds.get(oid).remove(ad);
        }
    }

    final void loadFacebookAd(NativeAdRequest request, AdCardListener listener) {
        String displayedId = request.getOid();

        // The placement comes from the per-oid config first, then the request, then the global
        // default.
        String placement = null;
        if (AdConfigParser.configValues.containsKey(displayedId)) {
            placement = AdConfigParser.configValues.get(displayedId);
        } else if (!TextUtils.isEmpty(request.getFbPlacementId())) {
            placement = request.getFbPlacementId();
        } else {
            placement = AdConfigParser.placementId;
        }

        com.facebook.ads.NativeAd ad = new com.facebook.ads.NativeAd(context, placement);

        //set up timeout
        Runnable timeoutTask = new LoadTimeoutTask(this, ad, listener);

        ad.setAdListener(new FacebookAdEventListener(this, timeoutTask, listener, ad, displayedId,
                request));
        ad.loadAd();

        Handler handler = HandlerManager.getNormalHandler();
        // If no callback removes this task within AdConfigDefaults.timeoutMillis, the load is
        // reported as timed out.
        handler.postDelayed(timeoutTask, AdConfigDefaults.timeoutMillis);
    }

    @Override
    public final void loadAdList(NativeAdRequest request, NativeAdListener nativeAdListener) {
        // no action needed for facebook ad
    }

    @Override
    public final void unregisterView(com.zendanex.adsdk.nativeads.NativeAd nativeAd) {
        // do nothing
    }

    @Override
    public final void loadAd(NativeAdRequest request, AdCardListener listener) {

        // An empty oid is rejected with code 1004, because every cache map is keyed by it.
        if (TextUtils.isEmpty(request.getOid())) {
            AdNotifier.reportNativeError(listener, "oid is null, ad load failed", 1004);
            return;
        }

        String displayedId = request.getOid();
        boolean preloadEnabled = AdConfigParser.priorities.containsKey(displayedId);

        if (preloadEnabled) {
            // Both lists must exist before removeExpiredAds and the caching listeners read them.
            if (!cachedAds.containsKey(displayedId)) {
                cachedAds.put(displayedId, new ArrayList<>());
            }
            if (!usedAds.containsKey(displayedId)) {
                usedAds.put(displayedId, new ArrayList<>());
            }

            removeExpiredAds(displayedId);

            // Cached minus used is the count of ads still available. Zero or less starts a fresh
            // load, whose ad is cached and marked used at once.
            int available = cachedAds.get(displayedId).size() - usedAds.get(displayedId).size();
            if (available <= 0) {
                loadFacebookAd(request, new CachingLoadListener(listener, displayedId));
            } else {
                List<NativeAd> availableAds = new ArrayList<>();
                List<NativeAd> used = usedAds.get(displayedId);
                for (NativeAd ad : cachedAds.get(displayedId)) {
                    if (!used.contains(ad)) {
                        availableAds.add(ad);
                    }
                }

                // Picks one unused cached ad at random. Example: with 3 available ads and
                // nextInt() = -7, the index is 7 % 3 = 1.
                int next = Math.abs(new Random().nextInt()) % availableAds.size();
                NativeAd ad = availableAds.get(next);
                if (ad != null) {
                    // Marked used before reporting, so this ad is not served again for this oid.
                    usedAds.get(displayedId).add(ad);
                    AdNotifier.reportNativeLoaded(listener, ad);
                }
            }

            //may need to top up here
            String id = request.getOid();
            // When the cache is under its configured limit, one top-up load is scheduled 30 s
            // later. retryScheduled keeps at most one pending per oid until RetryLoadListener
            // clears it.
            if (AdConfigParser.limits.containsKey(id)) {
                int limit = AdConfigParser.limits.get(id);
                int cacheCount = cachedAds.get(id).size();
                if (cacheCount < limit) {
                    if (!retryScheduled.containsKey(id) || !retryScheduled.get(id).booleanValue()) {
                        retryScheduled.put(id, true);
                        RetryLoadTask task = new RetryLoadTask(this, request, id);

                        Handler handler = HandlerManager.getNormalHandler();
                        handler.postDelayed(task, 30000L);
                    }
                }
            }
        } else {
            // Oids without a priority bypass the cache entirely.
            loadFacebookAd(request, new DelegatingLoadListener(listener));
        }
    }

    @Override
    public final void onAdShown(NativeAd nativeAd) {
        // do nothing here
    }

    @Override
    public final void registerView(NativeAd nativeAd, View view, AdClickListener clickCallback) {
        if ((nativeAd != null) & (view != null)) {
            // Only ads reported by FacebookAdEventListener are in facebookAds. The view is
            // registered on that SDK ad and the callback is kept for click reporting.
            com.facebook.ads.NativeAd ad = facebookAds.get(nativeAd);
            ad.registerViewForInteraction(view);
            adCallbacks.put(ad, clickCallback);

            com.zendanex.adsdk.report.AdReporter.sendAdEvent(context, "ad_show", nativeAd.getOid(), "0", "show", nativeAd.getExtras());
        }
    }

    @Override
    public final void setActionListener(NativeAd nativeAd, AdActionListener adActionListener) {
        // no action needed for this method
    }
}
