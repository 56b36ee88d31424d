/*
 * A broadcast receiver that keeps the shared AppUtils.isCharging flag current from the battery and
 * power broadcasts it is registered for.
 */
package com.zalrara.batterymodule.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.zendanex.adsdk.AppUtils;

/**
 * Keeps AppUtils.isCharging equal to "charging now": charging or full on BATTERY_CHANGED and CHARGING, not on
 * unplugging or DISCHARGING.
 */
public class BatteryChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any action not matched below leaves the flag unchanged.
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            // A missing status extra reads as unknown, which counts as not charging.
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            AppUtils.isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL;
        } else if (BatteryManager.ACTION_CHARGING.equals(action)) {
            // This broadcast carries no status extra; the action alone gives the state.
            AppUtils.isCharging = true;
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)
                || BatteryManager.ACTION_DISCHARGING.equals(action)) {
            AppUtils.isCharging = false;
        }
    }
}
