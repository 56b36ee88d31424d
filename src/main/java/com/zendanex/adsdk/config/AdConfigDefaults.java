package com.zendanex.adsdk.config;

/**
 * Fixed settings of the SDK. serverUrl is the ad service (ads, config, reports); it defaults to
 * loopback and can be set with the system property "adsdk.server.url".
 */
public final class AdConfigDefaults {
    public static String serverUrl = System.getProperty("adsdk.server.url", "http://127.0.0.1:8765");
    public static long timeoutMillis = 10000;
    public static long delayMillis = 3000;
}
