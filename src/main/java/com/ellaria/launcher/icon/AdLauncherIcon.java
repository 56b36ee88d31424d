/*
 * Supplies a launcher plugin icon that advertises a native ad. getIcon creates a BadgeDrawable
 * once and requests an ad on every call, and IconAdListener stores the loaded ad and swaps its
 * image into the badge. A click opens the stored ad in an AdCardHolder, or a store page when no ad
 * has loaded yet. A receiver for screen broadcasts is registered in the constructor and removed by
 * unregisterScreenReceiver; it reloads the ad on screen-on once pendingRefresh is non-zero.
 */
package com.ellaria.launcher.icon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.Launcher;
import com.android.launcher3.R;
import com.zalrara.pluto.ads.NativeAdAgent;
import com.ellaria.launcher.analytics.Analytics;
import com.ellaria.launcher.analytics.AnalyticsEvent;
import com.ellaria.launcher.plugin.LauncherPlugin;
import com.zendanex.adsdk.AppUtils;
import com.zendanex.adsdk.nativeads.AdRequest;
import com.zendanex.adsdk.nativeads.AdRequestBuilder;
import com.zendanex.adsdk.nativeads.NativeAd;

public final class AdLauncherIcon implements LauncherPlugin
{

    private final Launcher launcher;
    /**
     * Written by IconAdListener when an ad loads; onClick reads it to choose between the ad card
     * and the store link.
     */
    NativeAd nativeAd;
    private AdCardHolder adCard;
    /**
     * Null until the first getIcon; IconAdListener and BitmapLoadListener draw ad images into it.
     */
    BadgeDrawable badge;
    private LayoutInflater inflater;
    int pendingRefresh;
    private final BroadcastReceiver screenReceiver;

    public AdLauncherIcon(final Launcher launcher)
    {
        // Stays 0 until the first getIcon. Only after that do screen-on events trigger
        // reloads.
        this.pendingRefresh = 0;
        this.screenReceiver = new ScreenStateReceiver(this);
        this.launcher = launcher;
        this.inflater = launcher.getLayoutInflater();
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        intentFilter.addAction("android.intent.action.SCREEN_ON");
        // Registered on the base context, so unregisterScreenReceiver has to unregister from that
        // same context.
        this.launcher.getBaseContext().registerReceiver(this.screenReceiver, intentFilter);
        this.adCard = new AdCardHolder(this.launcher.getBaseContext(), this.launcher);
    }

    public final Context getContext()
    {
        return this.launcher.getBaseContext();
    }

    @Override
    public final BubbleTextView createIconView(final ViewGroup parent)
    {
        // With attachToRoot false, parent only supplies layout params and the caller adds the view
        // itself.
        final BubbleTextView bubbleTextView = (BubbleTextView) this.inflater.inflate
                (R.layout.plugin_menu_icon, parent, false);
        bubbleTextView.init();
        return bubbleTextView;
    }

    public final String getLabel()
    {
        return this.launcher.getString(R.string.ad_icon_label);
    }

    @Override
    public final boolean onClick()
    {
        Analytics.getInstance().logEvent(AnalyticsEvent.CLICK_PLUGIN, "icon_ads");
        if (this.nativeAd != null)
        {
            this.adCard.bindAd(this.nativeAd);
        }
        else
        {
            AppUtils.openUrl(this.launcher.getBaseContext(), 
                    "market://details?id=" + "com.zendanex365.font" + "&referrer=utm_source%3DSwiftLauncher%26utm_medium%3Dcpc");
        }
        // Returns false whichever branch runs.
        return false;
    }

    @Override
    public final BubbleTextView createMenuView()
    {
        // With a null root, the layout params declared on the inflated root are not applied.
        final BubbleTextView bubbleTextView = (BubbleTextView) this.inflater.inflate
                (R.layout.plugin_icon, null, false);
        bubbleTextView.init();
        return bubbleTextView;
    }

    @Override
    public final Drawable getIcon()
    {
        if (this.badge == null)
        {
            this.badge = new BadgeDrawable(this);
            this.pendingRefresh = 1;
        }
        // Every call to getIcon requests a fresh ad, not just the first call.
        this.loadAd();
        return this.badge;
    }

    @Override
    public final void release()
    {
    }

    /**
     * Unregisters the screen receiver that the constructor registered. Called when the launcher is
     * destroyed, since release() runs at every stop and the plugin is used again after a restart.
     */
    public final void unregisterScreenReceiver()
    {
        this.launcher.getBaseContext().unregisterReceiver(this.screenReceiver);
    }

    public final void loadAd()
    {
        // The request names the launcher_icon_ads placement with source XM and asks for a w96
        // icon; the result comes back through IconAdListener.
        AdRequest request = AdRequestBuilder.create("launcher_icon_ads").setSource("XM");
        request.setIconSize("w96");
        NativeAdAgent.loadAd(request, new IconAdListener(this));
    }

}
