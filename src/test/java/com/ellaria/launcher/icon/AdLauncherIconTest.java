/*
 * Exercises the ad-icon plugin through its badge icon, its click handling, the ad card and the
 * screen-state reloads, with ads served from a per-test temporary folder through AdSdkTesting. The
 * work crosses several loopers. AdSdkTesting.flush is called before ad state is read, the SDK's
 * normal handler carries the tracking requests, the polling handler carries the card's timed
 * close, and the main looper runs UI work. Each test idles the one it needs before asserting.
 * Results are read as server hits, started activities, Analytics events and pixel colours drawn
 * from the drawables.
 */
package com.ellaria.launcher.icon;

import static com.ellaria.launcher.picks.PicksPluginTest.assertColor;
import static com.ellaria.launcher.picks.PicksPluginTest.await;
import static com.android.launcher3.custom.SwiftLauncherTest.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.Launcher;
import com.android.launcher3.R;
import com.android.launcher3.custom.SwiftLauncher;
import com.android.launcher3.model.PluginInfo;
import com.zalrara.pluto.ads.NativeAdAgent;
import com.zendanex.adsdk.AdSdkTesting;
import com.zendanex.adsdk.nativeads.NativeAd;
import com.zendanex.adsdk.preload.HandlerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import adservice.AdServiceStandIn;

