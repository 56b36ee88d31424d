/*
 * An animator listener that takes a finished bubble view out of its BezierLayout, so bubbles do
 * not pile up while new ones keep being added.
 */
package com.zalrara.batterymodule.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Removes a bubble from the layout when its animation ends.
 */
final class BubbleAnimatorListener extends AnimatorListenerAdapter {
  private final BezierLayout layout;
  private final View bubble;

  BubbleAnimatorListener(BezierLayout layout, View bubble) {
    this.layout = layout;
    this.bubble = bubble;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    layout.removeView(bubble);
  }
}
