/*
 * Runs when the ad acts on a tap: it closes the card and clears its ad, so a later bind cannot
 * show the same ad again.
 */
package com.xm.taskclean;

import com.zendanex.adsdk.nativeads.AdActionListener;

final class AdClickCallback implements AdActionListener {
    private CleanCardView card;

    AdClickCallback(CleanCardView card) {
        this.card = card;
    }

    @Override
    public final void onAction(String result) {
        card.dismiss();
        card.ad = null;
    }
}
