/*
 * Gives the battery-module tests one harness for the charging screen. The constructor pauses the
 * choreographer, clears static state that earlier tests may have left behind, and runs the
 * ScreenStatusService whose start the app recorded. Tests then send battery and screen broadcasts
 * through it and open the BatteryActivity that screen-off starts. The main looper is stepped in 16
 * ms frames, so paused animations move only as far as asked. bigAd queues an ad for the next
 * native load, and startedActivities drains the record of started activities.
 */
package com.zalrara.batterymodule;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.facebook.ads.NativeAd;
import com.zalrara.batterymodule.activity.BatteryActivity;
import com.zalrara.batterymodule.ad.AdController;
import com.zalrara.batterymodule.service.ScreenStatusService;
import com.zendanex.adsdk.AppUtils;
import com.zendanex.adsdk.preload.HandlerManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Test support: the charging screen as the app starts it, driven by broadcasts. */
public final class ChargingScreen {
    /**
     * The current test's Robolectric application; broadcasts are sent through it and started
     * intents are read from its shadow.
     */
    public final Application app = RuntimeEnvironment.getApplication();

    /** Clears what lives across tests in statics, then runs the ScreenStatusService the app started. */
    public ChargingScreen() {
        // The ring and the bubbles animate for ever: frames come only as a test moves the clock.
        ShadowChoreographer.setPaused(true);
        // A screen a previous test left open would still hear the ad controller.
        BatteryActivity.finishCurrent();
        BatteryActivity.running = false;
        BatteryModule.getInstance().setPendingClick(false);
        BatteryModule.getInstance().setPendingClickView(null);
        AdController.ads.clear();
        AdController.lastAd = null;
        AppUtils.isCharging = false;
        NativeAd.served.clear();
        NativeAd.silent = false;
        // Reads started services off the record one by one until ScreenStatusService is found,
        // discarding those before it. create and startCommand then run its start as the system
        // would; if none is found, the constructor fails.
        ComponentName service = new ComponentName(app, ScreenStatusService.class);
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (service.equals(i.getComponent())) {
                Robolectric.buildService(ScreenStatusService.class, i).create().startCommand(0, 1);
                return;
            }
        }
        throw new AssertionError("the app did not start ScreenStatusService");
    }

    /**
     * Sent sticky with scale 100, so the level reads as a percentage, and receivers registered
     * later still get the latest state.
     */
    public void battery(int status, int level) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        idle(50);
    }

    public void charging(int level) {
        battery(BatteryManager.BATTERY_STATUS_CHARGING, level);
    }

    /**
     * Each broadcast is followed by 50 ms of frames, so receivers and what they post have run.
     */
    public void send(String action) {
        app.sendBroadcast(new Intent(action));
        idle(50);
    }

    /** Sends screen-off and returns the activity intent it started, or null. */
    public Intent screenOff() {
        // Clearing first means the returned intent, if there is one, was started by this
        // screen-off.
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
        // Builds the activity from the very intent screen-off started, then runs 100 ms so its
        // first frames and posts happen.
        BatteryActivity activity = Robolectric.buildActivity(BatteryActivity.class, intent).setup().get();
        idle(100);
        return activity;
    }

    /** Runs the SDK's background work (the XM icon ad request), then what it posted to the main thread. */
    public static void idleSdk() {
        shadowOf(HandlerManager.getBackHandler().getLooper()).idle();
        idle(100);
    }

    /** An ad the Facebook-style stand-in serves on its next load. */
    public static NativeAd.ServedAd bigAd(String title) {
        NativeAd.ServedAd ad = new NativeAd.ServedAd(title, title + " body", title + " friends", "http://127.0.0.1/i.png", "http://127.0.0.1/c.png");
        NativeAd.served.add(ad);
        return ad;
    }

    /** The intents of the activities started so far, taken from the record. */
    public List<Intent> startedActivities() {
        // Each call drains the record, so a later call returns only activities started since the
        // previous one.
        List<Intent> started = new ArrayList<>();
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            started.add(i);
        }
        return started;
    }

    /** Runs the main looper for that long in frame steps (a paused choreographer draws one frame a step). */
    public static void idle(long millis) {
        // One plain idle, then 16 ms steps while t < millis. idle(50) steps at 0, 16, 32 and 48,
        // so 64 ms in all; idle(100) takes seven steps, 112 ms.
        shadowOf(Looper.getMainLooper()).idle();
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }
}
