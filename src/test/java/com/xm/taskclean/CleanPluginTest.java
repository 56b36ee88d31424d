/*
 * Exercises the launcher's Clean plugin from start to finish. A tap on its home-screen icon binds
 * CleanService, runs a clean that kills other running apps, animates the icon and requests an ad.
 * Once the animation has ended and the icon is drawn, a result card shows the memory used and the
 * ad. setUp wires the bound service to an instance built here, fakes two running processes and one
 * installed package, and pulls the plugin out of the launcher's callback by reflection. The
 * helpers idle the main and SDK loopers, read views from the latest dialog, and filter ad-service
 * hits and log lines.
 */
package com.xm.taskclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Debug;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.custom.DefaultLauncherCallback;
import com.android.launcher3.custom.SwiftLauncher;
import com.zendanex.adsdk.AdSdkTesting;
import com.zendanex.adsdk.nativeads.NativeAdCache;
import com.zendanex.adsdk.preload.HandlerManager;

import adservice.AdServiceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Clean icon of the home screen, its clean service and its result card. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CleanPluginTest.ProcessMemoryShadow.class)
public class CleanPluginTest {
    /**
     * The only other running process. It is installed and marked cached, and every clean is
     * expected to kill this package and nothing else.
     */
    private static final String OTHER = "com.example.other";

