// Stand-in for the Facebook Audience Network SDK's native ad (obfuscated name com.facebook.ads.p); not the
// network itself. A load answers on the main thread: with the next ad a test queued in p.served, else with a
// "No fill" error. Nothing is downloaded: an image gives its url. See README.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.a.a.d.c.r;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class p extends r {
    /** Test hook: the ads the next loads are served, in order; with none queued a load gets no fill. */
    public static final Queue<Ad> served = new ConcurrentLinkedQueue<>();
    /** Test hook: while true, a load never answers (a network that does not respond). */
    public static volatile boolean silent;

    private final String placement;
    private volatile h listener;
    private volatile Ad ad;
    private View view;

    public p(Context context, String placement) {
        this.placement = placement;
    }

    /** Sets the listener. */
    public void a(h listener) {
        this.listener = listener;
    }

    /** Loads the ad. */
    public void e() {
        if (silent) {
            return;
        }
        final Ad next = served.poll();
        if (next != null) {
            next.placement = placement;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                h l = listener;
                if (l == null) {
                    return;
                }
                if (next == null) {
                    l.a(p.this, new g("No fill"));
                } else {
                    ad = next;
                    l.a(p.this);
                }
            }
        });
    }

    /** Destroys the ad. */
    public void f() {
        u();
        listener = null;
        ad = null;
    }

    /** Is the ad loaded? */
    public boolean g() {
        return ad != null;
    }

    /** Icon image. */
    public Image h() {
        return ad == null ? null : ad.icon;
    }

    /** Cover image. */
    public Image i() {
        return ad == null ? null : ad.cover;
    }

    /** Title. */
    public String j() {
        return ad == null ? null : ad.title;
    }

    /** Body. */
    public String k() {
        return ad == null ? null : ad.body;
    }

    /** Social context. */
    public String l() {
        return ad == null ? null : ad.socialContext;
    }

    /** Registers the view: a click on it reaches the listener. */
    public void a(View view) {
        u();
        this.view = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                h l = listener;
                if (l != null) {
                    l.b(p.this);
                }
            }
        });
    }

    /** Unregisters the view. */
    public void u() {
        if (view != null) {
            view.setOnClickListener(null);
            view = null;
        }
    }

    /** Shows an ad image in the view (nothing is downloaded: the url becomes its content description). */
    public static void a(Image image, ImageView view) {
        view.setContentDescription(image == null ? null : image.a());
    }

    /** An ad image. */
    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        /** The image's url. */
        public String a() {
            return url;
        }
    }

    /** Test hook: an ad to serve; placement is set to the placement of the load that took it. */
    public static class Ad {
        public final String title;
        public final String body;
        public final String socialContext;
        public final Image icon;
        public final Image cover;
        public volatile String placement;

        public Ad(String title, String body, String socialContext, String iconUrl, String coverUrl) {
            this.title = title;
            this.body = body;
            this.socialContext = socialContext;
            this.icon = iconUrl == null ? null : new Image(iconUrl);
            this.cover = coverUrl == null ? null : new Image(coverUrl);
        }
    }
}
