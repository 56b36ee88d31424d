// Stand-in for the launcher host's ShortcutInfo model (not part of this app); see README.
package com.android.launcher3.model;

import android.content.ComponentName;
import android.content.Intent;

/** A shortcut on the workspace. */
public class ShortcutInfo {
	public CharSequence title;
	public Intent intent;
	public long container;
	public long screenId;
	public int cellX;
	public int cellY;
	public int spanX = 1;
	public int spanY = 1;

	public ComponentName getTargetComponent() {
		return intent == null ? null : intent.getComponent();
	}
}
