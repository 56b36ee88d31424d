package com.ellaria.launcher.picks;

import android.view.View;

import com.zendanex.adsdk.nativeads.AdActionListener;

/**
 * Picks AD click callback
 */
final class AdClickCallback implements AdActionListener {

    /**
     * App item click listener
     */
    private PicksItemClickListener listener;

    /**
     * @param listener App item click listener
     */
    AdClickCallback(PicksItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onAction(String result) {
        // Reverses what PicksItemClickListener.onClick showed; the string argument is not used.
        listener.holder.progress.setVisibility(View.GONE);
        listener.holder.statusIcon.setVisibility(View.VISIBLE);
    }
}
