/*
 * Handles the icon ad requested in BatteryActivity.onCreate. On load it shows the icon and logo,
 * loads the icon image through Glide, records an impression and routes clicks to
 * IconAdClickListener. It then hides the loading indicator. Failures are ignored, leaving the
 * loading indicator visible.
 */
package com.zalrara.batterymodule.activity;

import android.view.View;

import com.bumptech.glide.Glide;
import com.zalrara.batterymodule.R;
import com.zalrara.pluto.ads.NativeAdAgent;
import com.zendanex.adsdk.nativeads.AdCardListener;
import com.zendanex.adsdk.nativeads.NativeAd;

final class IconAdListener implements AdCardListener {
    final BatteryActivity activity;
    IconAdListener (BatteryActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onAdFailed(String pos, int errCode) {
    }

    @Override
    public final void onAdLoaded(NativeAd nativeAd) {
        activity.logoView.setVisibility(View.VISIBLE);
        activity.iconView.setVisibility(View.VISIBLE);
        // Glide rejects a destroyed activity, so the image load is skipped once onDestroy has run.
        if(!activity.destroyed)
            Glide.with(activity).load(nativeAd.getIconUrl()).into(
                    activity.iconView);
        NativeAdAgent.trackImpression(nativeAd);
        NativeAdAgent.registerView(nativeAd, activity.iconView, new IconAdClickListener(this));
        activity.findViewById(R.id.loading_ad).setVisibility(View.GONE);
    }
}
