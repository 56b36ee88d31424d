package com.zalrara.pluto.nativeads;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.zalrara.pluto.ads2.AdNotifier;
import com.zendanex.adsdk.nativeads.AdCardListener;
import com.zendanex.adsdk.nativeads.NativeAd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a NativeAd from an AdMob app-install ad. Unlike the content path there is no fallback
 * icon: an ad without an icon URI is reported as error 1023 instead of being loaded.
 */
final class AdMobInstallListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener {
    private Context context;
    private String placementId;
    private AdCardListener listener;
    private AdMobNativeProvider provider;

    AdMobInstallListener(AdMobNativeProvider nativeProvider, String placementId, AdCardListener
            cardListener, Context appContext) {
        provider = nativeProvider;
        this.placementId = placementId;
        listener = cardListener;
        context = appContext;
    }

    @Override
    public final void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {

        NativeAd nativeAd = null;

        NativeAd adItem = new NativeAd();

        // Everything up to the closing brace below runs only when an icon URI is present.
        // Otherwise nativeAd stays null and the error branch runs.
        if (nativeAppInstallAd.getIcon() != null && nativeAppInstallAd.getIcon().getUri() !=
                null && !TextUtils.isEmpty(
                nativeAppInstallAd.getIcon().getUri().toString())) {
        adItem.setIconUrl(nativeAppInstallAd.getIcon().getUri().toString());

        if (!TextUtils.isEmpty(nativeAppInstallAd.getHeadline())) {
            adItem.setTitle(nativeAppInstallAd.getHeadline().toString());
        }
        if (!TextUtils.isEmpty(nativeAppInstallAd.getBody())) {
            adItem.setDescription(nativeAppInstallAd.getBody().toString());
        }

        if (nativeAppInstallAd.getImages() != null) {
            List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeAppInstallAd.getImages();
            Map<String, String> imageMap = new HashMap<>();
            for (com.google.android.gms.ads.formats.NativeAd.Image image : images) {
                imageMap.put("1200x628", image.getUri().toString());
            }
        }
        // the star rating is optional for install ads
        if (nativeAppInstallAd.getStarRating() != null) {
            // The rating is passed on as the string form of the star rating.
            adItem.setRating(nativeAppInstallAd.getStarRating().toString());
        }

        adItem.setSource("AM");
        // The request's oid, not an AdMob id, identifies the item.
        adItem.setOid(placementId);

        Map<String, String> extras = new HashMap<>();
        extras.put("strategy", "AM");
        adItem.setExtras(extras);

            nativeAd = adItem;
        }

        if (nativeAd != null) {
            AdNotifier.reportNativeLoaded(listener, nativeAd);

            NativeAppInstallAdView adView = new NativeAppInstallAdView(context);
            adView.setNativeAd(nativeAppInstallAd);

            // Keyed by the reported NativeAd, so AdClickHandler can forward clicks to this view.
            provider.installAdViews.put(nativeAd, adView);

        } else {
            AdNotifier.reportNativeError(listener, "admob native installed ad load failed", 1023);
        }
    }
}
