package com.ellaria.launcher.picks;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * View holder
 */
final class ViewHolder {

    /**
     * App icon
     */
    ImageView icon;

    /**
     * App title
     */
    TextView title;

    /**
     * App subtitle
     */
    TextView subtitle;

    /**
     * App status icon
     */
    ImageView statusIcon;

    /**
     * The app icon item's progress bar
     */
    ProgressBar progress;

}
