package com.zalrara.batterymodule.activity;

import android.app.KeyguardManager;
import android.content.Context;

import com.zalrara.batterymodule.BatteryModule;
import com.zendanex.adsdk.AppUtils;
import com.zendanex.adsdk.nativeads.AdClickListener;

import java.util.HashMap;

/**
 * Follows the same flow as BatteryActivity.onAdClicked. unlockedToAd stays false here, so finish()
 * still calls nativeAd.unregisterView() on a loaded big ad.
 */
final class IconAdClickListener implements AdClickListener {
    private IconAdListener adListener;
    IconAdClickListener(IconAdListener listener){
        adListener = listener;
    }

    @Override
    public final void onEvent() {
        AppUtils.logEvent(adListener.activity, "residence_time_ad", new HashMap<String,
                String>(), (int)(System.currentTimeMillis() - adListener.activity.startTime));
        com.b.a.b_2.a(adListener.activity, "icon_ad_click");
        KeyguardManager km = (KeyguardManager)adListener.activity.getSystemService(Context.KEYGUARD_SERVICE);
        // The icon view goes to BatteryModule only under the keyguard. Either way the screen
        // closes.
        if(km.inKeyguardRestrictedInputMode()) {
            BatteryModule.getInstance().setPendingClickView(adListener.activity.iconView);
            BatteryModule.getInstance().setPendingClick(true);
        }
        adListener.activity.finish();
    }
}
