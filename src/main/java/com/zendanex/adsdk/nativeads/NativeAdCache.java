/*
 * A process-wide map from request URL to ads, guarded by the class lock on every method. Each
 * entry's age comes from a parallel map of load times that is written together with it.
 */
package com.zendanex.adsdk.nativeads;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The XM ads last fetched per request (the ad service URL that asked for them), served again for
 * 30 minutes instead of asking the service. A no-fill is not kept.
 */
public final class NativeAdCache {
    private static final long MAX_AGE = 30 * 60 * 1000L;
    private static final Map<String, List<NativeAd>> ads = new HashMap<>();
    private static final Map<String, Long> loadTimes = new HashMap<>();

    /**
     * Starts the SDK with an empty cache.
     */
    public static synchronized void init(Context context) {
        ads.clear();
        loadTimes.clear();
    }

    static synchronized List<NativeAd> get(String url) {
        Long time = loadTimes.get(url);
        // An entry older than 30 minutes reads as missing but is not removed. For example, an
        // entry stored at 0 ms is still served at 1,800,000 ms but not at 1,800,001 ms.
        if (time == null || System.currentTimeMillis() - time > MAX_AGE) {
            return null;
        }
        return ads.get(url);
    }

    static synchronized void put(String url, List<NativeAd> list) {
        ads.put(url, list);
        loadTimes.put(url, System.currentTimeMillis());
    }
}
