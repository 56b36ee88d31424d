/*
 * Checks the charging screen activity through ChargingScreen. Each test sets a charging level and
 * sends screen-off to open BatteryActivity, then checks its gauge, ads, slide to unlock, colours,
 * closing behaviour or impression counts. Values inside custom views are read by reflection, and
 * analytics events are counted from log lines of the form "event <name>". Touches are fed straight
 * to onTouchEvent. setUp starts the ad service from its data folder, builds ChargingScreen and
 * enables the module; tearDown stops the service.
 */
package com.zalrara.batterymodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrara.batterymodule.BatteryModule;
import com.zalrara.batterymodule.ChargingScreen;
import com.zalrara.batterymodule.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import adservice.AdServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class BatteryActivityTest {
    private ChargingScreen screen;
    private AdServiceStandIn adService;

    @Before
    public void setUp() {
        adService = AdServiceStandIn.start(new File("stubs/adservice/data"));
        screen = new ChargingScreen();
        BatteryModule.getInstance().setEnabled(true);
    }

    @After
    public void tearDown() {
        adService.stop();
    }

    private static String text(BatteryActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int centerColor(BatteryActivity activity) {
        // The colour of the paint that draws the centre percentage, read from the wave view's
        // private field.
        return ((Paint) ReflectionHelpers.getField(activity.waveView, "centerTitlePaint")).getColor();
    }

    /**
     * Counts log messages equal to "event " followed by the name, under any tag.
     */
    private static int events(String name) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            n += ("event " + name).equals(item.msg) ? 1 : 0;
        }
        return n;
    }

    /**
     * Down at x 10, then move and up at 10 + dx on the same y and at the same time. The events go
     * straight to onTouchEvent, without dispatch through the parent.
     */
    private static void drag(View view, float dx) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10 + dx, 10, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10 + dx, 10, 0));
    }

    // Screen off while charging with the module on opens the charging screen with its gauge,
    // ring, clock, date, app name and bubbles.
    @Test
    public void screenOffWhileChargingShowsTheChargingScreen() {
        // 57 is at or above 45, so the centre text uses the blue 0xFF38ADFF rather than white.
        screen.charging(57);
        BatteryActivity activity = screen.open();

        assertTrue(BatteryActivity.running);
        assertEquals("57%", ReflectionHelpers.getField(activity.waveView, "centerTitle"));
        assertEquals(0xFF38ADFF, centerColor(activity));
        ValueAnimator ring = ReflectionHelpers.getField(activity.findViewById(R.id.circle_progress), "animator");
        assertTrue(ring.isRunning());
        // The screen shows a 12-hour clock without AM/PM, and a date of month/day followed by the
        // weekday.
        assertEquals(DateFormat.format("h:mm", System.currentTimeMillis()).toString(), text(activity, R.id.charge_time));
        assertEquals(DateFormat.format("MM/dd E", System.currentTimeMillis()).toString(), text(activity, R.id.charge_date));
        assertEquals("Swift Launcher", text(activity, R.id.app_tv));
        // Bubbles are added only while frames run; 600 ms of 16 ms steps gives time for at least
        // one.
        ChargingScreen.idle(600);
        assertTrue(((ViewGroup) activity.findViewById(R.id.bubbles)).getChildCount() > 0);
    }

    // The icon ad and the big ad show once loaded; the icon ad's click opens it and leaves.
    @Test
    public void adsShowWhenLoadedAndTheIconAdClickOpensIt() {
        // Queued before opening, so the screen's big-ad load serves it.
        ChargingScreen.bigAd("Blue");
        screen.charging(50);
        BatteryActivity activity = screen.open();
        // Runs the SDK's icon-ad request and its posted result, after which the icon ad is
        // visible.
        ChargingScreen.idleSdk();

        assertEquals(View.VISIBLE, activity.iconView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_ad).getVisibility());
        assertEquals("Blue body", text(activity, R.id.native_ad_body));
        assertEquals(1, events("lock_ad_show"));

        // The click opens the ad's store listing, finishes the screen and clears running.
        activity.iconView.performClick();
        ChargingScreen.idle(100);
        assertTrue(activity.isFinishing());
        assertFalse(BatteryActivity.running);
        boolean opened = false;
        for (Intent i : screen.startedActivities()) {
            opened |= "market://details?id=com.example.indigocards".equals(i.getDataString());
        }
        assertTrue(opened);
    }

    // Slide to unlock; a short slide goes back, a slide past half leaves.
    @Test
    public void slidePastHalfUnlocksAndAShortSlideResets() {
        screen.charging(50);
        BatteryActivity activity = screen.open();
        View slide = activity.findViewById(R.id.slide_lock);
        View text = activity.findViewById(R.id.slidable_icon);
        assertTrue(slide.getWidth() > 0);

        // A quarter of the width is short of half. After the release the text slides back to 0
        // within 1000 ms and the screen stays open.
        drag(slide, slide.getWidth() / 4f);
        ChargingScreen.idle(1000);
        assertFalse(activity.isFinishing());
        assertEquals(0f, text.getTranslationX(), 0f);

        // 0.6 of the width is past half, so the release finishes the screen and logs one
        // slide_unlock.
        drag(slide, slide.getWidth() * 0.6f);
        assertTrue(activity.isFinishing());
        assertEquals(1, events("slide_unlock"));
    }

    @Test
    public void levelColourSwitchesAt45AndUnpluggingFinishesWhileBackAndHomeDoNot() {
        screen.charging(50);
        BatteryActivity activity = screen.open();
        // The colour switches at 45: 44 shows white, and 45 shows blue again.
        screen.charging(44);
        assertEquals("44%", ReflectionHelpers.getField(activity.waveView, "centerTitle"));
        assertEquals(0xFFFFFFFF, centerColor(activity));
        screen.charging(45);
        assertEquals(0xFF38ADFF, centerColor(activity));

        // Neither back nor the home-key broadcast closes the screen; the home key is only logged
        // as home_click.
        activity.onBackPressed();
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        ChargingScreen.idle(50);
        assertEquals(1, events("home_click"));
        assertFalse(activity.isFinishing());

        // Unplugging is what finishes the screen.
        screen.send(Intent.ACTION_POWER_DISCONNECTED);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsDismissOnlyClosesTheDialogWhileCloseEndsTheScreenForGood() {
        screen.charging(50);
        BatteryActivity activity = screen.open();
        // A tap on the root opens the settings dialog, whose dismiss button closes only the
        // dialog.
        activity.findViewById(R.id.lock_root).performClick();
        assertTrue(activity.settingsDialog.isShowing());
        activity.settingsDialog.findViewById(R.id.sd_dismiss_btn).performClick();
        assertFalse(activity.settingsDialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.lock_root).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The close button ends the screen and turns the module off, so a later screen-off starts
        // nothing.
        activity.settingsDialog.findViewById(R.id.sd_close).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(BatteryModule.getInstance().isEnabled());
        assertEquals(null, screen.screenOff());
    }

    @Test
    public void theBigAdImpressionIsCountedOncePerDistinctAd() {
        ChargingScreen.bigAd("Blue");
        screen.charging(50);
        BatteryActivity first = screen.open();
        assertEquals(1, events("lock_ad_show"));
        // A 10000 px drag is past half of any width, so the first screen finishes.
        drag(first.findViewById(R.id.slide_lock), 10000);
        assertTrue(first.isFinishing());

        // The next screen shows the cached ad: not counted again.
        BatteryActivity second = screen.open();
        assertNotEquals(first, second);
        assertEquals("Blue body", text(second, R.id.native_ad_body));
        assertEquals(1, events("lock_ad_show"));

        ChargingScreen.bigAd("Green");
        // Loading again with a new ad queued shows Green and counts a second impression.
        com.zalrara.batterymodule.ad.AdController.getInstance().loadNativeAd(second,
                second.getString(R.string.letao_facebook_big), null);
        ChargingScreen.idle(50);
        assertEquals("Green body", text(second, R.id.native_ad_body));
        assertEquals(2, events("lock_ad_show"));
    }
}
