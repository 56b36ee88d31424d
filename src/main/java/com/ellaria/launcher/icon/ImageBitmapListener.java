/*
 * Keeps a reference to one ImageView from the moment the request is queued, so a response that
 * arrives later still lands on that view and replaces the default icon.
 */
package com.ellaria.launcher.icon;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;

/**
 * Sets the downloaded bitmap on the card's icon view.
 */
final class ImageBitmapListener implements Response.Listener<Bitmap>
{
    private ImageView imageView;

    ImageBitmapListener(final ImageView imageView)
    {
        this.imageView = imageView;
    }

    @Override
    public final void onResponse(final Bitmap bitmap)
    {
        this.imageView.setImageBitmap(bitmap);
    }
}
