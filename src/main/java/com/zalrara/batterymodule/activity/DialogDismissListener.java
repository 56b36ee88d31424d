/*
 * Dismiss-button handler that hides the settings dialog and changes no setting.
 */
package com.zalrara.batterymodule.activity;

import android.view.View;

final class DialogDismissListener implements View.OnClickListener {
    private BatteryActivity activity;
    DialogDismissListener(BatteryActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.settingsDialog.dismiss();
    }
}
