/*
 * Draws a background oval and a clockwise progress arc, each inset from the view's edges. Every
 * setter stores its value or paint setting and calls invalidate, and onDraw works out both ovals
 * from the stored offsets and stroke widths on each pass. Progress stays between 0 and
 * maxProgress, which is fixed at 1.
 */
package io.magic.views.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A progress arc over a round background; subclasses set the colours and widths.
 */
public abstract class CircularProgressView extends View {
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float maxProgress = 1F;
    private float progress;
    private float imageOffset;
    private float progressOffset;

    /**
     * Only the progress paint gets a rounded stroke here; the background paint keeps Paint's
     * default fill style until configureBackground sets one.
     */
    protected CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr, DefaultConstructorMarker marker) {
        super(context, attrs, defStyleAttr);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public final float getMaxProgress() {
        return maxProgress;
    }

    public final float getProgress() {
        return progress;
    }

    public final void setProgress(float progress) {
        // Clamps into 0..maxProgress, so 1.5 becomes 1 and -0.2 becomes 0.
        this.progress = Math.max(0F, Math.min(progress, maxProgress));
        invalidate();
    }

    /** Space kept between the edge and the background. */
    public final void setImageOffset(float offset) {
        this.imageOffset = offset;
        invalidate();
    }

    /** Space kept between the background and the arc. */
    public final void setProgressOffset(float offset) {
        this.progressOffset = offset;
        invalidate();
    }

    public final void configureProgress(float strokeWidth, int color) {
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(color);
        invalidate();
    }

    public final void configureBackground(Paint.Style style, int color, float strokeWidth) {
        backgroundPaint.setStyle(style);
        backgroundPaint.setColor(color);
        backgroundPaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    // Mask bit 4 leaves the stroke width at 0.
    public static void configureBackground$default(CircularProgressView view, Paint.Style style, int color, float strokeWidth, int mask, Object marker) {
        // Style and colour are passed through whatever the mask holds.
        view.configureBackground(style, color, (mask & 4) != 0 ? 0F : strokeWidth);
    }

    /** The arc in the colour, the background ring in the same colour at the given alpha. */
    public final void setColorWithAlpha(int color, float backgroundAlpha, int strokeWidth) {
        configureProgress(strokeWidth, color);
        // Scales the colour's own alpha, so alpha 255 with backgroundAlpha 0.4 gives round(102.0)
        // = 102; the low 24 bits keep the RGB.
        int alpha = Math.round(Color.alpha(color) * backgroundAlpha);
        configureBackground(Paint.Style.STROKE, (color & 0x00FFFFFF) | (alpha << 24), strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke is added because a stroke straddles its path: with imageOffset 4 and
        // stroke 6 on a 100-pixel view the oval spans 7 to 93, which puts the ring's outer edge at
        // 4.
        float inset = imageOffset + backgroundPaint.getStrokeWidth() / 2F;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(oval, backgroundPaint);
        inset = imageOffset + progressOffset + progressPaint.getStrokeWidth() / 2F;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Starts at -90 degrees, the top, and sweeps clockwise; progress 0.25 gives 90 degrees.
        canvas.drawArc(oval, -90F, 360F * progress / maxProgress, false, progressPaint);
    }
}
