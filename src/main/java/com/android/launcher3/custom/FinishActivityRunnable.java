/*
 * Runnable that finishes the given first-run activity when it runs.
 */
package com.android.launcher3.custom;

final class FinishActivityRunnable implements Runnable {

	private FirstSetWallpaperActivity activity;
	
	FinishActivityRunnable(FirstSetWallpaperActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		activity.finish();
	}
	
}
