/*
 * A started, unbound service that owns two dynamically registered receivers: ScreenEventReceiver
 * for screen and unlock events, and BatteryChangeReceiver for battery and power changes. onCreate
 * registers them and onDestroy unregisters them. onStartCommand remembers the last start intent;
 * unless the stop action has cleared it, onDestroy starts the service again with that intent.
 * startScreenService starts it, and launchBatteryActivity opens the battery screen from any
 * Context.
 */
package com.zalrara.batterymodule.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.zalrara.batterymodule.activity.BatteryActivity;
import com.zalrara.batterymodule.receiver.BatteryChangeReceiver;

public class ScreenStatusService extends Service {
    private BroadcastReceiver screenReceiver;
    private BroadcastReceiver batteryReceiver;
    /**
     * The last start intent other than the stop action; it is null before the first start and
     * after a stop request.
     */
    private Intent lastIntent;

    public static void launchBatteryActivity(Context context) {
        // No launch happens while a BatteryActivity is already running, so repeated SCREEN_OFF
        // broadcasts do not stack activities.
        if (!BatteryActivity.running) {
            Intent intent = new Intent(context, BatteryActivity.class);
            // NEW_TASK is needed because the context here is a service, not an activity; combined
            // with CLEAR_TASK, it replaces any existing task that holds the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    public static void startScreenService(Context context) {
        context.startService(new Intent(context, ScreenStatusService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients must use startService.
        return null;
    }

    @Override
    public void onCreate() {
        // The null checks keep each receiver from being registered a second time on the same
        // instance.
        if (screenReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.SCREEN_OFF");
            filter.addAction("android.intent.action.SCREEN_ON");
            filter.addAction("android.intent.action.USER_PRESENT");
            filter.addAction("android.intent.action.BATTERY_LOW");
            screenReceiver = new ScreenEventReceiver(this);
            registerReceiver(screenReceiver, filter);
        }
        if (batteryReceiver == null) {
            IntentFilter filter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
            filter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
            filter.addAction("android.os.action.CHARGING");
            filter.addAction("android.os.action.DISCHARGING");
            batteryReceiver = new BatteryChangeReceiver();
            registerReceiver(batteryReceiver, filter);
        }
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenReceiver);
        unregisterReceiver(batteryReceiver);
        // Starts the service again with the most recent start intent, unless none came or a stop
        // request followed it.
        if (lastIntent != null) {
            startService(lastIntent);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            // This action stops the service and clears the stored intent, so onDestroy does not
            // start it again.
            if (action != null && action.equals("com.zalrara.batterymodule")) {
                lastIntent = null;
                stopSelf();
            } else {
                lastIntent = intent;
            }
        }
        // Returns the base Service result, which for apps targeting API 5 or later is
        // START_STICKY, so the system recreates the service after killing it.
        return super.onStartCommand(intent, flags, startId);
    }
}
