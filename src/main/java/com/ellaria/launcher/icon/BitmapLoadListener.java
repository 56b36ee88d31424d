package com.ellaria.launcher.icon;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.android.c.s;

/**
 * Puts the fetched bitmap into the icon's badge. The result must be a Bitmap, or the cast throws.
 */
final class BitmapLoadListener implements s
{
    private IconAdListener owner;

    BitmapLoadListener(final IconAdListener owner)
    {
        this.owner = owner;
    }

    @Override
    public final void a(final Object o)
    {
        final Bitmap bitmap = (Bitmap) o;
        this.owner.owner.badge.setBaseDrawable(new BitmapDrawable(bitmap));
    }
}
