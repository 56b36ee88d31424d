package com.ellaria.launcher.icon;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.c.s;

/**
 * Sets the downloaded bitmap on the card's icon view. The result must be a Bitmap, or the cast
 * throws.
 */
final class ImageBitmapListener implements s
{
    private ImageView imageView;

    ImageBitmapListener(final ImageView imageView)
    {
        this.imageView = imageView;
    }

    @Override
    public final void a(final Object o)
    {
        final Bitmap bitmap = (Bitmap) o;
        this.imageView.setImageBitmap(bitmap);
    }
}
