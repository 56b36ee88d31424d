package com.zalrara.pluto.nativeads;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.zalrara.pluto.ads2.AdNotifier;
import com.zendanex.adsdk.nativeads.AdCardListener;
import com.zendanex.adsdk.nativeads.NativeAd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns a loaded AdMob content ad into the SDK's NativeAd and reports it. Then it keeps a
 * NativeContentAdView bound to the ad, so clicks on the host view can be forwarded.
 */
final class AdMobContentListener implements NativeContentAd.OnContentAdLoadedListener {
    private Context context;
    private String placementId;
    private AdCardListener listener;
    private AdMobNativeProvider provider;

    AdMobContentListener(AdMobNativeProvider nativeProvider, String placementId, AdCardListener cardListener, Context appContext) {
        provider = nativeProvider;
        this.placementId = placementId;
        listener = cardListener;
        context = appContext;
    }

    @Override
    public final void onContentAdLoaded(NativeContentAd nativeContentAd) {

        NativeAd adItem = new NativeAd();
        // Fallback icon, used when the ad has no logo or its URI is empty. This way a content ad
        // always gets an icon URL.
        String logoUrl = "https://lh5.ggpht.com/tq3WqEUxtRyBn-d_0t3j6WKNHuJDrmLq-FE3GAYrsAMQFIaS7FIgRLfzzql2SvfvLqto=w100-rw";
        if (nativeContentAd.getLogo() != null && nativeContentAd.getLogo().getUri() != null && !TextUtils.isEmpty(
                nativeContentAd.getLogo().getUri().toString())) {
            adItem.setIconUrl(nativeContentAd.getLogo().getUri().toString());
        } else {
            adItem.setIconUrl(logoUrl);
        }

        // Title and description stay unset when the ad supplies empty text.
        if (!TextUtils.isEmpty(nativeContentAd.getHeadline())) {
            adItem.setTitle(nativeContentAd.getHeadline().toString());
        }
        if (!TextUtils.isEmpty(nativeContentAd.getBody())) {
            adItem.setDescription(nativeContentAd.getBody().toString());
        }

        if (nativeContentAd.getImages() != null) {
            List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeContentAd.getImages();
            Map<String, String> imageMap = new HashMap<>();

            for (com.google.android.gms.ads.formats.NativeAd.Image image : images) {
                imageMap.put("1200x628", image.getUri().toString());
            }
        }

        adItem.setSource("AM");

        adItem.setOid(placementId);

        Map<String, String> extras = new HashMap<>();
        extras.put("strategy", "AM");
        adItem.setExtras(extras);

        AdNotifier.reportNativeLoaded(listener, adItem);
        NativeContentAdView adView = new NativeContentAdView(context);
        adView.setNativeAd(nativeContentAd);

        // The NativeAd reported above is the map key, so AdClickHandler finds this view only
        // through that same object.
        provider.contentAdViews.put(adItem, adView);
    }
}
