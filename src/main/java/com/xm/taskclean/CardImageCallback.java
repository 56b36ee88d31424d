package com.xm.taskclean;

import android.graphics.Bitmap;

import com.android.c.s;

/**
 * Sets the loaded image as the ad icon; the result is assumed to be a Bitmap.
 */
final class CardImageCallback implements s {
    private CleanCardView cardView;

    CardImageCallback(CleanCardView card) {
        cardView = card;
    }

    @Override
    public final void a(Object result) {
        Bitmap bitmap = (Bitmap) result;
        cardView.iconView.setImageBitmap(bitmap);
    }
}
