package com.zalrara.batterymodule.activity;

import android.app.Dialog;
import android.view.View;

import com.zalrara.batterymodule.R;

/**
 * Opens the settings dialog. It is built once, cached in activity.settingsDialog and wired to the
 * close and dismiss listeners. It is shown and logged only when not already showing, so repeated
 * taps log no duplicate events.
 */
final class SettingsOpenListener implements View.OnClickListener {
    private BatteryActivity activity;
    SettingsOpenListener (BatteryActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.settingsDialog == null) {
            activity.settingsDialog = new Dialog(activity, R.style.settings_style);
            View dialogView = View.inflate(activity, R.layout.layout_settings_dialog, null);
            activity.settingsDialog.setContentView(dialogView);
            dialogView.findViewById(R.id.sd_close).setOnClickListener(new SettingsCloseListener(activity));
            dialogView.findViewById(R.id.sd_dismiss_btn).setOnClickListener(new DialogDismissListener(activity));
        }
        if ((activity.settingsDialog != null) && (!activity.settingsDialog.isShowing())) {
            com.b.a.b_2.a(activity, "setting_dialog_show");
            activity.settingsDialog.show();
        }
    }
}
