/*
 * Background thread that sets the system wallpaper from the bundled first-run raw resource through
 * WallpaperManager; an IOException is only printed.
 */
package com.android.launcher3.custom;

import android.app.WallpaperManager;

import com.android.launcher3.R;

import java.io.IOException;

final class WallpaperSetterThread extends java.lang.Thread {

	private FirstSetWallpaperActivity activity;

	WallpaperSetterThread(FirstSetWallpaperActivity activity) {
	    super();
	    this.activity = activity;
	}
	
	@Override
	public final void run() {
		WallpaperManager wm = WallpaperManager.getInstance(activity);
		try {
			wm.setResource(R.raw.first_run_wallpaper);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
