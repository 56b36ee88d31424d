/*
 * Turns broadcasts into updates on one BatteryActivity. Battery changes set the wave view's
 * percentage and colour, power disconnect closes the screen, and Home or recent-apps dismissals
 * log residence time from activity.startTime.
 */
package com.zalrara.batterymodule.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrara.batterymodule.R;
import com.zendanex.adsdk.AppUtils;

import java.util.HashMap;

final class BatteryReceiver extends BroadcastReceiver {
    private static final String SYSTEM_HOME_KEY = "homekey";
    private static final String SYSTEM_RECENT_APPS = "recentapps";
    private static final String SYSTEM_HOME_LOCK = "lock";
    private static final String SYSTEM_ASSIST = "assist";

    /**
     * Registered only between the activity's onResume and onPause, so onReceive runs while these
     * views exist.
     */
    private BatteryActivity activity;
    BatteryReceiver(BatteryActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null)
            return;
        String action = intent.getAction();

        if ("android.intent.action.BATTERY_CHANGED".equals(intent.getAction())) {
            int rawLevel = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 100);
            // Integer percent from the raw level and scale: level 37 with scale 50 gives 3700 / 50
            // = 74. Missing extras default to 0 and 100, giving 0%.
            int level = (rawLevel * 100) / scale;
            activity.waveView.setProgressValue(level);
            // Below 45 the centre text is white, from 45 up it is color_38adff; top and bottom
            // titles are cleared either way.
            if (level < 45) {
                activity.waveView.setTopTitle("");
                activity.waveView.setCenterTitle(level + "%");
                activity.waveView.setCenterTitleColor(activity.getResources().getColor(R.color.white));
                activity.waveView.setBottomTitle("");
            } else if (level >= 45) {
                activity.waveView.setCenterTitle(level + "%");
                activity.waveView.setTopTitle("");
                activity.waveView.setCenterTitleColor(activity.getResources().getColor(R.color.color_38adff));
                activity.waveView.setBottomTitle("");
            }
        } else if ("android.intent.action.ACTION_POWER_DISCONNECTED".equals(intent.getAction())) {
            activity.finish();
        }

        // Checked apart from the chain above, for the dialog-close action registered in onCreate.
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra("reason");
            // Home logs home_click plus residence_time, recent apps only residence_time; lock and
            // assist reasons do nothing.
            if (SYSTEM_HOME_KEY.equals(reason)) {
                com.b.a.b_2.a(activity, "home_click");
                AppUtils.logEvent(activity, "residence_time", new HashMap<String,
                        String>(), (int)(System.currentTimeMillis() - activity.startTime));
            } else if (SYSTEM_RECENT_APPS.equals(reason)) {
                AppUtils.logEvent(activity, "residence_time", new HashMap<String,
                        String>(), (int)(System.currentTimeMillis() - activity.startTime));
            } else if (SYSTEM_HOME_LOCK.equals(reason)) {
            } else if (SYSTEM_ASSIST.equals(reason)) {
            }
        }
    }
}
