/*
 * Launcher activity that installs a DefaultLauncherCallback before the base onCreate runs.
 */
package com.android.launcher3.custom;

import android.os.Bundle;

import com.android.launcher3.Launcher;

public class SwiftLauncher extends Launcher {
	private DefaultLauncherCallback callback = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Reuses the existing callback if onCreate runs again on the same instance.
		if (callback == null) {
			callback = new DefaultLauncherCallback(this);
		}
		// Set before super.onCreate so the base creation already uses these callbacks.
		setLauncherCallbacks(callback);
		super.onCreate(savedInstanceState);
	}
}
