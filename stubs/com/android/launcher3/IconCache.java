// Stand-in for the launcher host's IconCache (not part of this app); see README.
package com.android.launcher3;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Gives the default icon: a plain grey bitmap of the launcher icon size (48 dp).
 */
public final class IconCache {

	private final Bitmap defaultIcon;

	IconCache(Context context) {
		int size = Launcher.iconSize(context);
		defaultIcon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		defaultIcon.eraseColor(0xff9e9e9e);
	}

	public Bitmap getDefaultIcon() {
		return defaultIcon;
	}
}
