/*
 * Sends at most one app meta-data report per UTC day. The day number of the last send is kept in
 * private shared preferences, so repeat calls on the same day return at once. The report itself
 * runs later on the normal handler, so HandlerManager.initHandlers must have run before this is
 * called.
 */
package com.zendanex.adsdk.metadata;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendanex.adsdk.preload.HandlerManager;
import com.zendanex.adsdk.report.AdReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the app's meta data ("ad_meta": package and version) once a day.
 */
public final class MetaDataReporter {
    private static final String PREFS = "adsdk_meta";
    private static final String KEY_DAY = "last_report_day";

    /**
     * Loads the day of the last report; on a new day posts the report to the normal handler (it
     * runs after AdDataUtil.init, which calls this, has finished).
     */
    public static void loadState(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Counts whole days since the epoch at 86,400,000 ms per day; for example, 172,800,001 ms
        // gives day 2.
        final long today = System.currentTimeMillis() / (24 * 60 * 60 * 1000L);
        if (prefs.getLong(KEY_DAY, -1) == today) {
            return;
        }
        // The day is saved before the report is posted, so a report that fails is not tried again
        // that day.
        prefs.edit().putLong(KEY_DAY, today).apply();
        HandlerManager.getNormalHandler().post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> extra = new HashMap<>();
                try {
                    extra.put("version", context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0).versionName);
                } catch (Exception e) {
                    extra.put("version", "unknown");
                }
                AdReporter.sendAdEvent(context, "ad_meta", context.getPackageName(), "0", "meta", extra);
            }
        });
    }
}
