/*
 * Replaces WallpaperManager's getDrawable and setResource with an in-memory wallpaper held in
 * static fields. The Application object marks the run: when getDrawable sees an application other
 * than the one recorded, it resets to a plain colour drawable, so a wallpaper set in one test does
 * not carry into the next.
 */
package com.android.launcher3.custom;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the system's wallpaper service, which belongs to the app's host, not to the app.
 * Robolectric 4.18.1's own WallpaperManager shadow cannot load on SDK 35 (it names the API 36
 * class android.app.wallpaper.WallpaperDescription), so every run registers this one instead
 * (src/test/resources/robolectric.properties). It keeps the system wallpaper for the run (the
 * running Application): a plain default drawable until the app sets one from a resource, then that
 * image.
 */
@Implements(WallpaperManager.class)
public class WallpaperServiceStandIn {
    private static Application run;
    private static Drawable wallpaper;
    private static int wallpaperId;

    @Implementation
    protected Drawable getDrawable() {
        // Both methods lock on the class because the fields are static and shared by every
        // WallpaperManager instance.
        synchronized (WallpaperServiceStandIn.class) {
            if (run != RuntimeEnvironment.getApplication()) {
                run = RuntimeEnvironment.getApplication();
                wallpaper = new ColorDrawable(0xff37474f);
            }
            return wallpaper;
        }
    }

    @Implementation
    protected int setResource(int resid) throws IOException {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        try (InputStream in = resources.openRawResource(resid)) {
            Drawable image = new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
            synchronized (WallpaperServiceStandIn.class) {
                // Recording the run here stops the next getDrawable from replacing the new image
                // with the default.
                run = RuntimeEnvironment.getApplication();
                wallpaper = image;
                // The id goes up by one on every call, starting at 1, and is never reset between
                // runs.
                return ++wallpaperId;
            }
        }
    }
}
