package com.zalrara.pluto.nativeads;

import android.annotation.SuppressLint;
import android.view.View;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.zalrara.pluto.ads2.AdNotifier;

final class AdClickHandler implements View.OnClickListener {
    private ViewClickBinder binder;

    AdClickHandler(ViewClickBinder binderObject) {
        binder = binderObject;
    }

    @SuppressLint("NewApi")
    @Override
    public final void onClick(View v) {
        // Content views are checked before install views. An ad found in neither map gets only
        // this first report and no forwarded click.
        AdNotifier.reportImpression(binder.clickCallback);
        if (binder.provider.contentAdViews.containsKey(binder.adItem)) {
            NativeContentAdView contentAdView = binder.provider.contentAdViews.get(binder.adItem);
            // The content view is activated, made clickable and enabled before performClick is
            // called on it.
            contentAdView.setActivated(true);
            contentAdView.setClickable(true);
            contentAdView.setEnabled(true);
            contentAdView.performClick();
            AdNotifier.reportEmpty(binder.clickCallback);
        } else if (binder.provider.installAdViews.containsKey(binder.adItem)) {
            NativeAppInstallAdView installAdView = binder.provider.installAdViews.get(binder.adItem);
            installAdView.performClick();
            AdNotifier.reportEmpty(binder.clickCallback);
        }
    }
}
