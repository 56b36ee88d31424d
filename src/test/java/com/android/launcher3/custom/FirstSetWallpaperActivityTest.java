/*
 * Robolectric tests of the first-run wallpaper screen, started from the intent that launching
 * SwiftLauncher records on the application shadow. Each test builds a fresh activity from that
 * intent, drives it with clicks, key events and simulated main-looper time, and checks view
 * visibility, the system wallpaper and the battery module. Because the wallpaper may be set off
 * the main looper, the wallpaper checks also wait in real time.
 */
package com.android.launcher3.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.android.launcher3.R;
import com.zalrara.batterymodule.BatteryModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FirstSetWallpaperActivityTest {

    /**
     * Raw resource whose decoded bitmap must match the wallpaper once option one has been applied.
     */
    private static final int BUNDLED_WALLPAPER = R.raw.first_run_wallpaper;

    private Application app;
    private WallpaperManager wallpaperManager;
    private Intent firstRun;
    private FirstSetWallpaperActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        wallpaperManager = WallpaperManager.getInstance(app);
        // The launcher's first start opens this screen; it is started from that intent.
        Robolectric.buildActivity(SwiftLauncher.class).setup();
        // getNextStartedActivity consumes the recorded intent, so later checks see only activities
        // started after this point.
        firstRun = shadowOf(app).getNextStartedActivity();
        activity = Robolectric.buildActivity(FirstSetWallpaperActivity.class, firstRun).setup().get();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void advance(long millis) {
        // idleFor moves the paused main looper's clock forward and runs the tasks that fall due,
        // so the activity's delays pass without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private boolean bundledWallpaperSet() throws InterruptedException {
        // Polls up to 100 times at 20 ms each, about two seconds of real time, because the
        // wallpaper may be set outside the main looper that advance controls.
        for (int i = 0; i < 100 && !(wallpaperManager.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
        }
        Drawable wallpaper = wallpaperManager.getDrawable();
        // sameAs compares size, config and pixels, so a scaled or re-encoded wallpaper fails the
        // check.
        return wallpaper instanceof BitmapDrawable && ((BitmapDrawable) wallpaper).getBitmap()
                .sameAs(BitmapFactory.decodeStream(app.getResources().openRawResource(BUNDLED_WALLPAPER)));
    }

    private void startIntro() {
        view(R.id.custom_launcher_start_button).performClick();
        // Lets the 2000 ms intro pass so the choice panel is showing.
        advance(2000);
    }

    // The launcher opens this screen on its first start only.
    @Test
    public void firstStartOpensTheFirstRunScreenOnce() {
        assertEquals(new ComponentName(app, FirstSetWallpaperActivity.class), firstRun.getComponent());
        Robolectric.buildActivity(SwiftLauncher.class).setup();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // Preview, Start, intro, bundled wallpaper (option one), "after charge", success, finish.
    @Test
    public void startSetsTheWallpaperAndAfterChargeEnablesTheBatteryModule() throws Exception {
        Drawable before = wallpaperManager.getDrawable();
        // Before Start, the preview shows the current wallpaper drawable itself.
        assertSame(before, ((ImageView) view(R.id.iv_custom_launcher_preview)).getDrawable());

        view(R.id.custom_launcher_start_button).performClick();
        assertEquals(View.VISIBLE, view(R.id.ll_custom_launcher_intro).getVisibility());
        // During the intro, Start and option two have no click listeners, so repeated taps can
        // neither restart the intro nor change the choice.
        assertFalse(view(R.id.custom_launcher_start_button).hasOnClickListeners());
        assertFalse(view(R.id.ll_custom_launcher_choose_item_2).hasOnClickListeners());
        assertSame(before, wallpaperManager.getDrawable());
        advance(2000);
        assertEquals(View.VISIBLE, view(R.id.ll_custom_launcher_choice_panel).getVisibility());
        assertEquals(View.GONE, view(R.id.ll_custom_launcher_intro).getVisibility());
        assertEquals(View.GONE, view(R.id.custom_launcher_start_button).getVisibility());
        // No option was tapped, yet the bundled wallpaper is applied, so option one holds when
        // nothing has been chosen.
        assertTrue(bundledWallpaperSet());

        view(R.id.ll_custom_launcher_choice_after_charge).performClick();
        // Choosing after charge turns the battery module on at once, before the success delay.
        assertTrue(BatteryModule.getInstance().isEnabled());
        assertEquals(View.GONE, view(R.id.ll_custom_launcher_choice_panel).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.tv_custom_launcher_choice_success_view).getVisibility());
        // The screen finishes between 700 and 2200 ms after the choice: it is still open at 700 ms
        // and finishing by 2200 ms.
        advance(700);
        assertFalse(activity.isFinishing());
        advance(1500);
        assertTrue(activity.isFinishing());
    }

    // Only the unselected option toggles; keys do nothing.
    @Test
    public void tappingTheUnselectedOptionTogglesAndKeysDoNothing() {
        View one = view(R.id.ll_custom_launcher_choose_item_1);
        View two = view(R.id.ll_custom_launcher_choose_item_2);
        one.performClick();
        // Tapping the already selected first option keeps style one's detail shown and leaves
        // option two unmarked.
        assertEquals(View.VISIBLE, view(R.id.ll_custom_launcher_detail_style_one).getVisibility());
        assertEquals(View.GONE, view(R.id.ll_custom_wallpaper_choose_item_2_top).getVisibility());

        two.performClick();
        assertEquals(View.GONE, view(R.id.ll_custom_wallpaper_choose_item_1_top).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.ll_custom_wallpaper_choose_item_2_top).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.ll_custom_launcher_detail_style_two).getVisibility());
        // Tapping the selected option again leaves it selected instead of toggling it off.
        two.performClick();
        assertEquals(View.VISIBLE, view(R.id.ll_custom_wallpaper_choose_item_2_top).getVisibility());

        // A full back press, key down then key up, must not finish the screen.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
    }

    // Option two keeps the wallpaper; skip leaves the battery module off and still finishes.
    @Test
    public void optionTwoKeepsTheWallpaperAndSkipLeavesTheBatteryModuleOff() throws Exception {
        Drawable before = wallpaperManager.getDrawable();
        // Option two is chosen before Start, while it still has its click listener.
        view(R.id.ll_custom_launcher_choose_item_2).performClick();
        startIntro();
        assertEquals(View.VISIBLE, view(R.id.ll_custom_launcher_choice_panel).getVisibility());
        // A real 200 ms pause gives any off-looper wallpaper change time to show before the test
        // checks that none happened.
        Thread.sleep(200);
        assertSame(before, wallpaperManager.getDrawable());

        view(R.id.ll_custom_launcher_choice_skip).performClick();
        assertFalse(BatteryModule.getInstance().isEnabled());
        assertEquals(View.VISIBLE, view(R.id.tv_custom_launcher_choice_success_view).getVisibility());
        // 2200 ms covers the whole success delay in one step.
        advance(2200);
        assertTrue(activity.isFinishing());
    }
}