    /** Robolectric has no per-process memory; the system would answer with each process's size. */
    @Implements(ActivityManager.class)
    public static class ProcessMemoryShadow extends ShadowActivityManager {
        /**
         * Answers any pid array with a single MemoryInfo whose dalvikPrivateDirty is 2048, however
         * many pids are asked about.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            info.dalvikPrivateDirty = 2048;
            return new Debug.MemoryInfo[] {info};
        }
    }

    /**
     * An empty folder per test, used as the ad service's root and removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AdServiceStandIn server;
    private Application app;
    private CleanService service;
    private ActivityController<SwiftLauncher> controller;
    private BubbleTextView icon;
    private CleanPlugin plugin;

    @Before
    public void setUp() throws Exception {
        // Started first so the plugin's ad request on the first tap has a server to reach;
        // tearDown stops it.
        server = AdSdkTesting.start(tmp.getRoot(), null);
        app = RuntimeEnvironment.getApplication();
        // With this executor, AsyncTask work runs at once on the calling thread, so a clean
        // finishes inside the tap unless a test swaps in another executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The system starts the bound service; Robolectric hands over the one set up here.
        service = Robolectric.setupService(CleanService.class);
        // bindService for CleanService then connects to the binder of the service created above.
        // The plugin therefore works against that instance, whose activityManager and cleaning
        // flag the tests read.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, CleanService.class), service.onBind(null));
        // Running: this app and one other app (installed).
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[] {app.getPackageName()});
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo(
                OTHER, 2, new String[] {OTHER});
        // own keeps the default importance while other is cached; the clean logs are expected to
        // list only OTHER, never this app's package.
        other.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(service.activityManager).setProcesses(Arrays.asList(own, other));
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = OTHER;
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = OTHER;
        // Registered with application info as well, so the package manager knows the running
        // process as an installed app.
        shadowOf(app.getPackageManager()).installPackage(pkg);

        controller = Robolectric.buildActivity(SwiftLauncher.class).setup();
        // The Clean icon is taken to be the first child under the "plugins" tag. Its top compound
        // drawable is the CleanDrawable whose animator the tests watch.
        icon = (BubbleTextView) ((ViewGroup) controller.get().getWindow().getDecorView().findViewWithTag("plugins")).getChildAt(0);
        // The callback is read by reflection from the launcher's field, and the plugin is looked
        // up in it by the task_clean string.
        DefaultLauncherCallback callbacks = ReflectionHelpers.getField(controller.get(), "callback");
        plugin = (CleanPlugin) callbacks.getPlugin(app.getString(R.string.task_clean));
        // Drops activities recorded during launch, so later getNextStartedActivity calls see only
        // intents the tests caused.
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cleanIconCleansAndShowsTheResultCardWithTheAd() throws Exception {
        // 3,000,000,000 total minus 1,000,000,000 available gives 2,000,000,000 used, which is the
        // figure the card title must show once formatted.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 3_000_000_000L;
        memory.availMem = 1_000_000_000L;
        shadowOf((ActivityManager) controller.get().getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // Index 1 of getCompoundDrawables is the top drawable. It must be the plugin's own icon,
        // not yet animating before the tap.
        CleanDrawable drawable = (CleanDrawable) icon.getCompoundDrawables()[1];
        assertSame(plugin.getIcon(), drawable);
        assertFalse(drawable.animator.isRunning());

        icon.performClick();
        idleAds();

        // After the tap the animation is running, one ad request has gone out, the clean has
        // killed OTHER, and the activity manager has recorded it as the killed background package.
        assertTrue(drawable.animator.isRunning());
        assertEquals(1, hits("/ads/launcher_plugin_clean").size());
        assertEquals(Arrays.asList(OTHER), cleanLogs());
        assertEquals(OTHER, shadowOf(service.activityManager).getBackgroundPackage());

        shadowOf(HandlerManager.getNormalHandler().getLooper()).idle();
        // Impressions are counted before the card shows, so its ad can be expected to add exactly
        // one.
        int shown = adShows();
        // Sleeps past the 3 s animation in real time; drawing the icon after that is what shows
        // the card.
        Thread.sleep(3100);
        drawIcon();
        assertTrue(plugin.card.isShowing());
        // A second draw must not show another dialog, so getShownDialogs stays at one.
        drawIcon();
        assertEquals("the card is bound once per animation", 1, ShadowDialog.getShownDialogs().size());
        assertEquals(cardTitle(Formatter.formatFileSize(controller.get(), 2_000_000_000L)), text(R.id.clean_title));
        View ad = cardView(R.id.native_container);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals("Lime Booster", text(R.id.ad_title));
        assertEquals("Frees memory in one tap", text(R.id.ad_desc));
        ImageView adIcon = (ImageView) cardView(R.id.ad_icon);
        // The ad icon loads off the main thread. This polls up to 100 times at 50 ms, idling the
        // main looper so the answer is applied.
        for (int i = 0; i < 100 && adIcon.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(adIcon.getDrawable());
        shadowOf(HandlerManager.getNormalHandler().getLooper()).idle();
        assertEquals(shown + 1, adShows());

        // With an ad shown, the card closes after five seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(plugin.card.isShowing());
    }

    @Test
    public void topicForThreeClicksBindOnceAnimationOnceUnbindOnStop() throws Exception {
        // Presets the click count to 2. The first tap brings it to 3 and its ad request carries
        // topic=topic-clean; the second tap brings it to 4 and its request carries no topic.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("click_clean_plugin", 2).commit();
        icon.performClick();
        idleAds();
        // Elapsed time of the running animation, compared after the second tap to show the
        // animation kept going.
        long elapsed = ((CleanDrawable) plugin.getIcon()).animator.getElapsed();
        NativeAdCache.init(app);
        // 1.1 s is within the 3 s animation, so the second tap lands while the first animation is
        // still running.
        Thread.sleep(1100);
        icon.performClick();
        idleAds();

        List<AdServiceStandIn.Hit> ads = hits("/ads/launcher_plugin_clean");
        assertEquals(2, ads.size());
        assertTrue(ads.get(0).query, ads.get(0).query.contains("topic=topic-clean"));
        assertFalse(ads.get(1).query, ads.get(1).query.contains("topic"));
        assertEquals(4, PreferenceManager.getDefaultSharedPreferences(app).getInt("click_clean_plugin", 0));
        // Two taps yet one bound connection, so the service was bound only once.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        assertEquals(Arrays.asList(OTHER, OTHER), cleanLogs());
        // The second click came within the 3 s animation: it went on, not started again.
        assertTrue(((CleanDrawable) plugin.getIcon()).animator.getElapsed() >= elapsed + 1100);

        // The launcher's onStop releases every plugin; this one unbinds its service.
        controller.pause().stop();
        // One unbind on stop, and plugin.bound is cleared with it.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertFalse(plugin.bound);
    }

    @Test
    public void oneCleanAtATimeAndOwnPackageNeverKilled() {
        // The first tap binds the service and runs one clean synchronously. From here on,
        // background work is collected rather than run, so cleaning stays set.
        icon.performClick();
        idleAds();
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        // The second startClean arrives while the first is still queued and is refused, so only
        // one task is collected.
        plugin.service.startClean();
        plugin.service.startClean();
        assertEquals(1, background.size());
        // Running the task and then its main-thread completion clears cleaning, after which a new
        // start queues a second task.
        background.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.cleaning);
        plugin.service.startClean();
        assertEquals(2, background.size());
        // Both cleans killed the other app only.
        assertEquals(Arrays.asList(OTHER, OTHER), cleanLogs());
    }

    @Test
    public void cardStaysFiveSecondsWithAdTwoWithoutAndShowsAdOnlyAfterALoad() {
        icon.performClick();
        idleAds();
        // bindCard right after the tap's load shows the ad. The card then closes at exactly 5000
        // ms: still up at 4900, gone at 5000.
        plugin.card.bindCard();
        assertEquals(View.VISIBLE, cardView(R.id.native_container).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(plugin.card.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(plugin.card.isShowing());

        // No load since the last bind: no ad, 2 s; tapping the memory line closes it at once.
        plugin.card.bindCard();
        assertEquals(View.GONE, cardView(R.id.native_container).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(plugin.card.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(plugin.card.isShowing());
        // Tapping clean_content closes the card at once, without waiting for the timeout.
        plugin.card.bindCard();
        cardView(R.id.clean_content).performClick();
        assertFalse(plugin.card.isShowing());
    }

    @Test
    public void adTapOpensTheAdAndClosesTheCardWithoutAdTheTapCloses() {
        icon.performClick();
        idleAds();
        // A tap on the ad disables both clickable areas so a second tap cannot fire, and it swaps
        // the arrow for a progress view while the ad opens.
        plugin.card.bindCard();
        View ad = cardView(R.id.native_container);
        ad.performClick();
        assertFalse(ad.isClickable());
        assertFalse(cardView(R.id.clean_content).isClickable());
        assertEquals(View.VISIBLE, cardView(R.id.progress).getVisibility());
        assertEquals(View.GONE, cardView(R.id.ad_arrow).getVisibility());
        // The click is logged under the Analytics tag with the ad's placement label.
        assertTrue(logs("Analytics").contains("XM_AD: launcher_plugin_clean"));
        assertTrue(plugin.card.isShowing());
        // The ad's answer runs on the main looper. Only then does the card close, drop its ad and
        // start the store listing.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(plugin.card.isShowing());
        assertNull(plugin.card.ad);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.example.limebooster", opened.getDataString());

        // With the ad used up, the next card has none, and a tap on its ad area only closes it
        // without starting anything.
        plugin.card.bindCard();
        cardView(R.id.native_container).performClick();
        assertFalse(plugin.card.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Builds the expected title from the clean_card_title format with the used size, then strips
     * the HTML markup so it compares with the TextView's plain text.
     */
    private static String cardTitle(String used) {
        return android.text.Html.fromHtml(String.format(
                RuntimeEnvironment.getApplication().getString(R.string.clean_card_title), used)).toString();
    }

