/*
 * Base for slide-to-unlock views: a subclass sets slideView and routes its touch events into
 * handleTouch, which tracks the drag through SlideHelper, moves the view while dragging, and on
 * release either reports the unlock or animates the view back.
 */
package com.zalrara.batterymodule.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Drags slideView sideways with the finger. Released past half of this view's width it slides out
 * and tells the unlock listener; released before, it slides back.
 */
public abstract class SlideBaseView extends FrameLayout {
    protected View slideView;
    protected final SlideHelper slideHelper = new SlideHelper();
    protected ObjectAnimator slideAnimator;
    protected long slideDuration = 300L;
    private SlideUnlockListener unlockListener;

    public SlideBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setUnlockListener(SlideUnlockListener listener) {
        unlockListener = listener;
    }

    protected final boolean handleTouch(MotionEvent event) {
        // Returns false when there is no slide view or after it has slid out, so those events go
        // to other handlers.
        if (slideView == null || slideHelper.slidOut) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                slideHelper.startDrag(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (slideHelper.dragging) {
                    handleSlideTouch(event);
                }
                // Moves are still consumed when no drag is on, which keeps the gesture with this
                // view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (slideHelper.dragging) {
                    slideHelper.dragging = false;
                    // On a 600 px wide view the finger must end more than 300 px right of where it
                    // went down.
                    if (slideHelper.distance(event.getX()) > getWidth() / 2f) {
                        slideOut();
                    } else {
                        resetSlide();
                    }
                }
                return true;
            // Other actions, such as extra pointers going down, are not handled.
            default:
                return false;
        }
    }

    /** Moves the slide view along with the finger, never left of its start. */
    protected void handleSlideTouch(MotionEvent event) {
        slideView.setTranslationX(slideHelper.distance(event.getX()));
    }

    /**
     * This only notifies the listener; the slid-out state in SlideHelper is set only through its
     * own slideOut.
     */
    protected void slideOut() {
        if (unlockListener != null) {
            unlockListener.onSlideUnlocked();
        }
    }

    /** Slides the view back to its start. */
    protected void resetSlide() {
        // Starts from the current offset so the return is smooth, and takes slideDuration (300 ms
        // by default); the animator is kept in slideAnimator.
        slideAnimator = ObjectAnimator.ofFloat(slideView, "translationX", slideView.getTranslationX(), 0f)
                .setDuration(slideDuration);
        slideAnimator.start();
    }

    /**
     * The drag state: where the finger went down, whether a drag is on, and whether the view has
     * slid out, after which no drag starts.
     */
    protected static final class SlideHelper {
        private float downX;
        boolean dragging;
        boolean slidOut;

        void startDrag(float x) {
            downX = x;
            dragging = true;
        }

        float distance(float x) {
            // Clamped at zero, so a drag to the left keeps the view at its start.
            return Math.max(0f, x - downX);
        }

        public void slideOut() {
            dragging = false;
            slidOut = true;
        }
    }
}
