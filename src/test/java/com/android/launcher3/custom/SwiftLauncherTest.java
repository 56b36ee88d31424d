/*
 * Exercises the SwiftLauncher home activity under Robolectric. Each test works on a fully set-up
 * activity, drives it through clicks on tagged views or controller lifecycle calls, and checks the
 * outcome through the Analytics log tag, the started activities and the registered receivers.
 * setUp resets the shared state that would otherwise leak between tests: the static recent-app
 * list, the queue of started activities and the captured log. events is public and static so other
 * test classes can read the same Analytics log. Home-screen rows are found by view tag, so the
 * tests depend on the layout tagging its rows plugins, apps, recent_apps and buttons.
 */
package com.android.launcher3.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.SettingsActivity;
import com.android.launcher3.model.AppInfo;
import com.android.launcher3.model.ShortcutInfo;
import com.android.launcher3.recent.RecentApp;
import com.ellaria.launcher.icon.AdLauncherIcon;
import com.ellaria.launcher.picks.PicksPlugin;
import com.xm.taskclean.CleanPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwiftLauncherTest {

    /**
     * Drives the activity through lifecycle steps; launcher is always the activity this controller
     * holds, and both are replaced together when a test rebuilds the activity.
     */
    private ActivityController<SwiftLauncher> controller;
    private SwiftLauncher launcher;
    private Application app;

    @Before
    public void setUp() {
        // The Application of this run; its shadow records started activities and registered
        // receivers.
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(SwiftLauncher.class).setup();
        launcher = controller.get();
        // The recent list is static and outlives a test: start each test with it empty.
        new DefaultLauncherCallback(launcher).getRecentApps().clear();
        // Clearing after setup drops whatever the start itself launched, so getNextStartedActivity
        // in a test returns only what that test's own clicks started.
        shadowOf(app).clearNextStartedActivities();
        // Drops the start-up log so events() begins at the test's own actions; a test that checks
        // start-up events has to rebuild the activity.
        ShadowLog.clear();
    }

    /**
     * Returns the messages logged under the Analytics tag since the last ShadowLog.clear, in
     * logging order, so get(0) is the first event after clearing.
     */
    public static List<String> events() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            out.add(item.msg);
        }
        return out;
    }

    /**
     * Searches the whole window's view tree for the view whose tag equals the given string; if no
     * view matches, the cast passes on null and the failure only appears at first use.
     */
    private ViewGroup row(String tag) {
        return (ViewGroup) launcher.getWindow().getDecorView().findViewWithTag(tag);
    }

    /**
     * Builds an unattached view tagged with a model object, so onClick can be called directly with
     * an AppInfo or ShortcutInfo as if an icon of that item had been clicked.
     */
    private View tagged(Object info) {
        View v = new View(launcher);
        v.setTag(info);
        return v;
    }

    /**
     * The component is pkg.<cls>/pkg.<cls>.Main; for "a" that is pkg.a/pkg.a.Main, the same
     * component recent("a") wraps, which lets list equality compare clicks with RecentApp entries.
     */
    private static AppInfo app(String cls) {
        AppInfo info = new AppInfo();
        info.intent = new Intent().setComponent(new ComponentName("pkg." + cls, "pkg." + cls + ".Main"));
        return info;
    }

    private static RecentApp recent(String cls) {
        return new RecentApp(new ComponentName("pkg." + cls, "pkg." + cls + ".Main"));
    }

    // The start runs every start-up callback, reaches StatsAgent and shows the three plugins.
    @Test
    public void startLogsLifecycleAndShowsThePluginWorkspace() {
        // setUp already cleared the log after its own start, so the test clears again and starts a
        // second activity whose lifecycle events the assertions read.
        ShadowLog.clear();
        controller = Robolectric.buildActivity(SwiftLauncher.class).setup();
        launcher = controller.get();
        // Only the first seven events are compared, in this exact order, with the screen event
        // between preOnResume and onResume; anything logged later is ignored.
        assertEquals(Arrays.asList("LIFECYCLE: preOnCreate", "LIFECYCLE: onCreate", "LIFECYCLE: onStart",
                "LIFECYCLE: onPostCreate", "LIFECYCLE: preOnResume", "screen: Launcher", "LIFECYCLE: onResume"),
                events().subList(0, 7));
        // The log was cleared just before this start, so the first StatsAgent message comes from
        // its resume, and nothing reached StatsAgent earlier in the start.
        assertEquals("onResume " + SwiftLauncher.class.getName(),
                ShadowLog.getLogsForTag("StatsAgent").get(0).msg);

        ViewGroup plugins = row("plugins");
        // Three children in a fixed order (clean, picks, ad icon), matched against the titles by
        // index.
        assertEquals(3, plugins.getChildCount());
        String[] titles = {launcher.getString(com.xm.taskclean.R.string.task_clean),
                launcher.getString(com.android.launcher3.R.string.picks_title), launcher.getString(com.android.launcher3.R.string.ad_icon_label)};
        for (int i = 0; i < 3; i++) {
            BubbleTextView icon = (BubbleTextView) plugins.getChildAt(i);
            assertEquals(titles[i], icon.getText().toString());
            // Index 1 of getCompoundDrawables is the top drawable, so each plugin must show an
            // icon above its label.
            assertTrue(icon.getCompoundDrawables()[1] != null);
        }
    }

    /** The ad icon's screen receivers registered now. */
    private long screenReceivers() {
        // Counts by the receiver's simple class name, so every registered receiver whose class is
        // named ScreenStateReceiver is counted.
        return shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver.getClass().getSimpleName().equals("ScreenStateReceiver")).count();
    }

    // Every later lifecycle point is forwarded and logged; onDestroy logs "onDestroy"
    // and unregisters the ad icon's screen receiver, which a stop keeps.
    @Test
    public void laterLifecycleIsForwardedAndOnDestroyLogsOnDestroy() {
        // Each controller call runs the matching activity callback; the new intent is a MAIN
        // intent in the HOME category, and the test expects both onNewIntent and onHomeIntent from
        // it.
        controller.saveInstanceState(new Bundle());
        controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        controller.windowFocusChanged(false);
        launcher.onTrimMemory(20);
        // The baseline is taken after these calls, so the comparisons below see only what stop and
        // destroy change.
        long registered = screenReceivers();
        controller.pause().stop();
        assertEquals(registered, screenReceivers());
        controller.destroy();
        // Runs any work posted during destroy before the receivers are counted again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(registered - 1, screenReceivers());

        List<String> ev = events();
        assertTrue(ev.toString(), ev.containsAll(Arrays.asList("LIFECYCLE: onSaveInstanceState",
                "LIFECYCLE: onNewIntent", "LIFECYCLE: onHomeIntent", "LIFECYCLE: onWindowFocusChanged",
                "LIFECYCLE: onTrimMemory", "LIFECYCLE: onPause", "LIFECYCLE: onStop")));
        assertEquals("LIFECYCLE: onDestroy", ev.get(ev.size() - 1));
        // The activity is stopped once, by the explicit stop; destroy must not add a second
        // onStop.
        assertEquals(1, Collections.frequency(ev, "LIFECYCLE: onStop"));
        // setUp cleared the log after the start's onResume, so the first StatsAgent message now is
        // the one from the pause.
        assertEquals("onPause " + SwiftLauncher.class.getName(),
                ShadowLog.getLogsForTag("StatsAgent").get(0).msg);
    }

    // getPlugin gives the three plugins by title; an icon click is logged and runs the plugin.
    @Test
    public void pluginsByTitleAndAPluginClickIsLoggedAndRun() {
        // A separate callback object built on the same launcher answers getPlugin; a title that
        // matches no plugin yields null.
        DefaultLauncherCallback callback = new DefaultLauncherCallback(launcher);
        assertTrue(callback.getPlugin(launcher.getString(com.xm.taskclean.R.string.task_clean)) instanceof CleanPlugin);
        assertTrue(callback.getPlugin(launcher.getString(com.android.launcher3.R.string.picks_title)) instanceof PicksPlugin);
        assertTrue(callback.getPlugin(launcher.getString(com.android.launcher3.R.string.ad_icon_label)) instanceof AdLauncherIcon);
        assertNull(callback.getPlugin("Weather"));

        // Child 2 is the ad-icon plugin, following the order checked in the start test.
        row("plugins").getChildAt(2).performClick();
        List<String> ev = events();
        // The first event is the launcher's click log of the PluginInfo, checked only by prefix;
        // the second is the ad icon's own click event.
        assertTrue(ev.get(0), ev.get(0).startsWith("CLICK_PLUGIN: PluginInfo(title=" + launcher.getString(com.android.launcher3.R.string.ad_icon_label)));
        assertEquals("CLICK_PLUGIN: icon_ads", ev.get(1));
    }

    // Clicking a workspace app starts it, records it, and the recent row shows it after resume.
    @Test
    public void appClickStartsAndRecordsItShownInTheRecentRow() {
        // Takes the first icon in the apps row; its tag is the AppInfo that the click uses.
        ViewGroup apps = row("apps");
        View icon = apps.getChildAt(0);
        AppInfo info = (AppInfo) icon.getTag();
        icon.performClick();

        // The started activity is matched by component only, not by the whole intent.
        assertEquals(info.intent.getComponent(), shadowOf(app).getNextStartedActivity().getComponent());
        List<RecentApp> recents = new DefaultLauncherCallback(launcher).getRecentApps();
        // Exactly one entry after one click; this relies on setUp having emptied the static list.
        assertEquals(Collections.singletonList(new RecentApp(info.intent.getComponent())), recents);
        assertTrue(events().contains("CLICK_APP: " + info.intent.getComponent().toShortString()));

        // The recent row is checked only after a pause and resume, with the clicked app expected
        // as the text of child index 1.
        controller.pause().resume();
        ViewGroup recentRow = row("recent_apps");
        assertEquals(info.intent.getComponent().flattenToShortString(),
                ((TextView) recentRow.getChildAt(1)).getText().toString());
    }

    // Newest first, at most three, a known app moves to the front; shortcuts count too.
    @Test
    public void recentAppsNewestFirstCappedAtThreeWithoutDuplicates() {
        // Four clicks, a, b, c and then a shortcut to d: newest first with a cap of three gives
        // [d, c, b], and a is dropped.
        ShortcutInfo shortcut = new ShortcutInfo();
        shortcut.intent = app("d").intent;
        launcher.onClick(tagged(app("a")));
        launcher.onClick(tagged(app("b")));
        launcher.onClick(tagged(app("c")));
        launcher.onClick(tagged(shortcut));
        List<RecentApp> recents = new DefaultLauncherCallback(launcher).getRecentApps();
        assertEquals(Arrays.asList(recent("d"), recent("c"), recent("b")), recents);

        // b is already present, so it moves to the front and no copy is added: [b, d, c].
        launcher.onClick(tagged(app("b")));
        assertEquals(Arrays.asList(recent("b"), recent("d"), recent("c")), recents);
        // a was dropped earlier, so it returns as a new entry at the front and pushes c out: [a,
        // b, d].
        launcher.onClick(tagged(app("a")));
        assertEquals(Arrays.asList(recent("a"), recent("b"), recent("d")), recents);
        // Event index 3 is the fourth click, the shortcut, which is logged with its own prefix
        // instead of CLICK_APP.
        assertTrue(events().get(3).startsWith("CLICK_APP_SHORTCUT: ShortcutInfo(title="));
    }

    // The settings button logs and opens SettingsActivity; the other buttons log.
    @Test
    public void buttonsLogAndSettingsOpensSettings() {
        ViewGroup buttons = row("buttons");
        // Clicks every button in child order; the expected list fixes both the number of buttons
        // and their order.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            buttons.getChildAt(i).performClick();
        }
        assertEquals(Arrays.asList("FUNCTION: onClickAllAppsButton", "FUNCTION: onClickWallpaperPicker",
                "FUNCTION: onClickAddWidgetButton", "FUNCTION: onClickSettingsButton"), events());
        // The first activity started is SettingsActivity even though settings is clicked last, so
        // the other three buttons start no activity.
        assertEquals(new ComponentName(launcher, SettingsActivity.class),
                shadowOf(app).getNextStartedActivity().getComponent());
    }
}