    /**
     * Three rounds of main, SDK back handler and main again, so work handed back and forth between
     * the two loopers settles. A single round could leave a reply unrun.
     */
    private void idleAds() {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(HandlerManager.getBackHandler().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Measures with 0, 0 (unspecified specs), lays out at that size and draws into a 200 x 200
     * bitmap, so the icon and its CleanDrawable run their draw code as they would on screen.
     */
    private void drawIcon() {
        icon.measure(0, 0);
        icon.layout(0, 0, icon.getMeasuredWidth(), icon.getMeasuredHeight());
        icon.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
    }

    /**
     * Always reads from the most recently shown dialog, which the tests take to be the result
     * card.
     */
    private View cardView(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) cardView(id)).getText().toString();
    }

    /**
     * Matches on a path prefix and keeps the order in which the server recorded the hits.
     */
    private List<AdServiceStandIn.Hit> hits(String prefix) {
        List<AdServiceStandIn.Hit> out = new ArrayList<>();
        for (AdServiceStandIn.Hit hit : server.hits()) {
            if (hit.path.startsWith(prefix)) {
                out.add(hit);
            }
        }
        return out;
    }

    /** Impressions the SDK reported to the ad service. */
    private int adShows() {
        // Only an exact type=adshow query counts.
        int n = 0;
        for (AdServiceStandIn.Hit hit : hits("/log/receive")) {
            n += "type=adshow".equals(hit.query) ? 1 : 0;
        }
        return n;
    }

    /**
     * Messages logged under that tag, in the order they were logged.
     */
    private static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    /** The packages CleanTask killed, in order (the service logs one line each). */
    private static List<String> cleanLogs() {
        List<String> out = logs(CleanService.TAG);
        // Drops the service's lifecycle lines, leaving one entry per killed package; removeAll
        // removes every copy of each.
        out.removeAll(Arrays.asList("onCreate", "onStartCommand"));
        return out;
    }
}
