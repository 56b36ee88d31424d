// Stand-in for the launcher host's AppInfo model (not part of this app); see README.
package com.android.launcher3.model;

import android.content.Intent;

/** A launchable app on the workspace. */
public class AppInfo {
	public Intent intent;
	public CharSequence title;
}
