/*
 * Holds the SDK's mutable static settings and a blocking HTTP GET helper, which other classes call
 * from background handlers to read the ad service and images. Both the connect limit and the read
 * limit come from timeoutMillis, and the connection is always disconnected in the finally block,
 * whether the call returns or throws.
 */
package com.zendanex.adsdk.config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fixed settings of the SDK. serverUrl is the ad service (ads, config, reports); it defaults to
 * loopback and can be set with the system property "adsdk.server.url".
 */
public final class AdConfigDefaults {
    public static String serverUrl = System.getProperty("adsdk.server.url", "http://127.0.0.1:8765");
    public static long timeoutMillis = 10000;
    public static long delayMillis = 3000;

    /**
     * GETs the URL: the body, or null when the answer is 404; any other answer but 200 throws.
     */
    public static byte[] get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The same limit applies to both phases, so with the default 10000 a slow connect and a
        // slow read can each take up to 10 seconds.
        connection.setConnectTimeout((int) timeoutMillis);
        connection.setReadTimeout((int) timeoutMillis);
        try {
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_NOT_FOUND) {
                return null;
            }
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies until read returns -1 at end of stream; with a 4096-byte buffer, read blocks
            // for data and does not return 0.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
