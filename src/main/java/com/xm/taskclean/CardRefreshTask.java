/*
 * Delayed runnable that CleanCardView.bindCard posts to close the card once its display time is
 * over.
 */
package com.xm.taskclean;

final class CardRefreshTask implements Runnable {
    private CleanCardView card;

    CardRefreshTask(CleanCardView card) {
        this.card = card;
    }

    @Override
    public final void run() {
        card.dismiss();
    }
}
