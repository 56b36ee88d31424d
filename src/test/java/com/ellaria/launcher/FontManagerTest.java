/*
 * Checks how FontManager chooses its typeface. The FontManager is read from LauncherAppState after
 * a SwiftLauncher start, and the stored preferences are inspected directly. Typefaces are
 * identified by the family name that the legacy Typeface shadow records, which holds the path or
 * asset they were built from. Files come from a per-test temporary folder, so a missing path is
 * simply a file that was never created.
 */
package com.ellaria.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import org.robolectric.RuntimeEnvironment;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.custom.SwiftLauncher;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FontManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The preferences file the tests seed and read; it must be the one FontManager writes,
        // because the assertions check its keys.
        prefs = app.getSharedPreferences("com.ellaria.launcher.prefs", 0);
    }

    private static FontManager startedFontManager() {
        // Starting the activity leaves a FontManager in LauncherAppState; the activity itself is
        // discarded.
        Robolectric.buildActivity(SwiftLauncher.class).setup();
        return LauncherAppState.getInstance().getFontManager();
    }

    /** The file or asset a (legacy-mode) typeface was made from. */
    private static String source(Typeface typeface) {
        // Works only in legacy graphics mode, where typefaces are shadowed by
        // ShadowLegacyTypeface; the NATIVE-mode test does not call it.
        return ((ShadowLegacyTypeface) Shadow.extract(typeface)).getFontDescription().getFamilyName();
    }

    // Roboto asset by default; an existing custom file is stored and used; disabling drops it.
    @Test
    public void customFontWhenSetAndEnabledElseTheRobotoAsset() throws Exception {
        FontManager fonts = startedFontManager();
        assertTrue(source(fonts.getTypeface()).endsWith("fonts/Roboto-Regular.ttf"));

        // A path to a file that does not exist is refused: the call returns false, nothing is
        // stored and the typeface stays the asset.
        assertFalse(fonts.setCustomFontPath(new File(folder.getRoot(), "missing.ttf").getPath()));
        assertFalse(prefs.contains("CUSTOM_FONT_PATH"));
        assertTrue(source(fonts.getTypeface()).endsWith("fonts/Roboto-Regular.ttf"));

        // newFile creates an empty file; it is enough for setCustomFontPath to accept the path,
        // and the shadow then reports only the file name as the source.
        File custom = folder.newFile("custom.ttf");
        assertTrue(fonts.setCustomFontPath(custom.getPath()));
        assertEquals(custom.getPath(), prefs.getString("CUSTOM_FONT_PATH", null));
        // Accepting a path also sets pref_resetCustomFont to true.
        assertTrue(prefs.getBoolean("pref_resetCustomFont", false));
        assertEquals("custom.ttf", source(fonts.getTypeface()));

        // Disabling switches back to the asset although the custom file still exists.
        fonts.setCustomFontEnabled(false);
        assertTrue(source(fonts.getTypeface()).endsWith("fonts/Roboto-Regular.ttf"));
    }

    // A stored custom font that cannot be loaded falls back to the asset (real font loading).
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void unloadableCustomFontFallsBackToTheAsset() {
        // Seeded before the start, so FontManager finds a path to a file that was never created;
        // commit writes before the activity starts.
        prefs.edit().putString("CUSTOM_FONT_PATH", new File(folder.getRoot(), "gone.ttf").getPath()).commit();
        FontManager fonts = startedFontManager();
        assertNotNull(fonts.getTypeface());
        // In native mode the load really fails: a typeface is still returned, and the first
        // FontManager log message is the error.
        assertEquals("load font error", ShadowLog.getLogsForTag("FontManager").get(0).msg);
    }
}
