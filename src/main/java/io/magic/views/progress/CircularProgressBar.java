/*
 * Draws a square, ring-shaped progress indicator: a full oval in the background paint, then an arc
 * in the foreground paint whose sweep is progress's share of the min to max range. onMeasure picks
 * the smaller side and insets the shared bounds by half the stroke width. setStrokeWidth keeps
 * that inset in step when the width changes. Setters store values and request a redraw. The
 * constructor reads XML attributes through those same setters, so paints and getters agree.
 */
package io.magic.views.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import io.magic.common.util.DimensionUtilsKt;
import io.magic.views.OverlayIds;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;

/**
 * Draws progress as an arc over a background ring.
 */
public final class CircularProgressBar extends View {
    // Default-arguments constructor: mask bit 2 drops attrs, bit 4 drops defStyleAttr.
    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    private final Paint foregroundPaint;
    private final Paint backgroundPaint;
    private final RectF progressBounds;

    private float strokeWidth;
    private float min;
    /**
     * Min 0 and max 1 by default, so progress reads as a fraction unless XML or the setters change
     * the range.
     */
    private float max = 1F;
    /**
     * Initialised from min, which is still 0 here because field initialisers run in declaration
     * order.
     */
    private float progress = this.min;
    private float startAngle;
    private int progressForegroundColor = Color.BLACK;
    private int progressBackgroundColor;

    public final float getProgress() {
        return this.progress;
    }

    public final float getStrokeWidth() {
        return this.strokeWidth;
    }

    public final float getStartAngle() {
        return this.startAngle;
    }

    public final float getMin() {
        return this.min;
    }

    public final float getMax() {
        return this.max;
    }

    public final int getProgressForegroundColor() {
        return this.progressForegroundColor;
    }

    public final int getProgressBackgroundColor() {
        return this.progressBackgroundColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Uses the smaller of width and height, and setMeasuredDimension below makes the view
        // square so the ring stays round.
        size = Math.min(size, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        RectF bounds = progressBounds;
        bounds.left = 0.0F;
        bounds.top = 0.0F;
        bounds.right = (float) size;
        bounds.bottom = (float) size;
        // Half the stroke lies on each side of the path, so insetting by half keeps it inside the
        // view. For example, size 100 and stroke 8 give bounds 4..96.
        bounds.inset(strokeWidth / (float) 2, strokeWidth / (float) 2);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawOval(progressBounds, backgroundPaint);
        // Scales progress within [min, max] to degrees. For example, min 0, max 1 and progress
        // 0.25 sweep 90 degrees from startAngle.
        float sweepAngle = 360F * (progress - min) / (max - min);
        canvas.drawArc(progressBounds, startAngle, sweepAngle, false, foregroundPaint);
    }

    public final void setProgress(float value) {
        // Clamps into [min, max], and Kotlin's coerceIn throws IllegalArgumentException if min
        // exceeds max. postInvalidate may be called from any thread.
        progress = RangesKt.coerceIn(value, min, max);
        postInvalidate();
    }

    public final void setStrokeWidth(float width) {
        RectF bounds = progressBounds;
        // Undoes the inset for the old width before applying the new one. For example, bounds
        // 4..96 at width 8 go back to 0..100, then become 5..95 for width 10.
        bounds.inset(-strokeWidth / (float) 2, -strokeWidth / (float)2);
        strokeWidth = width;
        bounds = progressBounds;
        bounds.inset(width / (float)2, width / (float)2);
        foregroundPaint.setStrokeWidth(width);
        backgroundPaint.setStrokeWidth(width);
        postInvalidate();
    }

    public final void setStartAngle(float value) {
        startAngle = value;
        postInvalidate();
    }

    public final void setMin(float value) {
        min = value;
        postInvalidate();
    }

    public final void setMax(float value) {
        max = value;
        postInvalidate();
    }

    public final void setProgressForegroundColor(int value) {
        progressForegroundColor = value;
        foregroundPaint.setColor(value);
        // Unlike the other setters this uses invalidate, which must run on the UI thread.
        invalidate();
    }

    public final void setProgressBackgroundColor(int value) {
        progressBackgroundColor = value;
        backgroundPaint.setColor(value);
        invalidate();
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Paint foreground;
        foreground = new Paint();
        foreground.setAntiAlias(true);
        foreground.setDither(true);
        foreground.setStyle(Paint.Style.STROKE);
        foregroundPaint = foreground;
        Paint background = new Paint();
        background.setAntiAlias(true);
        background.setDither(true);
        background.setStyle(Paint.Style.STROKE);
        backgroundPaint = background;
        progressBounds = new RectF();
        int[] stylable = OverlayIds.circularProgressBarAttrs;
        // Without attrs the paints keep stroke width 0 and the fields keep their defaults.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = getContext().obtainStyledAttributes((attrs), stylable);
            try {
                // Min and max are set before progress so the clamp uses the range from XML.
                this.setMin(typedArray.getFloat(OverlayIds.circularProgressBarMin, 0F));
                this.setMax(typedArray.getFloat(OverlayIds.circularProgressBarMax, 1F));
                this.setProgress(RangesKt.coerceIn(typedArray.getFloat(OverlayIds.circularProgressBarProgress, this.min), this.min, max));
                // Java's % keeps the sign, so 450 becomes 90 and -450 becomes -90.
                this.setStartAngle(typedArray.getFloat(OverlayIds.circularProgressBarStartAngle, 0F) % 360F);
                // Colors go through the setters, so the getters report the colors that are drawn.
                this.setProgressForegroundColor(typedArray.getColor(OverlayIds.circularProgressBarForegroundColor, Color.BLACK));
                this.setProgressBackgroundColor(typedArray.getColor(OverlayIds.circularProgressBarBackgroundColor, 0));
                // Stroke width falls back to 4dp converted to pixels.
                this.setStrokeWidth(typedArray.getDimension(OverlayIds.circularProgressBarStrokeWidth, DimensionUtilsKt.dipToPx(getContext(), 4)));
                // Only the foreground arc gets a cap: 0 rounds it, 1 cuts it flat, and any other
                // value throws.
                switch (typedArray.getInt(OverlayIds.circularProgressBarStrokeCap, 0)) {
                    case 0:
                        foregroundPaint.setStrokeCap(Paint.Cap.ROUND);
                        break;
                    case 1:
                        foregroundPaint.setStrokeCap(Paint.Cap.BUTT);
                        break;
                    default:
                        throw new UnsupportedOperationException("reached exhaustive branch of if statement in "
                                + String.valueOf(typedArray.getClass()));
                }
            } finally {
                typedArray.recycle();
            }
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        // Passes mask 4, so defStyleAttr is replaced by 0 while attrs are kept.
        this(context, attrs, 0, 4, null);
    }
}
