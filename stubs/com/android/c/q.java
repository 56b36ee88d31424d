// Stand-in for Volley's RequestQueue under its obfuscated name: hands on to a real Volley 1.0.19 queue. See README.
package com.android.c;

import android.content.Context;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

public class q {
    private final RequestQueue queue;

    /**
     * The queue Volley.newRequestQueue builds, but over HttpURLConnection: Volley 1.0.19's own network
     * classes need org.apache.http, which the platform no longer has.
     */
    public q(Context context) {
        this.queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")), new UrlNetwork());
        this.queue.start();
    }

    /**
     * Adds the request to the queue.
     */
    public void a(Request<?> request) {
        queue.add(request);
    }

    /** GET of the request's URL; the body and the status code go back to Volley. */
    private static final class UrlNetwork implements Network {
        @Override
        public NetworkResponse performRequest(Request<?> request) throws VolleyError {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                connection.setConnectTimeout(request.getTimeoutMs());
                connection.setReadTimeout(request.getTimeoutMs());
                try {
                    int status = connection.getResponseCode();
                    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                    NetworkResponse response = new NetworkResponse(status, body.toByteArray(),
                            Collections.<String, String>emptyMap(), false);
                    if (status < 200 || status > 299) {
                        throw new ServerError(response);
                    }
                    return response;
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                throw new NoConnectionError(e);
            }
        }
    }
}
