/*
 * An integer evaluator that, as a side effect, pushes the interpolated angle into a
 * CircleProgressBar as progress.
 */
package com.zalrara.batterymodule.view;

import android.animation.TypeEvaluator;

/**
 * Turns the progress bar's arc: the angle from -90 (top) round to 270 becomes the arc's share of
 * the bar's maximum.
 */
final class RotationEvaluator implements TypeEvaluator<Integer> {
    private final CircleProgressBar progressBar;

    RotationEvaluator(CircleProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        int angle = (int) (startValue + fraction * (endValue - startValue));
        // From -90 to 270 at fraction 0.5 the angle is 90 and the progress is (90+90)*max/360,
        // half of max; integer division rounds down.
        progressBar.setProgressValue((angle - startValue) * progressBar.maxValue / (endValue - startValue));
        return angle;
    }
}
