// Stand-in for the Google Mobile Ads (AdMob) SDK's AdLoader; not the network itself. A load answers on the
// main thread: with the next ad a test queued in AdLoader.served (when that format was asked for), else
// with onAdFailedToLoad(3), AdMob's no-fill code. See README.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AdLoader {
    /** Test hook: the ads (NativeContentAd or NativeAppInstallAd) the next loads serve, in order. */
    public static final Queue<NativeAd> served = new ConcurrentLinkedQueue<>();

    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /**
     * The request is ignored, and each load takes one queued ad whatever format was asked for. An
     * ad whose format has no listener is dropped and reported as no fill.
     */
    public void loadAd(AdRequest request) {
        final NativeAd next = served.poll();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (next instanceof NativeContentAd && builder.contentListener != null) {
                    builder.contentListener.onContentAdLoaded((NativeContentAd) next);
                } else if (next instanceof NativeAppInstallAd && builder.installListener != null) {
                    builder.installListener.onAppInstallAdLoaded((NativeAppInstallAd) next);
                } else if (builder.adListener != null) {
                    builder.adListener.onAdFailedToLoad(3);
                }
            }
        });
    }

    public static class Builder {
        private NativeAppInstallAd.OnAppInstallAdLoadedListener installListener;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private AdListener adListener;

        /**
         * Context and ad unit id are ignored here.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            installListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        /**
         * Options are ignored here.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
