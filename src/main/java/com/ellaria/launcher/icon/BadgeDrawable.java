/*
 * Draws the plugin icon as a base image that fills its bounds, with a small badge image over the
 * top right corner. The bounds are fixed at construction to the launcher's default icon size.
 * setBaseDrawable lets the ad listeners replace the base image and request a redraw. Alpha and
 * colour filter requests are ignored, and the drawable reports itself opaque.
 */
package com.ellaria.launcher.icon;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.R;

public final class BadgeDrawable extends Drawable
{

    private Drawable baseDrawable;
    private Drawable badgeDrawable;
    private Paint strokePaint;

    public BadgeDrawable(final AdLauncherIcon launcherIcon)
    {
        Bitmap defaultIcon = LauncherAppState.getInstance().getIconCache().getDefaultIcon();
        // Bounds copy the size of the bitmap from getDefaultIcon(), and getIntrinsicWidth reports
        // that width.
        this.setBounds(0, 0, defaultIcon.getWidth(), defaultIcon.getHeight());
        this.resources = launcherIcon.getContext().getResources();
        this.baseDrawable = this.resources.getDrawable(R.mipmap.ad_icon_base);
        this.badgeDrawable = this.resources.getDrawable(R.mipmap.ad_icon_badge);
        (this.strokePaint = new Paint()).setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(4.0f);
        this.strokePaint.setColor(-2013265665);
        this.strokePaint.setAntiAlias(true);
    }

    private Resources resources;

    /**
     * Called by IconAdListener and BitmapLoadListener with the ad image; invalidateSelf asks the
     * drawable's callback, if one is set, to redraw.
     */
    public final void setBaseDrawable(final Drawable baseDrawable)
    {
        this.baseDrawable = baseDrawable;
        this.invalidateSelf();
    }

    @Override
    @TargetApi(21)
    public final void draw(final Canvas canvas)
    {
        final Rect bounds = this.getBounds();
        // Badge sits in the top right corner
        final Rect badgeBounds = new Rect
                (bounds.right - 24, 0, bounds.right, 24);
        canvas.save();
        // The base drawable's bounds are reset on every draw, so a drawable passed to
        // setBaseDrawable needs no bounds of its own.
        this.baseDrawable.setBounds(bounds);
        this.baseDrawable.draw(canvas);
        // Example: with bounds 0,0,96,96 the badge covers 72,0 to 96,24. The badge is 24 px square
        // whatever the icon size, and its top is 0 rather than bounds.top.
        this.badgeDrawable.setBounds(badgeBounds);
        this.badgeDrawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public final int getIntrinsicWidth()
    {
        return this.getBounds().width();
    }

    @Override
    public final int getOpacity()
    {
        return PixelFormat.OPAQUE;
    }

    @Override
    public final void setAlpha(final int alpha)
    {
    }

    @Override
    public final void setColorFilter(final ColorFilter colorFilter)
    {
    }
}
