/*
 * Circular progress indicator. onDraw paints a thin dashed full circle in the primary color, then
 * a solid arc in the secondary color that starts at the top and sweeps clockwise in proportion to
 * progress over maxValue. Colors, maximum and stroke width come from styled attributes in
 * initAttributes. startSpinning runs an infinitely repeating 1500 ms animator over -90 to 270
 * through RotationEvaluator, and stopSpinning cancels it.
 */
package com.zalrara.batterymodule.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.ellaria.launcher.R;

public class CircleProgressBar extends View {
    private int primaryColor;
    private int secondaryColor;
    /**
     * Read with getDimension, so a dimension attribute is converted to pixels before it serves as
     * the maximum; the default is 100.
     */
    float maxValue;
    private float strokeWidth;
    private Paint paint;
    private RectF arcBounds;
    private int centerX;
    private float progress;
    private ValueAnimator animator;
    private DashPathEffect dashEffect;
    private float density = 2.0F;

    public CircleProgressBar(Context context) {
        super(context);
        initAttributes(null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs);
    }

    /**
     * Values above maxValue are ignored rather than clamped. postInvalidate lets this run off the
     * UI thread, and synchronized serialises concurrent writers.
     */
    final synchronized void setProgressValue(float progress) {
        if (progress <= this.maxValue) {
            this.progress = progress;
            postInvalidate();
        }
    }

    private void initAttributes(AttributeSet attrs) {
        // Reads the layout's attributes, then the context theme; defaults apply when neither sets
        // these.
        TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        this.primaryColor = styledAttributes.getColor(0, Color.WHITE);
        this.secondaryColor = styledAttributes.getColor(1, Color.YELLOW);
        this.maxValue = styledAttributes.getDimension(3, 100.0F);
        this.strokeWidth = styledAttributes.getDimension(2, 10.0F);
        styledAttributes.recycle();
        this.paint = new Paint();
        // The dash pattern is 5 on and 5 off with phase 1; it is used only for the background
        // circle and is cleared before the arc is drawn.
        this.dashEffect = new DashPathEffect(new float[]{5.0F, 5.0F, 5.0F, 5.0F}, 1.0F);
        // Replaces the 2.0 default with the real density, which scales the inset in onDraw.
        this.density = this.getResources().getDisplayMetrics().density;
    }

    public final void startSpinning() {
        if (this.animator == null) {
            RotationEvaluator rotationEvaluator = new RotationEvaluator(this);
            // The animator is created once and reused; -90 to 360 - 90 covers one full turn
            // starting at the top.
            this.animator = ObjectAnimator.ofObject(rotationEvaluator,
                    Integer.valueOf(-90),
                    Integer.valueOf(360 - 90));
        }

        // Cancelling before reconfiguring makes a repeated call restart the spin from -90.
        this.animator.cancel();
        this.animator.setDuration(1500L);
        this.animator.setRepeatMode(ValueAnimator.RESTART);
        this.animator.setRepeatCount(ValueAnimator.INFINITE);
        this.animator.start();
    }

    public final void stopSpinning() {
        if (this.animator != null) {
            this.animator.cancel();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // centerX is used for both x and y, so the circle is centred at (w/2, w/2) and fits a view
        // that is at least as tall as it is wide.
        this.centerX = this.getWidth() / 2;
        // Example: a strokeWidth of 10 at density 3 gives a 45 px inset, so a width of 300 gives a
        // radius of 105.
        int radius = this.getWidth() / 2 - (int) (this.strokeWidth * this.density * 1.5);
        this.paint.setColor(this.primaryColor);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(this.strokeWidth / 4.0F);
        this.paint.setAntiAlias(true);
        this.paint.setPathEffect(this.dashEffect);
        canvas.drawCircle(this.centerX, this.centerX, radius, this.paint);
        this.paint.setColor(this.secondaryColor);
        // Bounds are allocated once on the first draw and follow the circle on every draw.
        if (this.arcBounds == null) {
            this.arcBounds = new RectF();
        }
        this.arcBounds.set(this.centerX - radius, this.centerX - radius,
                this.centerX + radius, this.centerX + radius);

        this.paint.setStrokeWidth(this.strokeWidth / 2.0F);
        this.paint.setPathEffect(null);
        // Example: progress 25 of max 100 sweeps 90 degrees clockwise from -90, the top.
        canvas.drawArc(this.arcBounds, -90.0F, 360.0F * this.progress / this.maxValue, false, this.paint);
    }
}
