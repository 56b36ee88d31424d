/*
 * Clock for the clean icon's animation, sampled on each frame. tryStart records the start time.
 * While isRunning holds, CleanDrawable reads getScale, getRotation and getFadeScale to place the
 * icons. A run lasts TOTAL_MS (3000 ms): a 500 ms wind-up, a 2000 ms middle phase and a 500 ms
 * ending, with every boundary derived from TOTAL_MS.
 */
package com.xm.taskclean;

public final class CleanAnimator {


    private static long TOTAL_MS = 3000L;
    /**
     * STEP_MS is 3000 / 6 = 500 ms, which puts the phase boundaries below at 500 ms and 2500 ms.
     */
    private static long STEP_MS = TOTAL_MS / 6;

    static long PHASE_TWO_START = STEP_MS;
    private static long PHASE_TWO_END = TOTAL_MS - STEP_MS;
    static long PHASE_ONE_END = TOTAL_MS - STEP_MS;

    private long startTime;

    /**
     * Returns false while a run is in progress, so repeated clicks do not restart it.
     */
    public final boolean tryStart() {
        if (isRunning()) {
            return false;
        }

        this.startTime = System.currentTimeMillis();

        return true;
    }

    public final long getElapsed() {
        return System.currentTimeMillis() - startTime;
    }

    public final boolean isRunning() {
        long time = getElapsed();
        // A negative elapsed time, as when the clock moves backwards, counts as not running.
        return time >= 0 && time <= TOTAL_MS;
    }


    public final float getScale() {
        long elapsedTime = getElapsed();

        if (elapsedTime <= PHASE_TWO_START) {
            // Converts to an integer percent first: 250 ms gives 250*100/500 = 50, so step is 0.5f
            // and the scale is 1 + 0.125/5 = 1.025. The scale reaches 1.2 at 500 ms.
            float step = elapsedTime * 100 / PHASE_TWO_START  / 100f;
            return 1.0f + step * step * step / 5;
        }

        if (elapsedTime > PHASE_TWO_END) {
            float step = (elapsedTime - PHASE_TWO_END) * 100 / STEP_MS / 100f;
            // Shrinks linearly from 1.2 back to 1.0 over the last 500 ms. At 2750 ms step is 0.5,
            // which gives a scale of 1.1.
            return 0.2f - step / 5 + 1.0f;
        }

        return 1.2f;
    }

    public final float getRotation() {
        long elapsedTime = getElapsed();

        if (elapsedTime < PHASE_TWO_START) {
            // Turns linearly from 0 to 45 degrees during the first 500 ms.
            return elapsedTime * 100 / PHASE_TWO_START / 100f * 45.f;
        }

        if (elapsedTime > PHASE_TWO_END) {
            float step = (elapsedTime - PHASE_TWO_END) * 100 / STEP_MS / 100f;
            return 360.f * easeInOut(step);
        }

        // Normalises the middle phase over 3000 - 500 - 500 = 2000 ms. At 1500 ms step is 0.5, and
        // the eased 0.5 times 43200 gives 21600 degrees.
        float step = (elapsedTime - PHASE_TWO_START) * 100 / (TOTAL_MS - PHASE_TWO_START - STEP_MS) / 100f;
        return  9 * 4800 * easeInOut(step);
    }

    public final float getFadeScale() {
        // Uses the same linear shrink as the end of getScale: 1.2 at 2500 ms and 1.0 at 3000 ms.
        float step = (getElapsed() - PHASE_ONE_END) * 100 / STEP_MS / 100f;
        return 0.2f - step / 5 + 1.0f;
    }

    private static float easeInOut(float progress) {
        // Progress from 0.4 to 0.9 passes through unchanged. Outside that band a cosine curve
        // applies, giving 0 at progress 0 and 1 at progress 1.
        if (progress >= 0.4f && progress <= 0.9f) {
            return progress;
        }

        return (float) (Math.cos((1 + progress) * Math.PI) / 2) + .5f;
    }




}
