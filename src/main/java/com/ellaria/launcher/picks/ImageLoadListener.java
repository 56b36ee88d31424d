package com.ellaria.launcher.picks;

import android.graphics.Bitmap;

import com.android.volley.Response;

/**
 * App image loader listener
 */
final class ImageLoadListener implements Response.Listener<Bitmap> {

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
    public final void onResponse(Bitmap icon) {
        // Set the app icon
        if (holder.icon.getTag().equals(imageUrl)) {
            holder.icon.setImageBitmap(icon);
        }
    }
}
