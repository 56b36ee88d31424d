package com.zalrara.pluto.nativeads;

import android.view.View;

import com.zendanex.adsdk.nativeads.AdClickListener;
import com.zendanex.adsdk.nativeads.NativeAd;

/**
 * Posted to the main handler by registerView. It attaches the click forwarder to the host view on
 * the UI thread.
 */
final class ViewClickBinder implements Runnable {
    final NativeAd adItem;
    final AdClickListener clickCallback;
    final AdMobNativeProvider provider;
    private View view;

    ViewClickBinder(AdMobNativeProvider adMobNativeProvider, View view, AdClickListener
            callback, NativeAd nativeAd) {
        provider = adMobNativeProvider;
        this.view = view;
        clickCallback = callback;
        adItem = nativeAd;
    }

    @Override
    public final void run() {
        view.setOnClickListener(new AdClickHandler(this));
    }
}
