package com.ellaria.launcher.picks;

import android.graphics.Bitmap;

import com.android.c.s;

/**
 * App image loader listener
 */
final class ImageLoadListener implements s {

    /**
     * View holder
     */
    private ViewHolder holder;

    /**
     * App icon URL
     */
    private String imageUrl;

    /**
     * @param holder View holder
     * @param imageUrl App icon URL
     */
    ImageLoadListener(ViewHolder holder, String imageUrl) {
        // The URL is kept as it was when the request was made, for comparison with the ImageView
        // tag when the response comes in.
        this.holder = holder;
        this.imageUrl = imageUrl;
    }

    /**
     * The bitmap is applied only while the ImageView's tag still equals this request's URL, so a
     * row already rebound to another ad keeps its newer icon.
     */
    @Override
    public final void a(Object response) {
        // Get the icon bitmap
        Bitmap icon = (Bitmap) response;

        // Set the app icon
        if (holder.icon.getTag().equals(imageUrl)) {
            holder.icon.setImageBitmap(icon);
        }
    }
}
