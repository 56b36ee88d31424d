// Stand-in for Glide's entry point under its obfuscated name: hands on to real Glide 3.7.0. See README.
package com.a.a;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.RequestManager;

import java.util.Collections;

public final class f_2 {
    private final RequestManager manager;

    private f_2(RequestManager manager) {
        this.manager = manager;
    }

    /**
     * Like Glide.with(context) for the application: Glide.with(activity) would need the support library.
     */
    public static f_2 a(Context context) {
        return new f_2(new RequestManager(context.getApplicationContext(),
                listener -> listener.onStart(), () -> Collections.emptySet()));
    }

    public Load a(String url) {
        return new Load(manager.load(url));
    }

    /** One load: a(view) shows the image in the view. */
    public static final class Load {
        private final DrawableTypeRequest<String> request;

        Load(DrawableTypeRequest<String> request) {
            this.request = request;
        }

        public void a(ImageView view) {
            request.into(view);
        }
    }
}
