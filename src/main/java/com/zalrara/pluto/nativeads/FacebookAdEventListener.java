package com.zalrara.pluto.nativeads;

import android.os.Handler;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.zalrara.pluto.ads2.AdNotifier;
import com.zendanex.adsdk.nativeads.AdCardListener;
import com.zendanex.adsdk.nativeads.AdClickListener;
import com.zendanex.adsdk.nativeads.NativeAd;
import com.zendanex.adsdk.nativeads.NativeAdRequest;
import com.zendanex.adsdk.preload.HandlerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles SDK callbacks for one ad. onAdLoaded builds and reports the NativeAd, onAdClicked reports a
 * click, and onError reports error 1013.
 */
final class FacebookAdEventListener implements AdListener {
    private Runnable timeoutTask;
    private com.facebook.ads.NativeAd ad;
    private AdCardListener listener;
    private FacebookNativeProvider provider;
    private String oid;
    private NativeAdRequest request;

    FacebookAdEventListener(FacebookNativeProvider provider, Runnable timeoutTask, AdCardListener listener,
            com.facebook.ads.NativeAd ad, String oid, NativeAdRequest request) {
        this.provider = provider;
        this.timeoutTask = timeoutTask;
        this.listener = listener;
        this.ad = ad;
        this.oid = oid;
        this.request = request;
    }

    @Override
    public final void onAdLoaded(Ad ad) {
        // Removing the timeout task first keeps it from reporting 1014 after this result.
        if (!provider.timedOut) {
            Handler handler = HandlerManager.getNormalHandler();
            handler.removeCallbacks(timeoutTask);

            NativeAd nativeAd = null;

            if (this.ad != null) {

                    // Extras carry title, description and strategy, which are attached to the show
                    // and click events.
                    Map<String, String> extras = new HashMap<>();

                NativeAd adItem = new NativeAd();

                if (this.ad.getAdIcon() != null) {
                    adItem.setIconUrl(this.ad.getAdIcon().getUrl());
                }

                if (this.ad.getAdBody() != null) {
                    adItem.setDescription(this.ad.getAdBody());
                    extras.put("desc", this.ad.getAdBody());
                }

                if (this.ad.getAdTitle() != null) {
                    adItem.setTitle(this.ad.getAdTitle());
                    extras.put("title", this.ad.getAdTitle());
                }

                    adItem.setSource("FB");

                    adItem.setOid(oid);

                extras.put("strategy", "FB");
                adItem.setExtras(extras);

                nativeAd = adItem;
            }

            if (nativeAd != null) {
                AdNotifier.reportNativeLoaded(listener, nativeAd);

                // Mapping the NativeAd to the SDK ad lets registerView attach views later. The
                // cache lists are filled by the caching listeners, not here.
                FacebookNativeProvider.facebookAds.put(nativeAd, this.ad);
            } else {
                AdNotifier.reportNativeError(listener, "facebook native ad load failed when populated" +
                        ".", 1013);
            }
        }
    }

    @Override
    public final void onAdClicked(Ad ad) {
        // The click is forwarded only when registerView stored a callback for this ad. The click
        // event is logged either way.
        if (FacebookNativeProvider.adCallbacks.containsKey(this.ad)) {
            AdClickListener clickCallback = FacebookNativeProvider.adCallbacks.get(this.ad);

            new StringBuilder("facebook ad clicked > " + this.ad.getAdTitle());

            AdNotifier.reportImpression(clickCallback);
        }

        Map<String, String> extras = new HashMap<>();
        extras.put("desc", this.ad.getAdBody());
        extras.put("title", this.ad.getAdTitle());
        extras.put("strategy", "FB");

        com.zendanex.adsdk.report.AdReporter.sendAdEvent(provider.context, "ad_click", request.getOid(), "0", "click", extras);

    }

    @Override
    public final void onError(Ad ad, AdError error) {
        // Dropped after a timeout, so the caller only hears the 1014 report.
        if (!provider.timedOut) {
            Handler handler = HandlerManager.getNormalHandler();
            handler.removeCallbacks(timeoutTask);

            String errorMsg = "load facebook ad failed, error message is " + error.getErrorMessage();

            AdNotifier.reportNativeError(listener, errorMsg, 1013);
        }
    }
}
