package com.zalrara.batterymodule.activity;

import android.view.View;

import com.zalrara.batterymodule.BatteryModule;

import java.util.HashMap;

/**
 * sd_close ends the whole lock screen, not just the dialog. The dialog itself is dismissed by
 * onPause.
 */
final class SettingsCloseListener implements View.OnClickListener {
    private BatteryActivity activity;
    SettingsCloseListener(BatteryActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View arg3) {
        BatteryModule.getInstance().setEnabled(false);
        android.support.v4.b.a.a_2.a(activity, "residence_time", new HashMap<String,
                String>(), (int)(System.currentTimeMillis() - activity.startTime));
        com.b.a.b_2.a(activity, "setting_dialog_close");
        activity.finish();
        }
    }
