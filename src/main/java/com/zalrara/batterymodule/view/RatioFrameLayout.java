/*
 * FrameLayout that keeps its content area at the width-to-height ratio given by the ratio
 * attribute. When exactly one dimension is exact, onMeasure derives the other from it before
 * normal frame measurement. A ratio of zero, which is the default, or one within 0.001 of zero
 * leaves measurement unchanged.
 */
package com.zalrara.batterymodule.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ellaria.launcher.R;

public class RatioFrameLayout extends FrameLayout {
    /**
     * Width divided by height of the area inside the padding.
     */
    private float ratio = 0F;

    public RatioFrameLayout(Context context) {
        this(context, null);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout);
        ratio = typedArray.getFloat(0, 0);
        typedArray.recycle();
    }

    /**
     * The 0.001 tolerance keeps onMeasure from dividing by a ratio that is at or near zero.
     */
    private static boolean isZero(float value) {
        return Math.abs(value) < 0.001f;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int widthMode = MeasureSpec.getMode(widthSpec);
        int heightMode = MeasureSpec.getMode(heightSpec);
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int specWidth = MeasureSpec.getSize(widthSpec) -  horizontalPadding;
        int specHeight = MeasureSpec.getSize(heightSpec) -  verticalPadding;
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY && !isZero(ratio)) {
            // Example: an exact width of 400 with 20 padding on each side and a ratio of 1.5 gives
            // 360 of content and a height of (int)(0.5+240) = 240, plus the vertical padding;
            // adding 0.5 rounds to the nearest pixel.
            heightSpec = MeasureSpec.makeMeasureSpec((int)(0.5f + specWidth / ratio)
                    + verticalPadding, MeasureSpec.EXACTLY);
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY && !isZero(ratio)) {
            widthSpec = MeasureSpec.makeMeasureSpec((int)(0.5f + specHeight * ratio)
                    + horizontalPadding, MeasureSpec.EXACTLY);
        }
        // When both dimensions or neither are exact, the specs pass through unchanged.
        super.onMeasure(widthSpec, heightSpec);
    }
}