/** Ad-icon plugin, from its home-screen icon, with ads from the ad-service stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdLauncherIconTest {
    // Placeholder colours: base image, badge, the first ad's icon (icon1.png), the card's default icon.
    static final int BASE = 0x9C27B0, BADGE = 0xF44336, CYAN_BROWSER_ICON = 0x00ACC1, CARD_DEFAULT = 0x2196F3;
    /**
     * The fixed store URL expected when no ad is available, compared as the whole data string of
     * the started intent.
     */
    static final String STORE = "market://details?id=com.zendanex365.font&referrer=utm_source%3DSwiftLauncher%26utm_medium%3Dcpc";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AdServiceStandIn server;
    private Application app;
    private Launcher launcher;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server's files live under the temporary folder, which is why noFill can remove the
        // ad answer by deleting a file there.
        server = AdSdkTesting.start(tmp.getRoot(), null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the full home screen, then drops the activities and log entries from the start, so
     * the assertions see only what the test does next.
     */
    private void startLauncher() {
        launcher = Robolectric.buildActivity(SwiftLauncher.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        ShadowLog.clear();
    }

    private void noFill() {
        // Deleting the slot's answer file leaves nothing to serve for launcher_icon_ads; the
        // assert fails the test if the file was not there.
        assertTrue(new File(tmp.getRoot(), "ads/launcher_icon_ads.json").delete());
    }

    /** The ad icon on the home screen. */
    private TextView workspaceIcon() {
        // Finds the plugin whose PluginInfo title equals the ad icon label instead of relying on
        // its position in the row.
        ViewGroup plugins = (ViewGroup) launcher.getWindow().getDecorView().findViewWithTag("plugins");
        String label = launcher.getString(R.string.ad_icon_label);
        for (int i = 0; i < plugins.getChildCount(); i++) {
            if (label.equals(((PluginInfo) plugins.getChildAt(i).getTag()).title.toString())) {
                return (TextView) plugins.getChildAt(i);
            }
        }
        throw new AssertionError("no ad icon");
    }

    /** Colour of the drawable drawn at its bounds, at (x, y). */
    static int pixel(Drawable d, int x, int y) {
        // The bitmap spans from 0 to the bounds' right and bottom edges, so the bounds must start
        // at the origin; the mask drops alpha and leaves 0xRRGGBB for comparison with the colour
        // constants.
        Bitmap bitmap = Bitmap.createBitmap(d.getBounds().right, d.getBounds().bottom, Bitmap.Config.ARGB_8888);
        d.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y) & 0xffffff;
    }

    private int hits(String path, String query) {
        // Idles the SDK's normal handler looper first, so requests queued there have been made
        // before the hits are counted.
        shadowOf(HandlerManager.getNormalHandler().getLooper()).idle();
        int n = 0;
        for (AdServiceStandIn.Hit hit : server.hits()) {
            // A hit counts when its path matches and its query matches exactly; with a null query,
            // any query counts.
            n += path.equals(hit.path) && (query == null || query.equals(hit.query)) ? 1 : 0;
        }
        return n;
    }

    /** The plugin on a host without the app's plugins, so no other ad icon loads the same slot. */
    private AdLauncherIcon pluginOnPlainHost() {
        // A plain Launcher instead of SwiftLauncher, with the plugin built directly on it.
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        return new AdLauncherIcon(launcher);
    }

    /** Waits for the card's timed close (real time) on the polling thread, then runs the dialog's close. */
    private static void runPolling() {
        shadowOf(BackgroundThreads.getInstance().pollingHandler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The home screen's icon is a BadgeDrawable; the loaded ad's icon fills it under the badge,
    // and the impression is tracked.
    @Test
    public void iconShowsTheLoadedAdIconUnderTheBadge() throws Exception {
        startLauncher();
        Drawable icon = workspaceIcon().getCompoundDrawables()[1];
        assertTrue(icon instanceof BadgeDrawable);
        // The bounds start at 0, so right is the icon's width; the checks read the centre and a
        // point 12 pixels in from the top-right corner, where the badge is drawn.
        int size = icon.getBounds().right;

        AdSdkTesting.flush();
        // After the flush, the server has seen exactly one request for the slot and one impression
        // report.
        assertEquals(1, hits("/ads/launcher_icon_ads", null));
        assertEquals(1, hits("/log/receive", "type=adshow"));
        // The ad image arrives asynchronously: the test waits until the centre no longer shows the
        // base colour, then expects the ad icon's colour there while the corner still shows the
        // badge.
        await(() -> pixel(icon, size / 2, size / 2) != BASE);
        assertColor(CYAN_BROWSER_ICON, pixel(icon, size / 2, size / 2));
        assertColor(BADGE, pixel(icon, size - 12, 12));
    }

    // With an ad, a click shows the ad card; its action answer closes it 1.5 s after it was built.
    @Test
    public void clickShowsAdCardThatClosesAfterTheAction() throws Exception {
        startLauncher();
        AdSdkTesting.flush();
        // Time read before the click; the close must come at least 1500 ms later, because the card
        // is built during the click.
        long clicked = System.currentTimeMillis();
        workspaceIcon().performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        ImageView cardIcon = card.findViewById(R.id.ad_card_icon);
        Drawable placeholder = cardIcon.getDrawable();
        // Until the ad image loads, the card's icon is a bitmap of the default colour.
        assertEquals(CARD_DEFAULT, ((BitmapDrawable) placeholder).getBitmap().getPixel(1, 1) & 0xffffff);
        // The ad's action answers at once (a store URL); the card stays until 1.5 s after it was built.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(card.isShowing());
        // The started URL is the one the ad's action answered with, not the fixed STORE listing
        // used when there is no ad.
        assertEquals("market://details?id=com.example.cyanbrowser", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(events().contains("CLICK_PLUGIN: icon_ads"));
        assertEquals("Cyan Browser", ((TextView) card.findViewById(R.id.ad_card_title)).getText().toString());
        assertEquals("Browser", ((TextView) card.findViewById(R.id.ad_card_subtitle)).getText().toString());
        assertEquals("Open", ((TextView) card.findViewById(R.id.ad_card_action)).getText().toString());
        // Waits until the card's icon drawable has been replaced by the loaded ad image.
        await(() -> cardIcon.getDrawable() != placeholder);
        assertColor(CYAN_BROWSER_ICON, ((BitmapDrawable) cardIcon.getDrawable()).getBitmap().getPixel(1, 1) & 0xffffff);
        runPolling();
        assertFalse(card.isShowing());
        assertTrue(System.currentTimeMillis() - clicked >= 1500);
    }

    // Rule: with no ad the click opens the fixed store listing and shows no card.
    @Test
    public void clickWithoutAdOpensStoreListing() {
        // The answer file is removed before the launcher starts, so the first load already finds
        // no ad.
        noFill();
        startLauncher();
        AdSdkTesting.flush();
        // The latest dialog before the click; getting the same one back afterwards shows the click
        // opened no new dialog, even if an earlier one existed.
        Dialog before = ShadowDialog.getLatestDialog();

        workspaceIcon().performClick();

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(STORE, intent.getDataString());
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    // Rule: the timed close closes and releases only a card still showing.
    @Test
    public void cardClosesAndReleasesTheAdOnlyWhileShowing() {
        AdLauncherIcon plugin = pluginOnPlainHost();
        // getIcon starts the ad load, and after the flush the plugin's nativeAd is set.
        plugin.getIcon();
        AdSdkTesting.flush();
        NativeAd ad = plugin.nativeAd;
        assertNotNull(ad);
        // Two holders are bound to the same ad; one is dismissed, and the main idle runs that
        // dismissal before the timed closes are run.
        AdCardHolder shown = new AdCardHolder(launcher, launcher);
        AdCardHolder closed = new AdCardHolder(launcher, launcher);
        shown.bindAd(ad);
        closed.bindAd(ad);
        closed.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        runPolling();
        // The timed close dismissed the card still showing and cleared its ad, while the holder
        // dismissed earlier kept its reference.
        assertFalse(shown.isShowing());
        assertNull(shown.nativeAd);
        assertSame(ad, closed.nativeAd);
    }

    // Rules: screen-on reloads only once the badge exists; a null ad or a failed load keeps the ad and badge.
    @Test
    public void screenOnReloadsOnlyAfterBadgeAndNullOrFailedAdKeepsState() throws Exception {
        AdLauncherIcon plugin = pluginOnPlainHost();
        // A screen-on before getIcon has made the badge loads nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        AdSdkTesting.flush();
        assertNull(plugin.nativeAd);

        Drawable badge = plugin.getIcon();
        int size = badge.getBounds().right;
        // Right after getIcon the centre shows the base image, because the ad image has not been
        // drawn yet.
        assertColor(BASE, pixel(badge, size / 2, size / 2));
        AdSdkTesting.flush();
        assertNotNull(plugin.nativeAd);
        // Clearing nativeAd by hand makes any later non-null value the result of a new load.
        plugin.nativeAd = null;
        Thread.sleep(1100); // the SDK refuses a second request of one slot within 1 s
        // Screen-off loads nothing, as nativeAd stays null; only the following screen-on fills it
        // again.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AdSdkTesting.flush();
        assertNull(plugin.nativeAd);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        AdSdkTesting.flush();
        assertNotNull(plugin.nativeAd);
        await(() -> pixel(badge, size / 2, size / 2) != BASE);

        NativeAd kept = plugin.nativeAd;
        // A listener answer of null leaves the stored ad in place.
        new IconAdListener(plugin).onAdLoaded(null);
        // The answer file is removed and the agent initialised again before loadAd is called
        // directly; the failed load must keep the earlier ad and the icon's ad image.
        noFill();
        NativeAdAgent.init(app);
        plugin.loadAd();
        AdSdkTesting.flush();
        assertSame(kept, plugin.nativeAd);
        assertColor(CYAN_BROWSER_ICON, pixel(badge, size / 2, size / 2));
    }
}
