/*
 * Receives the result of the plugin's ad request. A loaded ad is stored on the plugin, and its
 * image becomes the badge's base. That happens at once when the ad carries a bitmap, or after a
 * Volley download of its icon URL otherwise, and an impression is tracked either way. Null ads and
 * failures change nothing.
 */
package com.ellaria.launcher.icon;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.zalrara.pluto.ads.NativeAdAgent;
import com.zendanex.adsdk.AppUtils;
import com.zendanex.adsdk.nativeads.AdCardListener;
import com.zendanex.adsdk.nativeads.NativeAd;

final class IconAdListener implements AdCardListener
{

    final AdLauncherIcon owner;

    IconAdListener(final AdLauncherIcon owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onAdLoaded(final NativeAd nativeAd)
    {
        try
        {
            if (nativeAd != null)
            {
                this.owner.nativeAd = nativeAd;
                final Bitmap bitmap = nativeAd.getIconBitmap();
                if (bitmap != null)
                {
                    // badge is non-null here, because loads only start after getIcon has
                    // created it.
                    this.owner.badge.setBaseDrawable(new BitmapDrawable(bitmap));
                }
                else
                {
                    final RequestQueue queue = AppUtils.getRequestQueue(this.owner.getContext());
                    final String url = nativeAd.getIconUrl();
                    final BitmapLoadListener bitmapLoadListener = new BitmapLoadListener(this);
                    final Bitmap.Config config = Bitmap.Config.RGB_565;
                    new NoOpImageCache();
                    // No error listener is given, so a failed download keeps the previous base
                    // image.
                    queue.add(new ImageRequest(url, bitmapLoadListener, 0, 0, config, null));
                }
                // Tracked as soon as the ad is stored, before any downloaded icon reaches the
                // badge.
                NativeAdAgent.trackImpression(nativeAd);
            }
        }
        catch (Exception ex)
        {
        }
    }

    @Override
    public final void onAdFailed(final String message, final int errorCode)
    {
    }
}
