// Stand-in for Volley's RequestQueue under its obfuscated name: hands on to a real Volley 1.0.19 queue. See README.
package com.android.c;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class q {
    private final RequestQueue queue;

    public q(Context context) {
        this.queue = Volley.newRequestQueue(context);
    }

    /**
     * Adds the request to the queue.
     */
    public void a(Request<?> request) {
        queue.add(request);
    }
}
