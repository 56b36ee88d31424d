// Stand-in for the launcher host's LauncherCallbacks interface (not part of this app); see README.
package com.android.launcher3;

import android.content.Intent;
import android.view.View;

import com.android.launcher3.recent.RecentApp;
import com.ellaria.launcher.plugin.LauncherPlugin;

import java.util.List;

/**
 * Hooks the host calls at its lifecycle points and on workspace clicks.
 */
public interface LauncherCallbacks {
	void preOnCreate();
	void onCreate();
	void preOnResume();
	void onResume();
	void onStart();
	void onStop();
	void onPause();
	void onDestroy();
	void onSaveInstanceState();
	void onPostCreate();
	void onNewIntent();
	void onActivityResult();
	void onRequestPermissionsResult();
	void onWindowFocusChanged();
	void onHomeIntent();
	void onTrimMemory();
	void onClickAllAppsButton();
	void onClickWallpaperPicker();
	void onClickSettingsButton();
	void onClickAddWidgetButton();
	void onClickAppShortcut(View v);
	void onClickAppInfo(View v);
	void onClickPlugin(View v);
	LauncherPlugin getPlugin(String title);
	List<RecentApp> getRecentApps();
	Intent getFirstRunIntent();
	boolean hasFirstRunActivity();
}
