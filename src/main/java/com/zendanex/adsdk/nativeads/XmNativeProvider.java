/*
 * Loads the SDK's own ads from the ad service and handles their shows, clicks and landing URLs.
 * Every load runs fetchAds on the back handler, where a 30-minute cache may skip the network, then
 * posts exactly one success or error callback to the main handler. The two interface load methods
 * adapt that single path. Views and pending placements are kept per ad under the instance lock,
 * and unregisterView clears the view's click listener and expires the placement.
 */
package com.zendanex.adsdk.nativeads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zendanex.adsdk.AppUtils;
import com.zendanex.adsdk.config.AdConfigDefaults;
import com.zendanex.adsdk.preload.BlowfishCipher;
import com.zendanex.adsdk.preload.HandlerManager;
import com.zendanex.adsdk.preload.WebPageLoader;
import com.zendanex.adsdk.report.AdReporter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The SDK's own ads: a slot's ads come from the ad service (GET serverUrl/ads/slot?count=n) on
 * the back handler; results and errors reach the listener on the main thread.
 */
public final class XmNativeProvider implements AdProvider {
    /** Error codes: the service could not be read, or it has no ad for the slot. */
    private static final int ERROR_NETWORK = 1001;
    private static final int ERROR_NO_FILL = 1002;
    private static final int LIST_COUNT = 20;

    private Context context;
    private Map<NativeAd, View> views = new HashMap<>();
    /**
     * Maps each ad to the placement of its latest action. A second action on the same ad replaces
     * the entry, so unregisterView expires only the newest placement.
     */
    private Map<NativeAd, AdPlacement> placements = new HashMap<>();

    public XmNativeProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void loadAdList(NativeAdRequest request, final NativeAdListener listener) {
        loadAdList(request, new NativeAdListLoadListener() {
            @Override
            public void onAdListLoaded(List<NativeAd> nativeAds) {
                listener.onAdsLoaded(nativeAds);
            }

            @Override
            public void onAdListError(String message, int errorCode) {
                listener.onAdsLoaded(null);
            }
        }, LIST_COUNT, true);
    }

    @Override
    public void loadAd(NativeAdRequest request, final AdCardListener listener) {
        loadAdList(request, new NativeAdListLoadListener() {
            @Override
            public void onAdListLoaded(List<NativeAd> nativeAds) {
                // The list is never empty here, because an empty fetch becomes the no-fill error,
                // so index 0 exists.
                listener.onAdLoaded(nativeAds.get(0));
            }

            @Override
            public void onAdListError(String message, int errorCode) {
                listener.onAdFailed(message, errorCode);
            }
        }, 1, true);
    }

