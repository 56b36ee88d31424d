/*
 * Reaches the plugin through the IconAdListener that created it and wraps each bitmap downloaded
 * by the request that listener queued as the badge's base image.
 */
package com.ellaria.launcher.icon;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.android.volley.Response;

/**
 * Puts the fetched bitmap into the icon's badge.
 */
final class BitmapLoadListener implements Response.Listener<Bitmap>
{
    private IconAdListener owner;

    BitmapLoadListener(final IconAdListener owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onResponse(final Bitmap bitmap)
    {
        this.owner.owner.badge.setBaseDrawable(new BitmapDrawable(bitmap));
    }
}
