/*
 * Volley hands over the decoded bitmap from the icon request that CleanCardView.bindCard queues,
 * and this listener writes it into the card's package-visible icon view.
 */
package com.xm.taskclean;

import android.graphics.Bitmap;

import com.android.volley.Response;

/**
 * Sets the loaded image as the ad icon.
 */
final class CardImageCallback implements Response.Listener<Bitmap> {
    private CleanCardView cardView;

    CardImageCallback(CleanCardView card) {
        cardView = card;
    }

    @Override
    public final void onResponse(Bitmap bitmap) {
        cardView.iconView.setImageBitmap(bitmap);
    }
}
