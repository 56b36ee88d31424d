/*
 * The clean plugin's icon, which also acts as the trigger for the result card. While CleanAnimator
 * is idle it draws the background with the idle and done icons stacked on top. While the animator
 * runs it scales and rotates the idle icon, later the active icon, and near the end grows in the
 * done icon, calling invalidateSelf to request each next frame. CleanPlugin.onClick starts the
 * animator and sets cleaning. The first idle frame drawn after the run ends calls the card's
 * bindCard and clears the flag.
 */
package com.xm.taskclean;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.android.launcher3.LauncherAppState;

public final class CleanDrawable extends Drawable {

    private CleanPlugin plugin;
    private Drawable background;
    private Drawable activeIcon;
    private Drawable doneIcon;
    private Drawable idleIcon;
    private Resources resources;
    private Paint paint;

    /**
     * Public so that CleanPlugin.onClick can start a run.
     */
    public CleanAnimator animator = new CleanAnimator();
    /**
     * Set by CleanPlugin.onClick when a run starts. Cleared here once the card has been bound, so
     * each run binds the card once.
     */
    boolean cleaning = false;



    public CleanDrawable(CleanPlugin plugin) {
        this.plugin = plugin;

        Bitmap bitmap = LauncherAppState.getInstance().getIconCache().getDefaultIcon();
        // Takes its size from the launcher's default icon, so the drawable matches the size of
        // other icons.
        setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());

        // Load the drawables
        this.resources = this.plugin.getContext().getResources();

        this.background = this.resources.getDrawable(R.drawable.ic_launcher_bg);


        this.idleIcon = this.resources.getDrawable(R.drawable.clean_idle);
        this.activeIcon = this.resources.getDrawable(R.drawable.clean_active);
        this.doneIcon = this.resources.getDrawable(R.drawable.clean_done);

        // Set up the paint
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(4f);
        this.paint.setColor(0x880000ff);
        this.paint.setAntiAlias(true);
    }

    @TargetApi(21)
    @Override
    public final void draw(Canvas canvas) {
        final Rect bounds = getBounds();

        // Save the canvas
        canvas.save();
        // Set up the background
        background.setBounds(bounds);
        background.draw(canvas);

        canvas.restore();

        if (!animator.isRunning()) {

            canvas.save();

            // Draw the idle icon
            idleIcon.setBounds(bounds);
            idleIcon.draw(canvas);

            doneIcon.setBounds(bounds);
            doneIcon.draw(canvas);

            // Restore the original canvas state
            canvas.restore();
            // Drawing is the only place where the end of the animation is seen, so the card is
            // bound from this idle frame.
            if (cleaning) {
                Log.i("CleanPlugin", "onCleanSuccess");
                plugin.card.bindCard();
                cleaning = false;
            }
        } else {
            final int cX = bounds.width() / 2;
            final int cY = bounds.height() / 2;
            // Elapsed time is read once here, but the scale and rotation calls read the clock
            // again, so they can be a few milliseconds later than this value.
            final long time = animator.getElapsed();

            // Save the canvas
            canvas.save();

            // Set up the idle icon and the active icon
            idleIcon.setBounds(bounds);
            activeIcon.setBounds(bounds);
            final float scale = animator.getScale();
            // The scale is applied before the rotation, and both are centred on the middle of the
            // bounds.
            canvas.scale(scale, scale, cX, cY);
            canvas.rotate(animator.getRotation(), cX, cY);
            // The idle icon turns during the first 500 ms. After that the active icon takes its
            // place.
            if (time < CleanAnimator.PHASE_TWO_START) {
                idleIcon.draw(canvas);
            } else {
                activeIcon.draw(canvas);
            }

            // Restore the original canvas state
            canvas.restore();

            // From 2500 ms the done icon is drawn on top, shrinking from 1.2 to 1.0 until the run
            // ends at 3000 ms.
            if (time >= CleanAnimator.PHASE_ONE_END) {
                canvas.save();
                doneIcon.setBounds(bounds);
                final float fadeScale = animator.getFadeScale();
                canvas.scale(fadeScale, fadeScale, cX, cY);
                doneIcon.draw(canvas);
                // Restore the original canvas state
                canvas.restore();
            }

            // Requests the next frame so that the animation keeps going. Once isRunning turns
            // false, one more idle frame is drawn, and that frame binds the card.
            invalidateSelf();
        }
    }

    @Override
    public final int getIntrinsicWidth() {
        // The width comes from the bounds set in the constructor. Alpha and colour filters are
        // ignored, and the drawable reports itself as opaque.
        return getBounds().width();
    }

    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(ColorFilter cf) {
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.OPAQUE;
    }

}
