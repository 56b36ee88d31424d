package com.zalrara.batterymodule;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.facebook.ads.p;
import com.zalrara.batterymodule.activity.BatteryActivity;
import com.zalrara.batterymodule.ad.AdController;
import com.zalrara.batterymodule.service.ScreenStatusService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** Test support: the charging screen as the app starts it, driven by broadcasts. */
public final class ChargingScreen {
    public final Application app = RuntimeEnvironment.getApplication();

    /** Clears what lives across tests in statics, then runs the ScreenStatusService the app started. */
    public ChargingScreen() {
        // The ring and the bubbles animate for ever: frames come only as a test moves the clock.
        ShadowChoreographer.setPaused(true);
        BatteryActivity.running = false;
        BatteryModule.getInstance().setPendingClick(false);
        BatteryModule.getInstance().setPendingClickView(null);
        AdController.ads.clear();
        AdController.lastAd = null;
        android.support.v4.b.a.a_2.a = false;
        p.served.clear();
        p.silent = false;
        ComponentName service = new ComponentName(app, ScreenStatusService.class);
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (service.equals(i.getComponent())) {
                Robolectric.buildService(ScreenStatusService.class, i).create().startCommand(0, 1);
                return;
            }
        }
        throw new AssertionError("the app did not start ScreenStatusService");
    }

    public void battery(int status, int level) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        idle(0);
    }

    public void charging(int level) {
        battery(BatteryManager.BATTERY_STATUS_CHARGING, level);
    }

    public void send(String action) {
        app.sendBroadcast(new Intent(action));
        idle(0);
    }

    /** Sends screen-off and returns the activity intent it started, or null. */
    public Intent screenOff() {
        shadowOf(app).clearNextStartedActivities();
        send(Intent.ACTION_SCREEN_OFF);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Screen off, then the started charging screen, created and resumed. */
    public BatteryActivity open() {
        Intent intent = screenOff();
        if (intent == null) {
            throw new AssertionError("screen-off opened nothing");
        }
        BatteryActivity activity = Robolectric.buildActivity(BatteryActivity.class, intent).setup().get();
        idle(0);
        return activity;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
