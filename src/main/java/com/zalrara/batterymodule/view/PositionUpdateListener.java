/*
 * An animator update listener that copies each animated PointF onto a view's x and y, so the
 * animator must produce PointF values, as BezierEvaluator does.
 */
package com.zalrara.batterymodule.view;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.View;

/**
 * Moves a bubble to each point of its path.
 */
final class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  private final View view;

  PositionUpdateListener(View view) {
    this.view = view;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    PointF point = (PointF) animation.getAnimatedValue();
    view.setX(point.x);
    view.setY(point.y);
  }
}
