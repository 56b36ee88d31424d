// Stand-in for Volley's ImageRequest under its obfuscated name: a real Volley 1.0.19 ImageRequest. See README.
package com.android.c.a;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.c.s;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

public class j extends ImageRequest {

    public j(String url, final s listener, Bitmap.Config config, byte unused) {
        this(url, listener, config);
    }

    public j(String url, final s listener, Bitmap.Config config) {
        super(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                listener.a(bitmap);
            }
        }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, config, null);
    }
}
