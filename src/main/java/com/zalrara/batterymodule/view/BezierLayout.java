/*
 * Animated bubble overlay. Each bubble is an ImageView of battery_bubble placed at the bottom
 * centre, faded and scaled in over 500 ms, then moved for 3000 ms along a curve to a random point
 * on the top edge. The curve comes from BezierEvaluator, which uses two random control points.
 * Attaching to a window posts a BubbleRunnable after 500 ms, and detaching removes it.
 * BubbleAnimatorListener is attached to each bubble's animation. onMeasure caches the size that
 * randomPoint and the start point depend on.
 */
package com.zalrara.batterymodule.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ellaria.launcher.R;

import java.util.Random;

public class BezierLayout extends RelativeLayout {
  private Interpolator linearInterpolator = new LinearInterpolator();
  private Interpolator accelerateInterpolator = new AccelerateInterpolator();
  private Interpolator decelerateInterpolator = new DecelerateInterpolator();
  private Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
  /**
   * Four interpolators; one is picked at random for each bubble and set on its whole animation
   * sequence.
   */
  private Interpolator[] interpolators;

  private Random random = new Random();
  private Drawable bubbleDrawable;
  private RelativeLayout.LayoutParams bubbleParams;
  private int bubbleHeight;
  private int bubbleWidth;
  /**
   * Cached in onMeasure and 0 before the first measure pass, so a bubble added earlier starts at
   * (-bubbleWidth/2, -bubbleHeight).
   */
  private int measuredHeight;
  private int measuredWidth;

  public BezierLayout(Context context) {
    super(context);
    initBubbles();
  }

  public BezierLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initBubbles();
  }

  public BezierLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initBubbles();
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public BezierLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initBubbles();
  }

  /**
   * Returns a random point; yDivisor divides only y, so 2 keeps it in the upper half.
   */
  private PointF randomPoint(int yDivisor) {
    PointF point = new PointF();
    int insetWidth = measuredWidth - 100;
    int xBound = 1;
    // A side of 0 leaves the bound at 1, so nextInt never gets 0 (it would throw) and that
    // coordinate comes out as 0.
    if (measuredWidth > 0) {
      if (measuredWidth > 100) {
        xBound = insetWidth;
      } else {
        xBound = measuredWidth;
      }
    }
    int insetHeight = measuredHeight - 100;
    int yBound = 1;
    if (measuredHeight > 0) {
      if (measuredHeight > 100) {
        yBound = insetHeight;
      } else {
        yBound = measuredHeight;
      }
    }
    point.x = random.nextInt(xBound);
    point.y = random.nextInt(yBound) / yDivisor;
    return point;
  }

  private void initBubbles() {
    bubbleDrawable = getResources().getDrawable(R.drawable.battery_bubble);
    // The layout size is ten times the drawable's intrinsic size.
    bubbleHeight = bubbleDrawable.getIntrinsicHeight() * 10;
    bubbleWidth = bubbleDrawable.getIntrinsicWidth() * 10;
    // This one LayoutParams object is shared by every bubble ImageView, so all bubbles get the
    // same size and rules.
    bubbleParams = new RelativeLayout.LayoutParams(bubbleWidth, bubbleHeight);
    bubbleParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    bubbleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    interpolators = new Interpolator[4];
    interpolators[0] = linearInterpolator;
    interpolators[1] = accelerateInterpolator;
    interpolators[2] = decelerateInterpolator;
    interpolators[3] = accelerateDecelerateInterpolator;
    // getHandler returns null while the view is not attached, so onAttachedToWindow replaces this
    // value.
    handler = getHandler();
  }

  public final void addBubble() {
    ImageView imageView = new ImageView(getContext());
    imageView.setImageDrawable(bubbleDrawable);
    imageView.setLayoutParams(bubbleParams);

    addView(imageView);

    ObjectAnimator alpha = ObjectAnimator.ofFloat(imageView, View.ALPHA, new float[]{0.2f, 1f});
    ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, View.SCALE_X, new float[]{0.2f, 1f});
    ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, View.SCALE_Y, new float[]{0.2f, 1f});
    AnimatorSet set = new AnimatorSet();
    set.setDuration(500);
    set.setInterpolator(new LinearInterpolator());
    set.playTogether(alpha, scaleX, scaleY);
    set.setTarget(imageView);

    // The first control point lies in the upper half of the inset area; the second can be anywhere
    // in it.
    BezierEvaluator evaluator = new BezierEvaluator(randomPoint(2), randomPoint(1));
    // Start at the bottom centre: a width of 1080, a height of 1920 and a 200x200 bubble give
    // (440, 1720).
    PointF start = new PointF((measuredWidth - bubbleWidth) / 2, measuredHeight - bubbleHeight);
    // The end x is random across the current width, and y 0 is the top edge.
    PointF randomEnd = new PointF(random.nextInt(getWidth() > 0 ? getWidth() : 1), 0);
    ValueAnimator bezierAnim = ValueAnimator.ofObject(evaluator, start, randomEnd);
    bezierAnim.addUpdateListener(new PositionUpdateListener(imageView));
    bezierAnim.setTarget(imageView);
    bezierAnim.setDuration(3000);

    AnimatorSet sequence = new AnimatorSet();
    sequence.playSequentially(set);
    // The two-argument call runs the fade and scale first, then the path animation; the earlier
    // one-argument call only adds set.
    sequence.playSequentially(set, bezierAnim);
    // An interpolator set on an AnimatorSet is applied to its child animations, so it replaces
    // set's LinearInterpolator.
    sequence.setInterpolator(interpolators[random.nextInt(4)]);
    sequence.setTarget(imageView);
    sequence.addListener(new BubbleAnimatorListener(this, imageView));
    sequence.start();
  }

  Runnable pendingRunnable;
  Handler handler;

  @Override
  protected void onAttachedToWindow() {
    handler = getHandler();
    if (handler != null) {
      pendingRunnable = new BubbleRunnable(this);
      handler.postDelayed(pendingRunnable, 500L);
    }
    super.onAttachedToWindow();
  }

  @Override
  protected void onDetachedFromWindow() {
    if (handler != null) {
      // Removes the posted runnable so that it does not run after the view leaves the window.
      handler.removeCallbacks(pendingRunnable);
    }
    super.onDetachedFromWindow();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    measuredWidth = getMeasuredWidth();
    measuredHeight = getMeasuredHeight();
  }
}
