/*
 * Slide-to-unlock control built on SlideBaseView. Touches go to the base handling first and then
 * notify the GradientView. A reset notifies the GradientView before the base reset. slideOut
 * animates the slide view's x to 600 over slideDuration, then runs the base slide-out.
 */
package com.zalrara.batterymodule.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class UnlockSlideView extends SlideBaseView {
    public UnlockSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void slideOut() {
        slideHelper.slideOut();
        this.slideAnimator = ObjectAnimator.ofFloat(slideView, "x",
                slideView.getX(),
                600f).setDuration(this.slideDuration);
        this.slideAnimator.start();
        super.slideOut();
    }

    @Override
    protected final void handleSlideTouch(MotionEvent event) {
        super.handleSlideTouch(event);
        ((GradientView) this.slideView).onSlideTouch();
    }

    /**
     * The view given here is later cast to GradientView in handleSlideTouch and resetSlide, so any
     * other view type throws ClassCastException there.
     */
    public final void setSlideView(View view) {
        this.slideView = view;
    }

    @Override
    protected final void resetSlide() {
        ((GradientView) this.slideView).onSlideReset();
        super.resetSlide();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event goes to the base handleTouch, and its result decides whether the event
        // is consumed.
        return this.handleTouch(event);
    }
}
