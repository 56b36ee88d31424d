/*
 * Static helpers that gather the device id and a system summary for reports, allow sending only
 * while a network is connected, and fetch images on the back handler. Fetched images go into a
 * process-wide map keyed by URL, which is written under its own lock.
 */
package com.zendanex.adsdk.preload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.zendanex.adsdk.config.AdConfigDefaults;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * What reports say about the device, whether they may be sent now, and preloaded images.
 */
public final class DeviceInfo {

	private static final Map<String, Bitmap> images = new HashMap<>();

	/**
	 * The device's ANDROID_ID, or "unknown" when it has none.
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "unknown" : id;
	}

	public static String getSystemInfo(Context context) {
		// Joins key=value pairs with semicolons, for example
		// "model=M;brand=B;os=14;sdk=34;locale=en_US;pkg=p".
		return "model=" + Build.MODEL + ";brand=" + Build.BRAND + ";os=" + Build.VERSION.RELEASE
				+ ";sdk=" + Build.VERSION.SDK_INT + ";locale=" + Locale.getDefault()
				+ ";pkg=" + context.getPackageName();
	}

	/**
	 * Error reports need a network connection.
	 */
	public static boolean isErrorSendAllowed(Context context) {
		return isConnected(context);
	}

	/**
	 * Data reports need a network connection.
	 */
	public static boolean isDataSendAllowed(Context context) {
		return isConnected(context);
	}

	/**
	 * Both send checks use this one test, so they always agree; a missing connectivity service or
	 * no active network counts as offline.
	 */
	private static boolean isConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Fetches the image on the back handler and keeps it for later use.
	 */
	public static void preloadImage(final String url) {
		HandlerManager.getBackHandler().post(new Runnable() {
			@Override
			public void run() {
				try {
					// A 404 makes data null, so data.length throws and the catch below drops the
					// preload like any other failure.
					byte[] data = AdConfigDefaults.get(url);
					// decodeByteArray returns null for bytes it cannot decode, and that null is
					// still stored under the URL.
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					synchronized (images) {
						// A later preload of the same URL replaces the stored bitmap.
						images.put(url, bitmap);
					}
				} catch (Exception e) {
					// not kept; the next preload tries again
				}
			}
		});
	}
}
