/*
 * A process-wide holder that writes launcher events and screen names as info lines to the Android
 * log under one tag; init must run before getInstance, which returns null until then.
 */
package com.ellaria.launcher.analytics;

import android.content.Context;
import android.util.Log;

/**
 * The launcher's analytics: records each event and screen to the log under the tag "Analytics".
 */
public final class Analytics {

    private static final String TAG = "Analytics";

    private static Analytics instance;

    private Analytics() {
    }

    public static void init(Context context) {
        instance = new Analytics();
    }

    public static Analytics getInstance() {
        return instance;
    }

    public void logEvent(AnalyticsEvent event, String label) {
        Log.i(TAG, event.name() + ": " + label);
    }

    public void logScreen(String screen) {
        Log.i(TAG, "screen: " + screen);
    }
}
