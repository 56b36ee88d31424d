/*
 * Holds the constant authority string for the launcher's settings.
 */
package com.android.launcher3.settings;

public final class SettingsAuthority {

	public static final String AUTHORITY = "com.ellaria.launcher.settings".intern();
}
