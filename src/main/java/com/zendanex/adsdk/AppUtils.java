/*
 * Static helpers shared by the app and the ad SDK: a lazily created Volley queue, intent and
 * package helpers, analytics that only write to the log, report text built from DeviceInfo, gzip
 * and base64, a blocking HTTP POST, and JSON lines for ad events.
 */
package com.zendanex.adsdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zendanex.adsdk.preload.DeviceInfo;
import com.zendanex.adsdk.report.AdDataUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Small helpers of the app and its ad SDK: the Volley queue, opening URLs, installed-package
 * check, analytics log lines, report texts, gzip, HTTP POST and the "charging now" flag.
 */
public final class AppUtils {

    /** Charging now (or full); written by BatteryChangeReceiver. */
    public static boolean isCharging;

    private static RequestQueue queue;

    /** The app's one Volley queue. */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        // The queue is created once from the application context, so it does not hold on to the
        // first caller's activity; the method is synchronized so that concurrent first calls make
        // only one queue.
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    /** Opens the URL (ACTION_VIEW, new task). */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a context that is not an activity start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Is the package installed? */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags of 0 ask for no extra package details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Logs an analytics event with a label. */
    public static void logEvent(Context context, String event, String label) {
        // The context is not used; both overloads only write an info line to the log.
        Log.i("Analytics", "event=" + event + " label=" + label);
    }

    /** Logs an analytics event with parameters and a value. */
    public static void logEvent(Context context, String event, Map<String, String> params, int value) {
        Log.i("Analytics", "event=" + event + " params=" + params + " value=" + value);
    }

    /** The error report text: device id, system info and stack trace. */
    public static String getErrorReport(Context context, Exception e) {
        return "deviceId=" + DeviceInfo.getDeviceId(context) + "\n" + DeviceInfo.getSystemInfo(context)
                + "\n" + AdDataUtil.stackTraceToString(e);
    }

    /** The preload-error report text. */
    public static String getPreloadErrorReport(Context context, String msg) {
        return "deviceId=" + DeviceInfo.getDeviceId(context) + "\n" + DeviceInfo.getSystemInfo(context)
                + "\npreload error: " + msg;
    }

    /** Gzip of the bytes. */
    public static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(data);
        // Closing finishes the gzip stream and writes its trailer; reading the bytes before that
        // would give incomplete data.
        gzip.close();
        return out.toByteArray();
    }

    /** The key bytes sent with encrypted reports: base64 of the key. */
    public static byte[] encodeKey(byte[] key) {
        return Base64.encode(key, Base64.NO_WRAP);
    }

    /** POSTs the body to url?params with the device id header; the response code, or -1. */
    public static int post(String url, String deviceId, String params, byte[] body) {
        HttpURLConnection connection = null;
        try {
            // params is appended as given after a question mark, so the caller must pass an
            // already encoded query string.
            connection = (HttpURLConnection) new URL(url + "?" + params).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setRequestProperty("deviceid", deviceId);
            // A blocking network call; on the main thread Android rejects it, and that ends as -1.
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            return connection.getResponseCode();
        } catch (Exception e) {
            return -1;
        } finally {
            // The connection is released whether the post worked or not.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** One ad event line (JSON) for AdReporter.sendAdEvent. */
    public static String formatAdEvent(Context context, String adId, String adPlace, String action, Map<String, String> extra) {
        try {
            JSONObject line = new JSONObject();
            // time is the wall-clock milliseconds at the moment of formatting.
            line.put("time", System.currentTimeMillis());
            line.put("pkg", context.getPackageName());
            line.put("adId", adId);
            line.put("adPlace", adPlace);
            line.put("action", action);
            // extra is optional; a null map leaves the key out.
            if (extra != null) {
                line.put("extra", new JSONObject(extra));
            }
            return line.toString();
        } catch (Exception e) {
            // Returns null when the JSON cannot be built, so callers must check for it.
            return null;
        }
    }
}
