/*
 * Draws a fixed-size chevron of two round-capped strokes that meet at a middle point, with its
 * shape driven by a progress value. Progress comes from the optional progress XML attribute or
 * from setProgress. Either path runs updateArrowPoints, which moves only the y coordinates and
 * then invalidates, so onDraw redraws both segments. The view is always 32 dp square, whatever its
 * parent asks.
 */
package io.magic.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import io.magic.common.util.DimensionUtilsKt;

import kotlin.jvm.internal.Intrinsics;

public final class DynamicHideArrow extends View {
    /**
     * Vertical travel of the points, 3 dp; the two ends also sit this far in from the left and
     * right edges.
     */
    private final float inset;
    private final PointF startPoint;
    private final PointF midPoint;
    private final PointF endPoint;
    private final float size;
    private final Paint paint;
    private float progress;

    // Kotlin default-argument constructor: mask bits 2 and 4 select the defaults for attrs and defStyle.
    public DynamicHideArrow(Context context, AttributeSet attrs, int defStyle, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyle);
    }

    // Moves the tip and both ends of the arrow so that progress 0..1 flips its direction.
    private final void updateArrowPoints() {
        // With size 32 and inset 3 at density 1: at progress 0 the ends are at y 13 and the middle
        // at y 19, a V with its point down; at 0.5 they are 14.5 and 17.5; at 1 all three reach 16
        // and the arrow is a flat line.
        this.midPoint.y = ((this.size / ((float) 2)) + this.inset) + (-this.inset) * this.progress;
        float sideBase = (this.size / ((float) 2)) - this.inset;
        float sideShift = this.inset * this.progress;
        this.startPoint.y = sideBase + sideShift;
        this.endPoint.y = sideBase + sideShift;
        this.invalidate();
    }

    public final float getProgress() {
        return this.progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        canvas.drawLine(this.startPoint.x, this.startPoint.y, this.midPoint.x, this.midPoint.y, this.paint);
        canvas.drawLine(this.midPoint.x, this.midPoint.y, this.endPoint.x, this.endPoint.y, this.paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored; the view always reports size by size pixels.
        this.setMeasuredDimension((int) this.size, (int) this.size);
    }

    public final void setProgress(float value) {
        this.progress = value;
        this.updateArrowPoints();
    }

    public DynamicHideArrow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Intrinsics.checkNotNullParameter(context, "context");
        this.inset = DimensionUtilsKt.dipIntToPx(this.getContext(), 3);
        this.size = DimensionUtilsKt.dipIntToPx(this.getContext(), 32);
        // These starting y values equal what updateArrowPoints gives for progress 0, so a view
        // inflated without attributes draws the same as after setProgress(0).
        this.startPoint = new PointF(this.inset, this.size / ((float) 2) - this.inset);
        this.midPoint = new PointF(this.size / ((float) 2), this.size / ((float) 2) + this.inset);
        this.endPoint = new PointF(this.size - this.inset, this.size / ((float) 2) - this.inset);
        Paint arrowPaint = new Paint();
        arrowPaint.setStyle(Paint.Style.FILL);
        arrowPaint.setStrokeCap(Paint.Cap.ROUND);
        arrowPaint.setStrokeWidth(DimensionUtilsKt.dipIntToPx(this.getContext(), 4));
        arrowPaint.setColor(androidx.core.content.ContextCompat.getColor(this.getContext(), ColorRes.hideArrow));
        arrowPaint.setAntiAlias(true);
        this.paint = arrowPaint;
        int[] styleable = OverlayIds.DynamicHideArrow;
        Intrinsics.checkNotNullExpressionValue(styleable, "R.styleable.DynamicHideArrow");
        if (attrs != null) {
            TypedArray array = this.getContext().obtainStyledAttributes(attrs, styleable);
            Intrinsics.checkNotNullExpressionValue(array, "context.obtainStyledAttr\u2026       stylable\n        )");

            try {
                this.setProgress(array.getFloat(OverlayIds.DynamicHideArrow_progress, 0.0F));
            } finally {
                // The TypedArray is recycled even if reading the attribute throws.
                array.recycle();
            }
        }

    }

    public DynamicHideArrow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
}