    /**
     * Loads up to count ads of the request's slot; with useCache, ads fetched for the same request
     * in the last 30 minutes are served from NativeAdCache.
     */
    public void loadAdList(final NativeAdRequest request, final NativeAdListLoadListener listener,
                           final int count, final boolean useCache) {
        // All network and cache work runs on the back handler, which is null until
        // HandlerManager.initHandlers has run.
        HandlerManager.getBackHandler().post(new Runnable() {
            @Override
            public void run() {
                String slot = request.getOid();
                List<NativeAd> ads = null;
                String error = null;
                // The code starts as no-fill, so a fetch that returns normally but empty reports
                // 1002; any exception switches it to 1001.
                int code = ERROR_NO_FILL;
                try {
                    ads = fetchAds(request, count, useCache);
                } catch (Exception e) {
                    error = "xm ad request failed, " + e;
                    code = ERROR_NETWORK;
                }
                if (error == null && ads.isEmpty()) {
                    error = "xm ad no fill for " + slot;
                }
                // Hands the listener a new list of at most count ads, so changes to it do not
                // reach the cached list. For example, if the service returns 25 ads for count 20,
                // the listener gets the first 20.
                final List<NativeAd> result = error == null
                        ? new ArrayList<>(ads.subList(0, Math.min(count, ads.size()))) : null;
                final String message = error;
                final int errorCode = code;
                HandlerManager.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            listener.onAdListLoaded(result);
                        } else {
                            listener.onAdListError(message, errorCode);
                        }
                    }
                });
            }
        });
    }

    private List<NativeAd> fetchAds(NativeAdRequest request, int count, boolean useCache)
            throws Exception {
        // Only a non-empty topic or icon size is added to the query, each UTF-8 URL-encoded. The
        // full URL is also the cache key, so requests that differ in count, topic or icon size are
        // cached separately.
        String query = "?count=" + count;
        if (!TextUtils.isEmpty(request.getTopic())) {
            query += "&topic=" + URLEncoder.encode(request.getTopic(), "UTF-8");
        }
        if (!TextUtils.isEmpty(request.getIconSize())) {
            query += "&iconSize=" + URLEncoder.encode(request.getIconSize(), "UTF-8");
        }
        String url = AdConfigDefaults.serverUrl + "/ads/"
                + URLEncoder.encode(request.getOid(), "UTF-8") + query;
        // With useCache false the cache is not read, but a non-empty result is still stored below.
        List<NativeAd> ads = useCache ? NativeAdCache.get(url) : null;
        if (ads != null) {
            return ads;
        }
        // A 404 returns null and counts as an empty list. Any other non-200 status or I/O failure
        // throws and becomes error 1001.
        byte[] body = AdConfigDefaults.get(url);
        ads = new ArrayList<>();
        if (body != null) {
            // The body must be a JSON object with an "ads" array; a missing array or malformed
            // JSON also throws and is reported as 1001.
            JSONArray items = new JSONObject(new String(body, "UTF-8")).getJSONArray("ads");
            for (int i = 0; i < items.length(); i++) {
                ads.add(toNativeAd(items.getJSONObject(i), request.getOid(), i));
            }
        }
        // Only non-empty results are cached, so a no-fill asks the service again on the next load.
        if (!ads.isEmpty()) {
            NativeAdCache.put(url, ads);
        }
        return ads;
    }

    private static NativeAd toNativeAd(JSONObject item, String slot, int index) throws Exception {
        NativeAd ad = new NativeAd();
        ad.setTitle(item.optString("title", null));
        ad.setDescription(item.optString("description", null));
        ad.setSubtitle(item.optString("subtitle", null));
        ad.setActionText(item.optString("actionText", null));
        ad.setIconUrl(item.optString("iconUrl", null));
        ad.setPackageName(item.optString("packageName", null));
        ad.setRating(item.optString("rating", null));
        ad.setUrl(item.optString("url", null));
        ad.setPosition(String.valueOf(index));
        ad.setSource("XM");
        ad.setOid(slot);
        Map<String, String> extras = new HashMap<>();
        // strategy is put first, so an "extras" entry with the same key replaces it.
        extras.put("strategy", "XM");
        JSONObject more = item.optJSONObject("extras");
        if (more != null) {
            for (Iterator<String> keys = more.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Any JSON exception while reading an extra propagates and fails the whole load
                // with code 1001.
                extras.put(key, more.getString(key));
            }
        }
        ad.setExtras(extras);
        return ad;
    }

    @Override
    public void onAdShown(NativeAd nativeAd) {
        AdReporter.sendAdEvent(context, "ad_show", nativeAd.getOid(), nativeAd.getPosition(), "show",
                nativeAd.getExtras());
    }

    /**
     * Opens the ad: a store URL directly, any other URL once WebPageLoader has resolved it. The
     * listener is told the URL that was opened.
     */
    @Override
    public void setActionListener(NativeAd nativeAd, final AdActionListener listener) {
        // Wraps the caller's listener so the URL is opened first and reported second. The listener
        // may be null, as it is when registerView's click handler calls this.
        AdActionListener opener = new AdActionListener() {
            @Override
            public void onAction(String url) {
                AppUtils.openUrl(context, url);
                if (listener != null) {
                    listener.onAction(url);
                }
            }
        };
        String url = nativeAd.getUrl();
        if (url != null && (url.startsWith("market://") || url.startsWith("http://play.google.com")
                || url.startsWith("https://play.google.com"))) {
            BlowfishCipher.postAdClick(nativeAd, opener);
            return;
        }
        // Each non-store action gets a new placement, and it is recorded before loading starts so
        // unregisterView can expire it while the load is still in progress.
        AdPlacement placement = new AdPlacement();
        synchronized (this) {
            placements.put(nativeAd, placement);
        }
        new WebPageLoader().load(context, url, opener, placement, System.currentTimeMillis(),
                new HashSet<String>());
    }

    @Override
    public void unregisterView(NativeAd nativeAd) {
        View view;
        AdPlacement placement;
        synchronized (this) {
            view = views.remove(nativeAd);
            placement = placements.remove(nativeAd);
        }
        if (view != null) {
            view.setOnClickListener(null);
        }
        if (placement != null) {
            placement.expire();
        }
    }

    @Override
    public void registerView(final NativeAd nativeAd, View view, final AdClickListener listener) {
        synchronized (this) {
            // Registering the same ad again replaces the stored view, and unregisterView clears
            // the click listener only on the view stored last.
            views.put(nativeAd, view);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click starts the ad's action with no extra listener, then notifies the
                // caller's click listener; the URL may still be resolving when onEvent runs.
                setActionListener(nativeAd, null);
                if (listener != null) {
                    listener.onEvent();
                }
            }
        });
    }
}
