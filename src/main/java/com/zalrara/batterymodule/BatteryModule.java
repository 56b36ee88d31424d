/*
 * A process-wide switch for the charging screen: init loads the enabled flag and starts the screen
 * service, setEnabled saves changes, release asks the service to stop, and the pending-click
 * fields carry a clicked view across the unlock.
 */
package com.zalrara.batterymodule;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zalrara.batterymodule.service.ScreenStatusService;

/**
 * Entry point of the charging screen: keeps the enabled flag in the app's prefs, starts and stops
 * ScreenStatusService, and holds an ad click made under the keyguard until the user unlocks.
 */
public class BatteryModule {
    private static final String PREFS_NAME = "com.ellaria.launcher.prefs";
    private static final String KEY_ENABLED = "battery_module_enabled";
    /** The action ScreenStatusService stops itself on. */
    private static final String ACTION_STOP = "com.zalrara.batterymodule";

    private static BatteryModule instance;

    private Context context;
    private boolean enabled;
    private boolean pendingClick;
    private View pendingClickView;

    public static synchronized BatteryModule getInstance() {
        if (instance == null) {
            instance = new BatteryModule();
        }
        return instance;
    }

    public void init(Context context) {
        // The application context is kept, so the singleton does not hold on to an activity; init
        // must run before release and setEnabled can reach the service or the prefs.
        this.context = context.getApplicationContext();
        // Off by default when the key has never been written.
        enabled = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_ENABLED, false);
        // The service runs whether or not the module is enabled; its receiver checks the flag.
        ScreenStatusService.startScreenService(this.context);
    }

    public void release() {
        if (context != null) {
            // Does nothing before init.
            context.startService(new Intent(context, ScreenStatusService.class).setAction(ACTION_STOP));
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        // Before init only the in-memory flag changes, and the next init replaces it with the
        // stored value.
        this.enabled = enabled;
        if (context != null) {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_ENABLED, enabled).apply();
        }
    }

    public boolean hasPendingClick() {
        return pendingClick;
    }

    public void setPendingClick(boolean pendingClick) {
        this.pendingClick = pendingClick;
    }

    public View getPendingClickView() {
        return pendingClickView;
    }

    public void setPendingClickView(View view) {
        pendingClickView = view;
    }
}
