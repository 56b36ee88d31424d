/*
 * Reacts to screen broadcasts for the battery module. When the screen goes off while the device is
 * charging and the module is enabled, it opens the battery activity through ScreenStatusService.
 * When the user unlocks and a click is pending, it replays that click on the stored view,
 * unregisters and reloads the battery native ad, and finishes the battery activity. It then clears
 * the pending state.
 */
package com.zalrara.batterymodule.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.zalrara.batterymodule.BatteryModule;
import com.zalrara.batterymodule.activity.BatteryActivity;
import com.zalrara.batterymodule.ad.AdController;
import com.ellaria.launcher.R;
import com.zendanex.adsdk.AppUtils;

final class ScreenEventReceiver extends BroadcastReceiver {
    /**
     * The service is the Context used to start the activity, and also the source of the placement
     * id string.
     */
    private ScreenStatusService service;

    ScreenEventReceiver(ScreenStatusService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
                if (AppUtils.isCharging && BatteryModule.getInstance().isEnabled()) {
                    ScreenStatusService.launchBatteryActivity(service);
                }
            } else if (!"android.intent.action.SCREEN_ON".equals(intent.getAction())) {
                if ("android.intent.action.USER_PRESENT".equals(intent.getAction()) && BatteryModule.getInstance().hasPendingClick()) {
                    View view = BatteryModule.getInstance().getPendingClickView();
                    if (view != null) {
                        view.performClick();
                        NativeAd ad = AdController.ads.get(service.getString(R.string.fb_placement_id_battery));
                        if (ad != null && ad.isAdLoaded()) {
                            ad.unregisterView();
                        }
                        AdController.getInstance().loadNativeAd(context, service.getString(R.string.fb_placement_id_battery), null);
                        BatteryActivity.finishCurrent();
                    }
                    // The pending flag and view are cleared even when the view was null, so a
                    // stored click is replayed at most once.
                    BatteryModule.getInstance().setPendingClick(false);
                    BatteryModule.getInstance().setPendingClickView(null);
                }
            }
        }
    }
}
