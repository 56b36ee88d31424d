/*
 * Event kinds passed to Analytics.logEvent, which logs each one by its constant name.
 */
package com.ellaria.launcher.analytics;

/**
 * Kinds of analytics events the launcher records.
 */
public enum AnalyticsEvent {
    LIFECYCLE,
    FUNCTION,
    CLICK_APP_SHORTCUT,
    CLICK_PLUGIN,
    CLICK_APP,
    XM_AD
}
