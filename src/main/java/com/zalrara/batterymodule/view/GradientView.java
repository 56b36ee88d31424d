/*
 * A text view whose paint carries a moving linear gradient: each frame shifts the gradient a
 * little and schedules the next frame, and the slide calls turn the shader off and on.
 */
package com.zalrara.batterymodule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The "slide to unlock" text: a light band sweeps across it until a drag starts, and again after
 * the slide is reset.
 */
public class GradientView extends TextView {
    private LinearGradient gradient;
    private final Matrix gradientMatrix = new Matrix();
    private float offset;
    private boolean shimmering = true;

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int color = getCurrentTextColor();
        // The gradient spans x from -w to 0 with white at -w/2, and CLAMP paints the text colour
        // beyond that span, so at rest the band sits left of the text.
        gradient = new LinearGradient(-w, 0, 0, 0, new int[]{color, Color.WHITE, color},
                new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
        // A size change during a drag builds the gradient but leaves the text plain until
        // onSlideReset.
        if (shimmering) {
            getPaint().setShader(gradient);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shimmering && gradient != null) {
            // At w=400 each 50 ms frame moves the band 20 px; after 40 frames, about 2 s, offset
            // passes 800 and the band starts again from the left.
            offset += getWidth() / 20f;
            if (offset > 2 * getWidth()) {
                offset = 0;
            }
            gradientMatrix.setTranslate(offset, 0);
            gradient.setLocalMatrix(gradientMatrix);
            postInvalidateDelayed(50);
        }
    }

    /** A drag started: plain text while the finger is down. */
    public final void onSlideTouch() {
        shimmering = false;
        getPaint().setShader(null);
        invalidate();
    }

    /** The slide went back: the band sweeps again. */
    public final void onSlideReset() {
        shimmering = true;
        getPaint().setShader(gradient);
        invalidate();
    }
}
