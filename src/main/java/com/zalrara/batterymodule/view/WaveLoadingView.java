/*
 * A custom view that draws a gauge in the top-left square of side min(width, height): the shape is
 * clipped, the water path is filled inside it, then the outline and three titles are drawn on top.
 * Each setter changes one field or paint and calls invalidate, so the next onDraw shows the
 * change.
 */
package com.zalrara.batterymodule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Battery gauge: water with a wavy surface fills the shape up to the progress (0 to 100), with a
 * top, centre and bottom title drawn over it. TYPE_DEFAULT is a circle, any other type a square.
 */
public class WaveLoadingView extends View {
    private int shapeType = BatteryViewType.TYPE_DEFAULT;
    private int progressValue;
    private String topTitle = "";
    private String centerTitle = "";
    private String bottomTitle = "";
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private final Path clipPath = new Path();

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shapePaint.setStyle(Paint.Style.STROKE);
        // The outline is a 4 px stroke centred on a path inset by 2 px, so it stays inside the
        // view.
        shapePaint.setStrokeWidth(4f);
        shapePaint.setColor(0xFF38ADFF);
        wavePaint.setColor(0xAA38ADFF);
        // The titles are 18 sp, converted to pixels for this display; the centre title is twice
        // that size.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics());
        titlePaint.setColor(Color.WHITE);
        titlePaint.setTextSize(textSize);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        centerTitlePaint.setColor(Color.WHITE);
        centerTitlePaint.setTextSize(textSize * 2);
        centerTitlePaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public void setProgressValue(int progressValue) {
        // Clamped, so -5 draws an empty gauge and 150 draws a full one.
        this.progressValue = Math.max(0, Math.min(100, progressValue));
        invalidate();
    }

    public void setTopTitle(String title) {
        topTitle = title;
        invalidate();
    }

    public void setCenterTitle(String title) {
        centerTitle = title;
        invalidate();
    }

    public void setBottomTitle(String title) {
        bottomTitle = title;
        invalidate();
    }

    public void setCenterTitleColor(int color) {
        centerTitlePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // A view that is not yet measured, or has zero size, draws nothing.
        if (size <= 0) {
            return;
        }
        float half = size / 2f;
        clipPath.reset();
        if (shapeType == BatteryViewType.TYPE_DEFAULT) {
            clipPath.addCircle(half, half, half - 2f, Path.Direction.CW);
        } else {
            clipPath.addRect(2f, 2f, size - 2f, size - 2f, Path.Direction.CW);
        }
        // The canvas is saved and restored so that only the water is clipped; the outline and
        // titles drawn after the restore are not.
        canvas.save();
        canvas.clipPath(clipPath);
        // The surface: one sine period across the width around the water level.
        float level = size * (1f - progressValue / 100f);
        // The surface rises and falls by size/40, which is 5 px at size 200.
        float amplitude = size / 40f;
        wavePath.reset();
        wavePath.moveTo(0, level);
        // Sampled every 4 px; the loop ends at the last multiple of 4 that does not pass the size.
        for (int x = 0; x <= (int) size; x += 4) {
            wavePath.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * x / size));
        }
        // The path is closed along the bottom corners, so the fill covers everything below the
        // surface.
        wavePath.lineTo(size, size);
        wavePath.lineTo(0, size);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
        canvas.restore();
        canvas.drawPath(clipPath, shapePaint);
        // The top and bottom titles sit on baselines at 30% and 80% of the size.
        canvas.drawText(topTitle, half, size * 0.3f, titlePaint);
        // ascent is negative, so subtracting half of ascent plus descent places the vertical
        // middle of the text at the centre.
        canvas.drawText(centerTitle, half, half - (centerTitlePaint.ascent() + centerTitlePaint.descent()) / 2f,
                centerTitlePaint);
        canvas.drawText(bottomTitle, half, size * 0.8f, titlePaint);
    }
}
