// Stand-in for the launcher host's Launcher activity (not part of this app); see README.
package com.android.launcher3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.launcher3.model.AppInfo;
import com.android.launcher3.model.PluginInfo;
import com.android.launcher3.model.ShortcutInfo;
import com.android.launcher3.recent.RecentApp;
import com.ellaria.launcher.plugin.LauncherPlugin;

/**
 * A plain home screen: a row of plugin icons (titles from R.array.plugin_titles), a row of
 * launchable apps, a row of buttons (all apps, wallpaper, widgets, settings) and a row of recent
 * apps. Lifecycle and clicks are forwarded to the LauncherCallbacks.
 */
public class Launcher extends Activity implements View.OnClickListener {

	static final String PREFS = "com.android.launcher3.host.prefs";
	static final String FIRST_RUN_DONE = "first_run_activity_displayed";

	private LauncherCallbacks callbacks;

	private LinearLayout recentRow;
	private View allAppsButton;
	private View wallpaperButton;
	private View widgetsButton;
	private View settingsButton;

	public void setLauncherCallbacks(LauncherCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	static int iconSize(Context context) {
		return Math.round(48 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (callbacks != null) {
			callbacks.preOnCreate();
		}
		super.onCreate(savedInstanceState);
		LauncherAppState.setApplicationContext(getApplicationContext());
		setContentView(createWorkspace());
		if (callbacks != null) {
			callbacks.onCreate();
		}
		SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
		if (callbacks != null && callbacks.hasFirstRunActivity()
				&& !prefs.getBoolean(FIRST_RUN_DONE, false)) {
			prefs.edit().putBoolean(FIRST_RUN_DONE, true).apply();
			startActivity(callbacks.getFirstRunIntent());
		}
	}

	private View createWorkspace() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xffdde8f0);
		root.setPadding(16, 16, 16, 16);

		LinearLayout plugins = addRow(root, "plugins");
		for (String title : getResources().getStringArray(R.array.plugin_titles)) {
			LauncherPlugin plugin = callbacks == null ? null : callbacks.getPlugin(title);
			if (plugin == null) {
				continue;
			}
			BubbleTextView icon = plugin.createIconView(plugins);
			PluginInfo info = new PluginInfo();
			info.title = title;
			info.name = plugin.getClass().getSimpleName();
			info.cellX = plugins.getChildCount();
			addIcon(plugins, icon, title, plugin.getIcon(), info);
		}

		LinearLayout apps = addRow(root, "apps");
		PackageManager pm = getPackageManager();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		for (ResolveInfo ri : pm.queryIntentActivities(main, 0)) {
			AppInfo info = new AppInfo();
			info.title = ri.loadLabel(pm);
			info.intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClassName(ri.activityInfo.packageName, ri.activityInfo.name)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			BubbleTextView icon = new BubbleTextView(this);
			icon.init();
			addIcon(apps, icon, info.title, ri.loadIcon(pm), info);
		}

		LinearLayout buttons = addRow(root, "buttons");
		allAppsButton = addButton(buttons, "All apps");
		wallpaperButton = addButton(buttons, "Wallpaper");
		widgetsButton = addButton(buttons, "Widgets");
		settingsButton = addButton(buttons, "Settings");

		recentRow = addRow(root, "recent_apps");
		return root;
	}

	private LinearLayout addRow(LinearLayout root, String tag) {
		LinearLayout row = new LinearLayout(this);
		row.setTag(tag);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(0, 12, 0, 12);
		HorizontalScrollView scroll = new HorizontalScrollView(this);
		scroll.addView(row);
		root.addView(scroll);
		return row;
	}

	private void addIcon(LinearLayout row, BubbleTextView icon, CharSequence title, Drawable d, Object tag) {
		icon.setText(title);
		icon.setTextColor(0xff202020);
		int size = iconSize(this);
		if (d != null) {
			d.setBounds(0, 0, size, size);
		}
		icon.setCompoundDrawables(null, d, null, null);
		icon.setTag(tag);
		icon.setOnClickListener(this);
		row.addView(icon, new LinearLayout.LayoutParams(size * 2, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private View addButton(LinearLayout row, String text) {
		Button b = new Button(this);
		b.setText(text);
		b.setOnClickListener(this);
		row.addView(b);
		return b;
	}

	private void showRecentApps() {
		recentRow.removeAllViews();
		TextView label = new TextView(this);
		label.setText("Recent:");
		label.setTextColor(0xff202020);
		recentRow.addView(label);
		if (callbacks == null) {
			return;
		}
		for (RecentApp app : callbacks.getRecentApps()) {
			TextView item = new TextView(this);
			item.setText(app.getComponent().flattenToShortString());
			item.setTextColor(0xff0d47a1);
			item.setPadding(16, 0, 0, 0);
			recentRow.addView(item);
		}
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		if (callbacks == null) {
			return;
		}
		if (tag instanceof PluginInfo) {
			callbacks.onClickPlugin(v);
			callbacks.getPlugin(((PluginInfo) tag).title.toString()).onClick();
		} else if (tag instanceof AppInfo) {
			callbacks.onClickAppInfo(v);
			startActivity(((AppInfo) tag).intent);
		} else if (tag instanceof ShortcutInfo) {
			callbacks.onClickAppShortcut(v);
			startActivity(((ShortcutInfo) tag).intent);
		} else if (v == allAppsButton) {
			callbacks.onClickAllAppsButton();
		} else if (v == wallpaperButton) {
			callbacks.onClickWallpaperPicker();
		} else if (v == widgetsButton) {
			callbacks.onClickAddWidgetButton();
		} else if (v == settingsButton) {
			callbacks.onClickSettingsButton();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (callbacks != null) {
			callbacks.onStart();
		}
	}

	@Override
	protected void onResume() {
		if (callbacks != null) {
			callbacks.preOnResume();
		}
		super.onResume();
		if (callbacks != null) {
			callbacks.onResume();
		}
		showRecentApps();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (callbacks != null) {
			callbacks.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (callbacks != null) {
			callbacks.onStop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (callbacks != null) {
			callbacks.onDestroy();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (callbacks != null) {
			callbacks.onSaveInstanceState();
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (callbacks != null) {
			callbacks.onPostCreate();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (callbacks != null) {
			callbacks.onNewIntent();
			if (Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_HOME)) {
				callbacks.onHomeIntent();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (callbacks != null) {
			callbacks.onActivityResult();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (callbacks != null) {
			callbacks.onRequestPermissionsResult();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (callbacks != null) {
			callbacks.onWindowFocusChanged();
		}
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		if (callbacks != null) {
			callbacks.onTrimMemory();
		}
	}
}
