package com.zalrara.pluto.nativeads;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.zalrara.pluto.ads2.AdNotifier;
import com.zendanex.adsdk.nativeads.AdActionListener;
import com.zendanex.adsdk.nativeads.AdCardListener;
import com.zendanex.adsdk.nativeads.AdClickListener;
import com.zendanex.adsdk.nativeads.AdProvider;
import com.zendanex.adsdk.nativeads.NativeAd;
import com.zendanex.adsdk.nativeads.NativeAdListener;
import com.zendanex.adsdk.nativeads.NativeAdRequest;
import com.zendanex.adsdk.preload.HandlerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * AdProvider backed by AdMob native ads. Each loaded ad is kept mapped to a bound AdMob view, so a
 * later click on the host view can be forwarded to that view.
 */
public final class AdMobNativeProvider implements AdProvider {

    private Context context;

    /**
     * Filled by the load listeners and read by AdClickHandler. The key is the NativeAd instance
     * handed to the caller, so lookups only match that same object.
     */
    Map<NativeAd, NativeContentAdView> contentAdViews = null;
    Map<NativeAd, NativeAppInstallAdView> installAdViews = null;

    public AdMobNativeProvider(Context appContext) {
        context = appContext;
        contentAdViews = new HashMap<>();
        installAdViews = new HashMap<>();
    }

    @Override
    public final void loadAdList(NativeAdRequest request, NativeAdListener nativeAdListener) {
        AdNotifier.reportClick(nativeAdListener);
    }

    @Override
    public final void loadAd(NativeAdRequest request, AdCardListener listener) {

        // The ad unit is fixed here. The request contributes only its oid, which is stamped on the
        // NativeAd that gets built.
        String adUnitId = "ca-app-pub-0000000000000000/0000000000";
        String oid = request.getOid();

        // Both install and content formats are requested. Whichever one arrives reports the load,
        // and load failures go to AdMobFailureListener.
        AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                .forAppInstallAd(new AdMobInstallListener(this, oid, listener, context))
                .forContentAd(new AdMobContentListener(this, oid, listener, context))
                .withAdListener(new AdMobFailureListener(listener))
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public final void onAdShown(NativeAd nativeAd) {
        com.zendanex.adsdk.report.AdReporter.sendAdEvent(context, "ad_show", nativeAd.getOid(), nativeAd.getPosition(), "show", nativeAd.getExtras());
    }

    @Override
    public final void setActionListener(NativeAd nativeAd, AdActionListener listener) {
        // no action needed for admob
    }

    @Override
    public final void unregisterView(NativeAd nativeAd) {
        // Drops the ad's bound AdMob view, so neither stays held once the ad is released.
        contentAdViews.remove(nativeAd);
        installAdViews.remove(nativeAd);
    }

    @Override
    public final void registerView(NativeAd nativeAd, View view, AdClickListener clickCallback) {
        // Both arguments must be non-null. Binding is posted to the main handler so the click
        // listener is set on the view from the UI thread.
        if (nativeAd != null && view != null) {
            HandlerManager.getMainHandler().post(new ViewClickBinder(this, view, clickCallback, nativeAd));
        }
    }
}
