package com.zalrara.pluto.nativeads;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.ads.p;
import com.google.android.gms.ads.AdLoader;
import com.zalrara.pluto.ads.NativeAdAgent;
import com.zalrara.pluto.ads2.AdConfigParser;
import com.zalrara.pluto.preload.LoadingPreloader;
import com.zendanex.adsdk.config.AdConfigDefaults;
import com.zendanex.adsdk.nativeads.AdCardListener;
import com.zendanex.adsdk.nativeads.AdClickListener;
import com.zendanex.adsdk.nativeads.AdRequestBuilder;
import com.zendanex.adsdk.nativeads.NativeAd;
import com.zendanex.adsdk.preload.HandlerManager;

import java.time.Duration;
import java.util.HashMap;

/**
 * Test helper for the provider tests: records what reaches an ad listener and runs the SDK's
 * loopers (back, normal, main) until the work they were given is done.
 */
final class AdLoadRecorder implements AdCardListener, AdClickListener {
    NativeAd ad;
    String message;
    int code;
    int events;

    @Override
    public void onAdLoaded(NativeAd nativeAd) {
        ad = nativeAd;
    }

    @Override
    public void onAdFailed(String errorMessage, int errorCode) {
        message = errorMessage;
        code = errorCode;
    }

    @Override
    public void onEvent() {
        events++;
    }

    /** Loads an ad for the slot as the plugins do, through NativeAdAgent, and waits for the answer. */
    static AdLoadRecorder load(String slot, String source) {
        AdLoadRecorder recorder = new AdLoadRecorder();
        NativeAdAgent.loadAd(AdRequestBuilder.create(slot).setSource(source), recorder);
        settle();
        return recorder;
    }

    static void settle() {
        for (int i = 0; i < 4; i++) {
            shadowOf(HandlerManager.getBackHandler().getLooper()).idle();
            shadowOf(HandlerManager.getNormalHandler().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Moves the clock on and runs what fell due. */
    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    private static String serverUrl;
    private static long lastRefreshTime;

    /**
     * Before each test: no config from the ad service (its address refuses, the config counts as
     * fresh), no config entries or ads left by earlier tests, no delayed SDK work of theirs pending.
     */
    static void reset() {
        serverUrl = AdConfigDefaults.serverUrl;
        lastRefreshTime = LoadingPreloader.lastRefreshTime;
        AdConfigDefaults.serverUrl = "http://127.0.0.1:1";
        LoadingPreloader.lastRefreshTime = System.currentTimeMillis();
        HandlerManager.getBackHandler().removeCallbacksAndMessages(null);
        HandlerManager.getNormalHandler().removeCallbacksAndMessages(null);
        clear();
    }

    /** After each test: settings as before, and nothing of this test left for the next. */
    static void restore() {
        AdConfigDefaults.serverUrl = serverUrl;
        LoadingPreloader.lastRefreshTime = lastRefreshTime;
        clear();
    }

    private static void clear() {
        AdConfigParser.priorities.clear();
        AdConfigParser.limits.clear();
        AdConfigParser.configValues.clear();
        AdConfigParser.groupedAds.clear();
        AdConfigParser.placementGroups = new HashMap<>();
        p.served.clear();
        p.silent = false;
        AdLoader.served.clear();
    }
}
