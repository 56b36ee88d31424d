package com.ellaria.launcher.picks;

import android.view.View;

import com.zalrara.pluto.ads.NativeAdAgent;
import com.ellaria.launcher.analytics.Analytics;
import com.ellaria.launcher.analytics.AnalyticsEvent;
import com.zendanex.adsdk.nativeads.NativeAd;

/**
 * Listener for picks item click event
 */
final class PicksItemClickListener implements View.OnClickListener {

    /**
     * App
     */
    private NativeAd app;

    /**
     * View holder
     */
    final ViewHolder holder;

    /**
     * @param app App
     * @param holder View holder
     */
    PicksItemClickListener(final NativeAd app, ViewHolder holder) {
        // The holder is package-visible so AdClickCallback can restore the row's state through
        // this listener.
        this.app = app;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // Record the clicking event
        Analytics.getInstance().logEvent(AnalyticsEvent.XM_AD, "swift_picks");

        // The progress bar replaces the status icon until AdClickCallback.onAction swaps them
        // back.
        if (app != null) {
            // Show the progress bar
            holder.progress.setVisibility(View.VISIBLE);
            holder.statusIcon.setVisibility(View.GONE);

            NativeAdAgent.setAdListener(app, new AdClickCallback(this));
        }
    }
}
