/*
 * Creates two background looper threads and a main-thread handler on first use and holds them in
 * static fields. initHandlers must run before any getter is used, because the getters return the
 * fields as they are, which is null before the first call.
 */
package com.zendanex.adsdk.preload;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The SDK's three handlers: the back thread (loading), the normal thread (reporting, timeouts)
 * and the main thread (listener callbacks).
 */
public final class HandlerManager {

	private static Handler backHandler;
	private static Handler normalHandler;
	private static Handler mainHandler;

	/**
	 * Starts the two threads once; later calls keep them.
	 */
	public static synchronized void initHandlers() {
		// Each handler is created only if it is absent, and the class lock serialises calls, so
		// each thread is started once however often this runs.
		if (backHandler == null) {
			HandlerThread back = new HandlerThread("adsdk-back");
			back.start();
			backHandler = new Handler(back.getLooper());
		}
		if (normalHandler == null) {
			HandlerThread normal = new HandlerThread("adsdk-normal");
			normal.start();
			normalHandler = new Handler(normal.getLooper());
		}
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
	}

	public static Handler getBackHandler() {
		return backHandler;
	}

	public static Handler getNormalHandler() {
		return normalHandler;
	}

	public static Handler getMainHandler() {
		return mainHandler;
	}
}
