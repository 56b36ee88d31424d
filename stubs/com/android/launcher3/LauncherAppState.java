// Stand-in for the launcher host's LauncherAppState (not part of this app); see README.
package com.android.launcher3;

import android.content.Context;

import com.ellaria.launcher.FontManager;

/**
 * The host's app-wide state: one FontManager and one IconCache for the application context,
 * which the Launcher sets when it is created.
 */
public final class LauncherAppState {

	private static Context appContext;
	private static LauncherAppState instance;

	private final FontManager fontManager;
	private final IconCache iconCache;

	private LauncherAppState(Context context) {
		fontManager = new FontManager(context);
		iconCache = new IconCache(context);
	}

	static void setApplicationContext(Context context) {
		if (appContext != context) {
			appContext = context;
			instance = null;
		}
	}

	public static LauncherAppState getInstance() {
		if (instance == null) {
			instance = new LauncherAppState(appContext);
		}
		return instance;
	}

	public FontManager getFontManager() {
		return fontManager;
	}

	public IconCache getIconCache() {
		return iconCache;
	}
}
