/*
 * Extends the base launcher callbacks with a title-keyed table of plugins and a shared list of up
 * to three recently clicked apps. The constructor builds the clean, picks and ad-icon plugins and
 * registers each one by its title or label, and getPlugin looks them up. Shortcut and app-drawer
 * clicks both log an analytics event, then move the clicked component to the front of the recent
 * list, which getRecentApps hands out as is. onStop releases each plugin in the table, while
 * onDestroy unregisters only the ad icon's screen receiver.
 */
package com.android.launcher3.custom;

import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.android.launcher3.Launcher;
import com.android.launcher3.model.AppInfo;
import com.android.launcher3.model.PluginInfo;
import com.android.launcher3.model.ShortcutInfo;
import com.android.launcher3.recent.RecentApp;
import com.ellaria.launcher.analytics.AnalyticsEvent;
import com.ellaria.launcher.icon.AdLauncherIcon;
import com.ellaria.launcher.picks.PicksPlugin;
import com.ellaria.launcher.plugin.LauncherPlugin;
import com.xm.taskclean.CleanPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class DefaultLauncherCallback extends SwiftLauncherCallback {
	
	/**
	 * Static, so this one list is shared by every instance of this callback in the process;
	 * getRecentApps returns this same list object.
	 */
	private final static List<RecentApp> recentApps = new ArrayList<RecentApp>();
	
	/**
	 * An equal key on a later put replaces the earlier plugin, so that plugin could no longer be
	 * found by getPlugin or released in onStop.
	 */
	private final HashMap<String, LauncherPlugin> handlers = new HashMap<String, LauncherPlugin>();

	/**
	 * Kept in a field so onDestroy can reach its screen receiver.
	 */
	private final AdLauncherIcon adIcon;
	
	public DefaultLauncherCallback(Launcher launcher) {
		super(launcher);
		CleanPlugin cPlug = new CleanPlugin(launcher);
		PicksPlugin picksPlugin = new PicksPlugin(launcher);
		adIcon = new AdLauncherIcon(launcher);
		
		handlers.put(cPlug.getTitle(), cPlug);
		handlers.put(picksPlugin.getTitle(), picksPlugin);
		handlers.put(adIcon.getLabel(), adIcon);
	}

	@Override
	public final LauncherPlugin getPlugin(String title) {
		// Returns null for a title that was never registered.
		return handlers.get(title);
	}

	@Override
	public final void onClickAppShortcut(View v) {
		super.onClickAppShortcut(v);
		// The clicked view's tag must be a ShortcutInfo, or the cast throws ClassCastException.
		ShortcutInfo si = (ShortcutInfo)v.getTag();
		
		Log.i("Swift-IOC", "onClickAppShortcut:"+si.toString());
		
		ComponentName component = si.getTargetComponent();
		if (component != null) {
			logger.logEvent(AnalyticsEvent.CLICK_APP_SHORTCUT, "ShortcutInfo(title="+si.title+" intent="+si.intent.getComponent().toShortString() +" container="+ si.container +" screen="+ si.screenId + " cellX=" + si.cellX+ " cellY=" + si.cellY+ " spanX=" + si.spanX + " spanY=" + si.spanY);
			RecentApp recentApp = new RecentApp(component);
			Log.i("Swift-IOC", recentApp.toString());
			// An app already in the list leaves its old place and is moved to the front below.
			for (RecentApp rs : recentApps) {
				if (rs.equals(recentApp)) {
					// The break right after remove ends the loop before the iterator is used
					// again, which avoids a ConcurrentModificationException.
					recentApps.remove(rs);
					break;
				} 
			}
			// Example: with [A, B, C], clicking B gives [B, A, C]; clicking D gives [D, A, B, C],
			// and index 3 is then dropped, leaving [D, A, B].
			recentApps.add(0, recentApp);
			if (recentApps.size() > 3) {
				recentApps.remove(3);
			}
		}
		Log.i("Swift-IOC", "size>>:"+recentApps.size());
		
	}

	@Override
	public final void onClickPlugin(View v) {
		// The tag must be a PluginInfo; this click is only logged and does not touch the recent
		// list.
		PluginInfo info = (PluginInfo)v.getTag();
		logger.logEvent(AnalyticsEvent.CLICK_PLUGIN, "PluginInfo(title=" + info.title + " name=" + info.name + " container="+ info.container +" screen="+ info.screenId + " cellX=" + info.cellX+ " cellY=" + info.cellY+ " spanX=" + info.spanX + " spanY=" + info.spanY);
	}

	@Override
	public final void onClickAppInfo(View v) {
		super.onClickAppInfo(v);
		AppInfo info = (AppInfo)v.getTag();
		ComponentName name = info.intent.getComponent();
		
		// A component-less intent records nothing; only the size is logged.
		if (name != null) {
			Log.i("Swift-IOC", "onClickAppInfoActivity:"+name.toString());
			logger.logEvent(AnalyticsEvent.CLICK_APP, name.toShortString());
			RecentApp recentApp = new RecentApp(name);
			Log.i("Swift-IOC", recentApp.toString());
			// Same rule as for shortcuts: an app already present is moved to the front.
			for (RecentApp rs : recentApps) {
				if (rs.equals(recentApp)) {
					recentApps.remove(rs);
					break;
				} 
			}
			recentApps.add(0, recentApp);
			if (recentApps.size() > 3) {
				recentApps.remove(3);
			}
		}
		Log.i("Swift-IOC", "size>>>:"+recentApps.size());
	}
	
	@Override
	public final void onStop() {
		super.onStop();
		// Each plugin is released after the lifecycle event has been logged.
		for (LauncherPlugin lp : handlers.values()) {
			lp.release();
		}
	}
	
	@Override
	public final void onDestroy() {
		super.onDestroy();
		// The plugins outlive a stop, so the ad icon's screen receiver goes only with the launcher.
		adIcon.unregisterScreenReceiver();
	}
	
	@Override
	public final Intent getFirstRunIntent() {
		Intent startIntent = new Intent(launcher, FirstSetWallpaperActivity.class);
		startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return startIntent;
	}
	
	@Override
	public final boolean hasFirstRunActivity() {
		return getFirstRunIntent() != null;
	}
	
	@Override
	public final List<RecentApp> getRecentApps() {
		Log.i("Swift-IOC", "size:"+recentApps.size());
		return recentApps;
	}
	
}
