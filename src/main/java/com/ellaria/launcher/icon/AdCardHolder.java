/*
 * Builds the content of an ad card shown by a launcher plugin view. It inflates the card layout,
 * fills the icon, title, subtitle and action text from the stored native ad, and starts a Volley
 * download whose bitmap ImageBitmapListener puts on the icon view. Each built card registers an
 * AdLoadListener stamped with its build time. That listener's onAction callback posts a
 * DelayedAdBinder, which later dismisses the card and releases the ad.
 */
package com.ellaria.launcher.icon;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.R;
import com.zalrara.pluto.ads.NativeAdAgent;
import com.ellaria.launcher.plugin.PluginViewHolder;
import com.zendanex.adsdk.AppUtils;
import com.zendanex.adsdk.nativeads.NativeAd;

public final class AdCardHolder extends PluginViewHolder
{

    private Context context;
    NativeAd nativeAd;

    public AdCardHolder(final Context context, final Launcher launcher)
    {
        super(launcher);
        this.context = context;
    }

    @Override
    protected final View onCreateView(
            final LayoutInflater layoutInflater, final ViewGroup parent)
    {
        // inflate with a non-null root adds the layout to parent, so the child views are found on
        // parent and parent itself is returned.
        layoutInflater.inflate(R.layout.ad_card_content, parent);
        LauncherAppState.getInstance().getFontManager().getTypeface();
        final ImageView iconView = parent.findViewById(R.id.ad_card_icon);
        final TextView titleView = parent.findViewById(R.id.ad_card_title);
        final TextView subtitleView = parent.findViewById(R.id.ad_card_subtitle);
        final TextView actionView = parent.findViewById(R.id.ad_card_action);
        // The default icon goes in first, so it stays when there is no ad or no icon URL, and it
        // shows until a download finishes.
        iconView.setImageResource(R.drawable.ad_card_default_icon);
        if (this.nativeAd != null)
        {
            if (!TextUtils.isEmpty(this.nativeAd.getIconUrl()))
            {
                iconView.setTag(this.nativeAd.getIconUrl());
                final RequestQueue queue = AppUtils.getRequestQueue(this.context);
                final String url = this.nativeAd.getIconUrl();
                final ImageBitmapListener imageBitmapListener = new ImageBitmapListener(iconView);
                final Bitmap.Config config = Bitmap.Config.RGB_565;
                new NoOpBitmapCache();
                // Width and height of 0 ask Volley for the image at its decoded size, and RGB_565
                // uses two bytes per pixel. The error listener is null, so a failed download
                // leaves the default icon in place.
                queue.add(new ImageRequest(url, imageBitmapListener, 0, 0, config, null));
            }
            titleView.setText(this.nativeAd.getTitle());
            subtitleView.setText(this.nativeAd.getSubtitle());
            actionView.setText(this.nativeAd.getActionText());
        }
        // Registered even when nativeAd is null; the start time is what DelayedAdBinder measures
        // its 1.5 s wait from.
        NativeAdAgent.setAdListener(nativeAd, new AdLoadListener(this, System.currentTimeMillis()));
        return parent;
    }

    @Override
    public final long getItemId()
    {
        // Every card reports the same id, 0.
        return 0L;
    }

    @Override
    public final void onClick(View view)
    {
    }

    public final void bindAd(final NativeAd nativeAd)
    {
        // The ad is stored first because onCreateView reads this field.
        this.nativeAd = nativeAd;
        super.showLayout(R.layout.card_item);
    }

}
