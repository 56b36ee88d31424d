/*
 * A launcher card that reports current memory use after a clean and can also show a native ad.
 * CleanPlugin passes it to NativeAdAgent.loadAd as the listener: onAdLoaded stores the ad, and
 * bindCard, called by CleanDrawable when the clean animation ends, fills the views from it.
 * bindCard also posts a CardRefreshTask, so the card closes by itself after a few seconds. Taps
 * are handled in onClick, and the ad's action result comes back through AdClickCallback.
 */
package com.xm.taskclean;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.zalrara.pluto.ads.NativeAdAgent;
import com.ellaria.launcher.analytics.Analytics;
import com.ellaria.launcher.analytics.AnalyticsEvent;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.ellaria.launcher.plugin.PluginViewHolder;
import com.zendanex.adsdk.AppUtils;
import com.zendanex.adsdk.nativeads.AdCardListener;
import com.zendanex.adsdk.nativeads.NativeAd;

public final class CleanCardView extends PluginViewHolder implements AdCardListener{
    /**
     * Set by onAdLoaded and cleared by onAdFailed and at the end of each bindCard, so each bind
     * needs a fresh successful load to show the ad.
     */
    private boolean adReady;
    private TextView cleanTitle;
    private TextView cleanSubtitle;
    private TextView adTitle;
    private TextView adDesc;
    /**
     * Package-visible so that CardImageCallback can set the icon bitmap.
     */
    ImageView iconView;
    private View adContainer;
    private View cleanButton;
    private ImageView actionIcon;
    private ProgressBar progressBar;

    /**
     * Package-visible so that AdClickCallback can clear it after the ad action.
     */
    NativeAd ad;
    /**
     * Created with the constructing thread's looper. Both the close timer and its cancellation in
     * bindCard go through it.
     */
    private final Handler handler = new Handler();

    public CleanCardView(Launcher launcher) {
        super(launcher);
    }

    @Override
    public final long getItemId() {
        return 0L;
    }

    @Override
    protected final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // Assumes the host always passes a CardView container; any other type throws a
        // ClassCastException here.
        CardView cardView = (CardView)container;
        cardView.b();
        inflater.inflate(R.layout.card_clean, container);

        // The same instance is the click listener for both the clean area and the ad area; onClick
        // tells them apart by view id.
        this.cleanButton = container.findViewById(R.id.clean_content);
        this.cleanButton.setOnClickListener(this);
        this.cleanButton.setClickable(true);
        this.cleanTitle = container.findViewById(R.id.clean_title);
        this.cleanSubtitle = container.findViewById(R.id.clean_sub_title);
        Typeface typeFace = LauncherAppState.getInstance().getFontManager().getTypeface();
        if (typeFace != null) {
            this.cleanTitle.setTypeface(typeFace);
            this.cleanSubtitle.setTypeface(typeFace);
        }

        this.adContainer = container.findViewById(R.id.native_container);
        this.adTitle = container.findViewById(R.id.ad_title);
        this.adDesc = container.findViewById(R.id.ad_desc);
        this.iconView = container.findViewById(R.id.ad_icon);
        this.progressBar = container.findViewById(R.id.progress);
        this.progressBar.setVisibility(View.GONE);
        this.actionIcon = container.findViewById(R.id.ad_arrow);

        Typeface titleFont = LauncherAppState.getInstance().getFontManager().getTypeface();
        if (null != titleFont) {
            this.adTitle.setTypeface(titleFont);
            adDesc.setTypeface(titleFont);
        }

        this.adContainer.setOnClickListener(this);
        // The ad area stays hidden and unclickable until bindCard has a ready ad to show.
        this.adContainer.setVisibility(View.GONE);

        return container;
    }

    @Override
    public final void onAdLoaded(NativeAd ad) {
        adReady = true;
        this.ad = ad;
    }

    @Override
    public final void onAdFailed(String message, int errorCode) {
        adReady = false;
    }

    public final void bindCard() {
        // The views below must already have been found by onCreateView; cleanTitle is dereferenced
        // with no null check.
        super.showLayout(R.layout.card_item);

        // A fresh MemoryMonitor takes a memory snapshot, and the title formats its
        // total-minus-available figure into an HTML string resource.
        MemoryMonitor memoryMonitor = new MemoryMonitor(context);
        Spanned title = Html.fromHtml(String.format(context.getString(R.string.clean_card_title), memoryMonitor.getUsedMemory()));
        this.cleanTitle.setText(title);

        // All three conditions are needed to show the ad: a successful load since the last bind, a
        // stored ad, and an inflated container.
        if (adReady && ad != null && adContainer != null) {
            adContainer.setClickable(true);
            adContainer.setVisibility(View.VISIBLE);
            NativeAdAgent.trackImpression(ad);
            adTitle.setText(ad.getTitle());
            adDesc.setText(ad.getDescription());

            RequestQueue requestQueue = AppUtils.getRequestQueue(context);
            String iconUrl = ad.getIconUrl();
            CardImageCallback imageCallback = new CardImageCallback(this);
            ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;
            Bitmap.Config config = Bitmap.Config.RGB_565;
            new EmptyTransformation();
            // In Volley, a width and height of 0 mean the icon is decoded at full size. No error
            // listener is passed, so a failed load leaves the icon unchanged.
            requestQueue.add(new ImageRequest(iconUrl, imageCallback, 0, 0, scaleType, config, null));
        }
        // The card stays 5 s with an ad and 2 s without; an earlier bind's close is cancelled first.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new CardRefreshTask(this), adReady ? 5000 : 2000);
        // Cleared after the delay has been chosen, so a ready ad gets 5000 ms and the next bind
        // without a new load gets 2000 ms.
        adReady = false;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.clean_content:
                dismiss();
                break;
            case R.id.native_container:
                // Both areas stop taking clicks so that a second tap cannot act again while the ad
                // action is pending.
                this.adContainer.setClickable(false);
                this.cleanButton.setClickable(false);
                if (ad != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    actionIcon.setVisibility(View.GONE);
                    Analytics.getInstance().logEvent(AnalyticsEvent.XM_AD, "launcher_plugin_clean");
                    // Shows the progress spinner instead of the arrow until AdClickCallback
                    // dismisses the card.
                    NativeAdAgent.setAdListener(ad, new AdClickCallback(this));
                } else {
                    // With no ad stored, a tap on the ad area just closes the card.
                    dismiss();
                }
                break;
        }
    }
}
