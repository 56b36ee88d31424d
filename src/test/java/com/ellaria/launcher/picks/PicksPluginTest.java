/*
 * Drives the launcher's picks page from start to finish under Robolectric. setUp starts the ad
 * service on a temporary folder, installs two packages so the page has something to show as
 * installed, and builds the launcher activity. openPicks finds the picks icon among the home
 * screen's plugin views by its title and returns the dialog the click shows. The tests read
 * colours from the centre pixel of status and icon images, count impressions from the hits the ad
 * service recorded, and wait on the main looper for answers from background threads. Each test
 * opens its own page, and tearDown stops the ad service.
 */
package com.ellaria.launcher.picks;

import static com.android.launcher3.custom.SwiftLauncherTest.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.custom.SwiftLauncher;
import com.android.launcher3.model.PluginInfo;
import com.ellaria.launcher.R;
import com.zendanex.adsdk.AdSdkTesting;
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

import java.util.List;
import java.util.function.BooleanSupplier;

import adservice.AdServiceStandIn;

/** Picks plugin, from its home-screen icon, with ads from the ad-service stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicksPluginTest {
    // Placeholder colours: header installed / not installed, row installed / not installed, ad icons.
    static final int HEADER_IN = 0x4CAF50, HEADER_OUT = 0x9E9E9E, ROW_IN = 0x2E7D32, ROW_OUT = 0xFF9800;
    /**
     * HEADER_* and ROW_* are compared exactly with rgb(), so each must equal the centre pixel of
     * its status image. The two ad icon colours go through assertColor instead, which allows for
     * the precision lost when the icon is decoded.
     */
    static final int RED_PUZZLE_ICON = 0xE53935, ORANGE_NOTES_ICON = 0xFB8C00;

    /**
     * Gives each test an empty folder as the root passed to AdSdkTesting.start; JUnit deletes it
     * afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AdServiceStandIn server;
    private Application app;
    private SwiftLauncher launcher;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Started before the launcher is built, because the page's ad requests are answered by it.
        server = AdSdkTesting.start(tmp.getRoot(), null);
        // Installed so that this one header app shows as installed, while the other five header
        // apps stay not installed.
        install("com.framo.hexflow");
        // Installed so that the ad behind the second list row counts as installed, which the
        // rebound test reads as ROW_IN.
        install("com.example.orangenotes");
        // setup() runs create, start and resume, so the home screen and its plugin views exist
        // before any test looks for them.
        launcher = Robolectric.buildActivity(SwiftLauncher.class).setup().get();
        // Launching may record started activities; clearing them means getNextStartedActivity
        // later returns only what a test's own clicks started.
        shadowOf(app).clearNextStartedActivities();
        // events() is later compared with exact lists, so log lines from launcher start-up are
        // dropped here.
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Registers a bare package with the shadow package manager; only the package name is set.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Clicks the picks icon on the home screen and returns the page's dialog. */
    private Dialog openPicks() {
        // The plugin icons sit under the view tagged "plugins", each tagged with its PluginInfo.
        // The picks one is found by comparing its title with the launcher's picks_title string.
        ViewGroup plugins = (ViewGroup) launcher.getWindow().getDecorView().findViewWithTag("plugins");
        String title = launcher.getString(com.android.launcher3.R.string.picks_title);
        for (int i = 0; i < plugins.getChildCount(); i++) {
            if (title.equals(((PluginInfo) plugins.getChildAt(i).getTag()).title.toString())) {
                plugins.getChildAt(i).performClick();
            }
        }
        // Idling runs whatever the click posted, so the dialog is up before getLatestDialog reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Reads the colour of the centre pixel of the image's bitmap and masks off alpha, so an opaque
     * 0xFF4CAF50 pixel gives 0x4CAF50. Any drawable that is not a BitmapDrawable fails the cast.
     */
    static int rgb(ImageView view) {
        BitmapDrawable d = (BitmapDrawable) view.getDrawable();
        return d.getBitmap().getPixel(d.getBitmap().getWidth() / 2, d.getBitmap().getHeight() / 2) & 0xffffff;
    }

    /** Colours compared per channel within the RGB_565 rounding. */
    public static void assertColor(int expected, int actual) {
        // Checks blue, green and red in turn (shifts 0, 8 and 16), each within 8. Expected
        // 0xE53935 against actual 0xE03C30 differs by 5, 3 and 5, so it passes; a red channel off
        // by 9 fails. Alpha is never compared.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected),
                    Math.abs(((expected >> shift) & 0xff) - ((actual >> shift) & 0xff)) <= 8);
        }
    }

    /** Runs the main looper until the condition holds (Volley answers come from its own threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about five seconds at most. Each pass idles the
        // main looper so answers posted there from other threads get to run. The final assertion
        // fails the test if the condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private int adShows() {
        // Runs what is queued on the SDK's normal handler first, so impression reports posted
        // there have run before the hits are counted.
        shadowOf(HandlerManager.getNormalHandler().getLooper()).idle();
        int n = 0;
        for (AdServiceStandIn.Hit hit : server.hits()) {
            // Counts only hits whose path and whole query match, so a query with any extra
            // parameter is not counted.
            n += "/log/receive".equals(hit.path) && "type=adshow".equals(hit.query) ? 1 : 0;
        }
        return n;
    }

    private static PicksAdapter adapter(Dialog dialog) {
        // ListView wraps its adapter in a HeaderViewListAdapter when header views are added; the
        // PicksAdapter is the adapter wrapped inside.
        ListView list = dialog.findViewById(R.id.picks_list);
        return (PicksAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    // The icon logs and opens the page; header apps show installed or not; the launcher's font.
    @Test
    public void iconOpensPicksPageWithInstalledStatusAndLauncherFont() {
        Dialog dialog = openPicks();

        assertTrue(events().contains("CLICK_PLUGIN: swift_picks"));
        // The same Typeface object from the launcher's font manager must reach the title, a header
        // app name and a subtitle. assertSame checks identity, not merely an equal font.
        Typeface font = LauncherAppState.getInstance().getFontManager().getTypeface();
        assertSame(font, ((TextView) dialog.findViewById(R.id.title_view)).getTypeface());
        assertSame(font, ((TextView) dialog.findViewById(R.id.hex_puzzle)).getTypeface());
        assertSame(font, ((TextView) dialog.findViewById(R.id.galaxyfont_subtitle)).getTypeface());
        // Only the header app installed in setUp shows the installed colour; the five others show
        // HEADER_OUT.
        assertEquals(HEADER_IN, rgb(dialog.findViewById(R.id.hex_flow_status)));
        for (int id : new int[] {R.id.hex_puzzle_status, R.id.plumber_status, R.id.solitaire_status,
                R.id.collage_status, R.id.galaxy_font_status}) {
            assertEquals(HEADER_OUT, rgb(dialog.findViewById(id)));
        }
    }

    // Each header app opens its store listing and logs its fixed label; back closes the page.
    @Test
    public void headerTapsOpenStoreListingsAndBackCloses() {
        Dialog dialog = openPicks();
        int[] items = {R.id.hex_puzzle_item, R.id.hex_flow_item, R.id.plumber_item, R.id.solitaire_item,
                R.id.collage_item, R.id.galaxy_font_item};
        String[] packages = {"com.framo.hexpuzzle", "com.framo.hexflow", "com.zendanex.plumber",
                "com.framo.game.solitaire", "com.zendanex365.collage", "com.monotype.android.font.fontpack.only.galaxyfont"};
        String[] labels = {"hex_puzzle", "flow_hex", "the_cube_legend", "solitaire", "collage_maker", "galaxy_font"};

        // Each pass clears the log so events() holds only this tap's line. It then checks the view
        // intent's market URI, which carries a percent-encoded referrer naming the source and the
        // medium.
        for (int i = 0; i < items.length; i++) {
            ShadowLog.clear();
            dialog.findViewById(items[i]).performClick();
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("market://details?id=" + packages[i] + "&referrer=utm_source%3DSwift%26utm_medium%3Dcpc",
                    intent.getDataString());
            assertEquals(List.of("CLICK_APP: " + labels[i]), events());
        }
        // Opening store listings leaves the page open; only the back button closes it, and only
        // once the main looper has run.
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.back_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    // The picks ads fill the list; a row tap logs, shows progress, and the ad's answer restores the row.
    @Test
    public void listShowsPicksAdsAndRowTapStartsTheAdAction() throws Exception {
        Dialog dialog = openPicks();
        // AdSdkTesting.flush is called before the adapter is read, and the test expects all six
        // picks ads to be present at that point.
        AdSdkTesting.flush();
        PicksAdapter adapter = adapter(dialog);
        assertEquals(6, adapter.getCount());
        // Impressions so far are recorded, so the check after binding row 0 can expect exactly one
        // more.
        int shows = adShows();

        // Passing no view to reuse makes a new row, and making a new row is what counts an
        // impression.
        View row = adapter.getView(0, null, dialog.findViewById(R.id.picks_list));
        ViewHolder holder = (ViewHolder) row.getTag();
        assertEquals("Red Puzzle", holder.title.getText().toString());
        assertEquals("A calm puzzle game in red tiles", holder.subtitle.getText().toString());
        // Row 0's ad package is not installed, so its status icon shows ROW_OUT.
        assertEquals(ROW_OUT, rgb(holder.statusIcon));
        assertEquals(shows + 1, adShows());
        // The icon arrives from a background download; await polls until the image is set before
        // its colour is sampled.
        await(() -> holder.icon.getDrawable() != null);
        assertColor(RED_PUZZLE_ICON, rgb(holder.icon));

        ShadowLog.clear();
        // The tap logs XM_AD with the page's label and swaps the status icon for a progress
        // indicator until the ad answers.
        row.performClick();
        assertEquals(List.of("XM_AD: swift_picks"), events());
        assertEquals(View.VISIBLE, holder.progress.getVisibility());
        assertEquals(View.GONE, holder.statusIcon.getVisibility());

        // The ad's answer is posted to the main looper. Once it runs, the store listing for the
        // ad's package has been started and the row is back to its status icon.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.example.redpuzzle", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, holder.progress.getVisibility());
        assertEquals(View.VISIBLE, holder.statusIcon.getVisibility());
    }

    // Rules: a rebound row shows the newer ad (installed status, icon) and ignores the late icon of the
    // earlier one; only newly made rows count an impression.
    @Test
    public void reboundRowIgnoresLateIconAndCountsNoImpression() throws Exception {
        Dialog dialog = openPicks();
        AdSdkTesting.flush();
        PicksAdapter adapter = adapter(dialog);
        ViewGroup list = dialog.findViewById(R.id.picks_list);
        int shows = adShows();

        // Row 0 is made fresh, which counts one impression. The same view is then passed back as
        // convertView for position 1: getView must return it unchanged, rebound to the second ad,
        // without counting another impression.
        View row = adapter.getView(0, null, list);
        assertSame(row, adapter.getView(1, row, list));
        ViewHolder holder = (ViewHolder) row.getTag();
        assertEquals("Orange Notes", holder.title.getText().toString());
        // The second ad's package was installed in setUp, so the rebound row shows ROW_IN.
        assertEquals(ROW_IN, rgb(holder.statusIcon));
        assertEquals(shows + 1, adShows());

        // Both icon requests were queued; wait for both answers, then only the second ad's icon shows.
        Thread.sleep(300);
        await(() -> holder.icon.getDrawable() != null);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // A late answer for row 0's icon must not overwrite the image, which keeps the second ad's
        // colour after both downloads and a final idle.
        assertColor(ORANGE_NOTES_ICON, rgb(holder.icon));
    }
}
