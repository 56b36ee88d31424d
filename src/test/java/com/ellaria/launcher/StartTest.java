/*
 * Runs the app's start end to end with native graphics. The test application must be
 * SwiftApplication, and a SwiftLauncher start must show every title of the plugin_titles array
 * with an icon. The first start must launch FirstSetWallpaperActivity, and a second start must
 * not. Along the way the test prints a text outline of both screens to standard output and saves a
 * PNG of the home screen. An ad-service server is started from stub data before each test and
 * stopped after it, so ad requests made during the start get answers.
 */
package com.ellaria.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.launcher3.custom.FirstSetWallpaperActivity;
import com.android.launcher3.custom.SwiftLauncher;
import com.android.launcher3.model.PluginInfo;

import adservice.AdServiceStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README's start command): manifest -> SwiftApplication -> SwiftLauncher's home
 * screen, then the first-run screen that the first start opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    private AdServiceStandIn server;

    @Before
    public void startAdService() throws Exception {
        // Responses come from stubs/adservice/data, a path relative to the working directory of
        // the test run.
        server = AdServiceStandIn.start(new File("stubs/adservice/data"));
    }

    @After
    public void stopAdService() {
        // Runs after every test, whether it passed or failed.
        server.stop();
    }

    @Test
    public void startsHomeScreenWithThePluginsAndFirstRunOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SwiftApplication);

        ActivityController<SwiftLauncher> controller = Robolectric.buildActivity(SwiftLauncher.class).setup();
        View root = controller.get().getWindow().getDecorView();
        List<String> plugins = new ArrayList<>();
        StringBuilder screen = new StringBuilder("Home screen:\n");
        // Walks the visible view tree once, collecting the plugin titles and building the printed
        // outline.
        describe(root, plugins, screen);
        System.out.print(screen);
        String[] titles = app.getResources().getStringArray(com.android.launcher3.R.array.plugin_titles);
        // The array must hold exactly three titles, and each one must be among the labels found on
        // screen.
        assertEquals(3, titles.length);
        for (String title : titles) {
            assertTrue(title, plugins.contains(title));
        }
        // Written under target, relative to the working directory.
        screenshot(root, new File("target/home-screen.png"));

        // The first start launched the first-run activity; the intent it used is used again to
        // build that activity here.
        Intent firstRun = shadowOf(app).getNextStartedActivity();
        assertEquals(FirstSetWallpaperActivity.class.getName(), firstRun.getComponent().getClassName());
        StringBuilder firstRunScreen = new StringBuilder("First-run screen:\n");
        describe(Robolectric.buildActivity(FirstSetWallpaperActivity.class, firstRun).setup().get()
                .getWindow().getDecorView(), new ArrayList<>(), firstRunScreen);
        System.out.print(firstRunScreen);
        // The check is indexOf greater than 0 rather than not -1, because the header line sits at
        // offset 0 and any real match lies after it.
        assertTrue(firstRunScreen.indexOf(app.getString(com.android.launcher3.R.string.first_run_start)) > 0);
        // The queue was drained by the read above, so null means this second start opened no
        // first-run screen or any other activity.
        Robolectric.buildActivity(SwiftLauncher.class).setup();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Skips a view that is not VISIBLE together with its whole subtree. Non-empty TextViews are
     * printed one per line with an indent; those tagged with a PluginInfo are marked, must carry a
     * top compound drawable, and have their text collected. Children are visited depth first in
     * child order.
     */
    private static void describe(View v, List<String> plugins, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            TextView tv = (TextView) v;
            boolean plugin = v.getTag() instanceof PluginInfo;
            if (plugin) {
                assertNotNull(tv.getText() + " has an icon", tv.getCompoundDrawables()[1]);
                plugins.add(tv.getText().toString());
            }
            out.append(plugin ? "  [plugin] " : "  ").append(tv.getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                describe(((ViewGroup) v).getChildAt(i), plugins, out);
            }
        }
    }

    private static void screenshot(View root, File file) throws Exception {
        // Measures and lays out the tree at exactly 720 by 1280 pixels, matching the bitmap, so
        // the drawing fills it.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The result of mkdirs is ignored; if the directory cannot be made, the failure appears
        // when the stream opens.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
