/*
 * A callback from SlideBaseView when a release passes the unlock distance.
 */
package com.zalrara.batterymodule.view;

/**
 * Told when the slide view has been dragged far enough to unlock.
 */
public interface SlideUnlockListener {
    void onSlideUnlocked();
}
