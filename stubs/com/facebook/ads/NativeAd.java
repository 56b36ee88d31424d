// Stand-in for the Facebook Audience Network SDK's NativeAd; not the network itself. A load answers on the main
// thread: with the next ad a test queued in NativeAd.served, else with a "No fill" error. Nothing is downloaded:
// an image gives its url. See README.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class NativeAd implements Ad {
    /** Test hook: the ads the next loads are served, in order; with none queued a load gets no fill. */
    public static final Queue<ServedAd> served = new ConcurrentLinkedQueue<>();
    /** Test hook: while true, a load never answers (a network that does not respond). */
    public static volatile boolean silent;

    private final String placement;
    private volatile AdListener listener;
    private volatile ServedAd ad;
    private View view;

    /**
     * Ignores the context, which the SDK uses to fetch the ad.
     */
    public NativeAd(Context context, String placement) {
        this.placement = placement;
    }

    /** Sets the listener. */
    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads the ad. */
    public void loadAd() {
        if (silent) {
            return;
        }
        final ServedAd next = served.poll();
        if (next != null) {
            next.placement = placement;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener l = listener;
                if (l == null) {
                    return;
                }
                if (next == null) {
                    l.onError(NativeAd.this, new AdError("No fill"));
                } else {
                    ad = next;
                    l.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    /** Destroys the ad. */
    public void destroy() {
        unregisterView();
        listener = null;
        ad = null;
    }

    /** Is the ad loaded? */
    public boolean isAdLoaded() {
        return ad != null;
    }

    /** Icon image. */
    public Image getAdIcon() {
        return ad == null ? null : ad.icon;
    }

    /** Cover image. */
    public Image getAdCoverImage() {
        return ad == null ? null : ad.cover;
    }

    /** Title. */
    public String getAdTitle() {
        return ad == null ? null : ad.title;
    }

    /** Body. */
    public String getAdBody() {
        return ad == null ? null : ad.body;
    }

    /** Social context. */
    public String getAdSocialContext() {
        return ad == null ? null : ad.socialContext;
    }

    /** Registers the view: a click on it reaches the listener. */
    public void registerViewForInteraction(View view) {
        unregisterView();
        this.view = view;
        // Takes over the view's click listener and tracks clicks only, while the SDK also logs
        // impressions of a registered view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdListener l = listener;
                if (l != null) {
                    l.onAdClicked(NativeAd.this);
                }
            }
        });
    }

    /** Unregisters the view. */
    public void unregisterView() {
        if (view != null) {
            view.setOnClickListener(null);
            view = null;
        }
    }

    /** Shows an ad image in the view (nothing is downloaded: the url becomes its content description). */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
        view.setContentDescription(image == null ? null : image.getUrl());
    }

    /** An ad image. */
    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        /** The image's url. */
        public String getUrl() {
            return url;
        }
    }

    /** Test hook: an ad to serve; placement is set to the placement of the load that took it. */
    public static class ServedAd {
        public final String title;
        public final String body;
        public final String socialContext;
        public final Image icon;
        public final Image cover;
        public volatile String placement;

        public ServedAd(String title, String body, String socialContext, String iconUrl, String coverUrl) {
            this.title = title;
            this.body = body;
            this.socialContext = socialContext;
            this.icon = iconUrl == null ? null : new Image(iconUrl);
            this.cover = coverUrl == null ? null : new Image(coverUrl);
        }
    }
}
