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
import com.zalrara.pluto.ads.NativeAdAgent;
import com.ellaria.launcher.plugin.PluginViewHolder;
import com.zendanex.adsdk.AppUtils;
import com.zendanex.adsdk.nativeads.NativeAd;

/**
 * Ad card view. It fills the icon, title, subtitle and action text from the bound ad.
 */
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
        // Inflates straight into parent and returns parent, so the child views are looked up
        // there.
        layoutInflater.inflate(2130968663, parent);
        LauncherAppState.getInstance().getFontManager().getTypeface();
        final ImageView imageView = (ImageView) parent.findViewById(2131820846);
        final TextView textView = (TextView) parent.findViewById(2131820848);
        final TextView textView2 = (TextView) parent.findViewById(2131820850);
        final TextView textView4 = (TextView) parent.findViewById(2131820849);
        // A fixed image is set first. It stays when there is no ad or the ad has no icon URL.
        imageView.setImageResource(2130837652);
        if (this.nativeAd != null)
        {
            if (!TextUtils.isEmpty(this.nativeAd.getIconUrl()))
            {
                imageView.setTag(this.nativeAd.getIconUrl());
                final RequestQueue queue = AppUtils.getRequestQueue(this.context);
                final String url = this.nativeAd.getIconUrl();
                final ImageBitmapListener imageBitmapListener = new ImageBitmapListener(imageView);
                // RGB_565 uses half the memory of ARGB_8888 but has no transparency.
                final Bitmap.Config config = Bitmap.Config.RGB_565;
                new NoOpBitmapCache();
                queue.add(new ImageRequest(url, imageBitmapListener, 0, 0, config, null));
            }
            textView.setText(this.nativeAd.getTitle());
            textView2.setText(this.nativeAd.getSubtitle());
            textView4.setText(this.nativeAd.getActionText());
        }
        // The listener gets the build time, and DelayedAdBinder dismisses the card no earlier than
        // 1.5 s after it.
        long currentTimeMillis = System.currentTimeMillis();
        NativeAdAgent.setAdListener(nativeAd, new
                AdLoadListener(this, currentTimeMillis));
        return parent;
    }

    @Override
    public final long getItemId()
    {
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
        super.showLayout(2130968639);
    }

}
