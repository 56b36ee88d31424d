// Stand-in for Volley's ImageRequest under its obfuscated name: a real Volley 1.0.19 ImageRequest. See README.
package com.android.c.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.android.c.s;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

public class j extends ImageRequest {
    private final Bitmap.Config config;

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
        this.config = config;
    }

    /**
     * Decodes the image as ImageRequest does; its own parse also reads the cache headers with
     * org.apache.http, which the platform no longer has, so the answer is not cached.
     */
    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        Bitmap bitmap = BitmapFactory.decodeByteArray(response.data, 0, response.data.length, options);
        return bitmap == null ? Response.<Bitmap>error(new ParseError(response)) : Response.success(bitmap, null);
    }
}
