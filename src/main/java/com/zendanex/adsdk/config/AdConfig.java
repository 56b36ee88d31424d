/*
 * Holds the ad SDK's tunable values in statics with built-in defaults: loadConfig applies the copy
 * stored in the prefs, requestConfig fetches a fresh copy on the back handler, and apply copies
 * the known keys into the statics and hands the placement sections to AdConfigParser. apply and
 * the getters share one lock, because fetches run off the caller's thread.
 */
package com.zendanex.adsdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalrara.pluto.ads2.AdConfigParser;
import com.zalrara.pluto.preload.LoadingPreloader;
import com.zendanex.adsdk.preload.HandlerManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's remote config (GET serverUrl/config, a JSON object), kept in the prefs file
 * "adsdk_config" and applied to the getters below and to AdConfigParser.
 */
public final class AdConfig {
    private static final String PREFS = "adsdk_config";
    private static final String KEY = "config";

    /**
     * These are the defaults until a config supplies the keys: source order XM, a start hour of 9
     * and an end hour of 21.
     */
    private static int adErrorSwitch = 0;
    private static int adConfigUpdateInterval = 5;
    private static String[] adSourcePriority = new String[] { "XM" };
    private static int plutoAdStartHour = 9;
    private static int plutoAdEndHour = 21;

    /**
     * Applies the config stored by the last requestConfig, if any.
     */
    public static void loadConfig(Context context) {
        // Null when no fetch has been stored yet, which leaves the defaults in place.
        String stored = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
        if (stored != null) {
            try {
                apply(new JSONObject(stored));
            } catch (Exception e) {
                // a stored config that does not parse is ignored; defaults stay
            }
        }
    }

    /**
     * Fetches the config from the ad service on the back handler, stores and applies it and
     * records the refresh time. A failed fetch changes nothing.
     */
    public static void requestConfig(final Context context) {
        HandlerManager.getBackHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] body = AdConfigDefaults.get(AdConfigDefaults.serverUrl + "/config");
                    // A null body leaves everything as it was.
                    if (body == null) {
                        return;
                    }
                    String text = new String(body, "UTF-8");
                    // The config is applied before it is stored, so text that is not a JSON object
                    // throws here and is never saved for loadConfig.
                    apply(new JSONObject(text));
                    SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                    prefs.edit().putString(KEY, text).apply();
                    // The refresh time is set only after a successful fetch and store.
                    LoadingPreloader.lastRefreshTime = System.currentTimeMillis();
                } catch (Exception e) {
                    // kept as it was; the next ad request asks again
                }
            }
        });
    }

    private static synchronized void apply(JSONObject config) throws Exception {
        // optInt falls back to the current value, so a key missing from the config keeps whatever
        // an earlier config or the default set.
        adErrorSwitch = config.optInt("adErrorSwitch", adErrorSwitch);
        adConfigUpdateInterval = config.optInt("adConfigUpdateInterval", adConfigUpdateInterval);
        JSONArray priority = config.optJSONArray("adSourcePriority");
        if (priority != null) {
            String[] sources = new String[priority.length()];
            for (int i = 0; i < sources.length; i++) {
                sources[i] = priority.getString(i);
            }
            // The array is replaced only when the key holds an array; an array that is present but
            // empty yields an empty priority list.
            adSourcePriority = sources;
        }
        plutoAdStartHour = config.optInt("plutoAdStartHour", plutoAdStartHour);
        plutoAdEndHour = config.optInt("plutoAdEndHour", plutoAdEndHour);
        // These sections go to AdConfigParser as strings, after the plain values have been set.
        AdConfigParser.parsePlacementGroups(config.optString("placementGroups"));
        AdConfigParser.parseConfigValues(config.optString("configValues"));
        AdConfigParser.parseExtraConfigValues(config.optString("extraConfigValues"));
        AdConfigParser.parsePriorities(config.optString("priorities"));
        AdConfigParser.parseLimits(config.optString("limits"));
        AdConfigParser.parseGroupedAds(config.optString("groupedAds"));
    }

    public static synchronized int getAdErrorSwitch() {
        return adErrorSwitch;
    }

    public static synchronized int getAdConfigUpdateInterval() {
        return adConfigUpdateInterval;
    }

    public static synchronized String[] getAdSourcePriority() {
        return adSourcePriority;
    }

    public static synchronized int getPlutoAdStartHour() {
        return plutoAdStartHour;
    }

    public static synchronized int getPlutoAdEndHour() {
        return plutoAdEndHour;
    }
}
