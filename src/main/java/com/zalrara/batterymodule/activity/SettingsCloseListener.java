package com.zalrara.batterymodule.activity;

import android.view.View;

import com.zalrara.batterymodule.BatteryModule;
import com.zendanex.adsdk.AppUtils;

import java.util.HashMap;

/**
 * Close button of the settings dialog: disables the module through
 * BatteryModule.setEnabled(false), logs residence time and setting_dialog_close, then finishes the
 * screen.
 */
final class SettingsCloseListener implements View.OnClickListener {
    private BatteryActivity activity;
    SettingsCloseListener(BatteryActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        BatteryModule.getInstance().setEnabled(false);
        AppUtils.logEvent(activity, "residence_time", new HashMap<String,
                String>(), (int)(System.currentTimeMillis() - activity.startTime));
        com.b.a.b_2.a(activity, "setting_dialog_close");
        // finish() leads to onPause, which dismisses the still-showing dialog.
        activity.finish();
        }
    }
