/*
 * Turns launcher lifecycle and button hooks into analytics events through the shared Analytics
 * instance. Lifecycle hooks are logged under LIFECYCLE and button hooks under FUNCTION. onResume
 * and onPause also report to StatsAgent, and the settings button also opens SettingsActivity. The
 * click hooks here do nothing and the first-run pair reports no first-run screen, so a subclass
 * has to supply those.
 */
package com.android.launcher3.custom;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherCallbacks;
import com.android.launcher3.SettingsActivity;
import com.stats.agent.StatsAgent;
import com.ellaria.launcher.analytics.Analytics;
import com.ellaria.launcher.analytics.AnalyticsEvent;

/**
 * Base callbacks that log launcher lifecycle and button events to analytics. Most hooks are final,
 * leaving shortcut and app-info clicks, onStop, onDestroy and the first-run pair open to
 * subclasses.
 */
public abstract class SwiftLauncherCallback implements LauncherCallbacks {

	/**
	 * Used as the context for the StatsAgent calls and for building the settings intent.
	 */
	protected final Launcher launcher;

	protected final Analytics logger;

	public SwiftLauncherCallback(Launcher launcher) {
		super();
		Log.i("Swift-IOC", "SwiftLauncherCallback");
		// Fetched once here and shared by every hook of this instance.
		logger = Analytics.getInstance();
		this.launcher = launcher;
	}

	@Override
	public final void preOnCreate() {
		logger.logEvent(AnalyticsEvent.LIFECYCLE, "preOnCreate");
	}

	@Override
	public void onClickAppShortcut(View v) {
	}

	@Override
	public final void onCreate() {
		logger.logEvent(AnalyticsEvent.LIFECYCLE, "onCreate");
	}
	
	@Override
	public final void preOnResume() {
		logger.logEvent(AnalyticsEvent.LIFECYCLE, "preOnResume");
	}

	@Override
	public void onClickAppInfo(View v) {
	}
	
	@Override
	public final void onResume() {
		// Paired with StatsAgent.onPause in onPause, so each resume is matched by a pause report.
		StatsAgent.onResume(launcher);
		// The screen is logged before the lifecycle event on each resume.
		logger.logScreen("Launcher");
		logger.logEvent(AnalyticsEvent.LIFECYCLE, "onResume");
	}
	
	@Override
	public final void onStart() {
		logger.logEvent(AnalyticsEvent.LIFECYCLE, "onStart");
	}
	
	@Override
	public void onStop() {
		logger.logEvent(AnalyticsEvent.LIFECYCLE, "onStop");
	}
	
	@Override
	public final void onPause() {
		StatsAgent.onPause(launcher);
		logger.logEvent(AnalyticsEvent.LIFECYCLE, "onPause");
	}
	
	@Override
	public void onDestroy() {
		logger.logEvent(AnalyticsEvent.LIFECYCLE, "onDestroy");
	}
	
	@Override
	public final void onSaveInstanceState() {
		logger.logEvent(AnalyticsEvent.LIFECYCLE, "onSaveInstanceState");
	}
	
	@Override
	public final void onPostCreate() {
		logger.logEvent(AnalyticsEvent.LIFECYCLE, "onPostCreate");
	}
	
	@Override
	public final void onNewIntent() {
		logger.logEvent(AnalyticsEvent.LIFECYCLE, "onNewIntent");
	}
	
	@Override
	public final void onActivityResult() {
		logger.logEvent(AnalyticsEvent.LIFECYCLE, "onActivityResult");
	}
	
	@Override
	public final void onRequestPermissionsResult() {
		logger.logEvent(AnalyticsEvent.LIFECYCLE, "onRequestPermissionsResult");
	}
	
	@Override
	public final void onWindowFocusChanged() {
		logger.logEvent(AnalyticsEvent.LIFECYCLE, "onWindowFocusChanged");
	}
	
	@Override
	public final void onHomeIntent() {
		logger.logEvent(AnalyticsEvent.LIFECYCLE, "onHomeIntent");
	}
	
	@Override
	public final void onTrimMemory() {
		logger.logEvent(AnalyticsEvent.LIFECYCLE, "onTrimMemory");
	}
	
	@Override
	public final void onClickAllAppsButton() {
		logger.logEvent(AnalyticsEvent.FUNCTION, "onClickAllAppsButton");
	}

	@Override
	public final void onClickWallpaperPicker() {
		logger.logEvent(AnalyticsEvent.FUNCTION, "onClickWallpaperPicker");
	}
	
	@Override
	public final void onClickSettingsButton() {
		logger.logEvent(AnalyticsEvent.FUNCTION, "onClickSettingsButton");
		// Logged before the activity is started, so the event is recorded even if starting
		// SettingsActivity fails.
		launcher.startActivity(new Intent(launcher, SettingsActivity.class));
	}
	
	@Override
	public final void onClickAddWidgetButton() {
		logger.logEvent(AnalyticsEvent.FUNCTION, "onClickAddWidgetButton");
	}
	
	@Override
	public Intent getFirstRunIntent() {
		// Null means no first-run screen, which matches hasFirstRunActivity returning false below.
		return null;
	}
	
	@Override
	public boolean hasFirstRunActivity() {
		return false;
	}
}
