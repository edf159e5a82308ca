/*
 * Draws a fixed-size shadowed ring that turns to the enabled or disabled colors at each draw. When
 * a picked order other than -1 is set, it fills the ring and centers the number inside it.
 * setPickedOrder stores the number, shrinks the text size until the number fits, and invalidates.
 * onDraw then reads the width and bounds that this fitting left.
 */
package io.magic.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import io.magic.common.util.DimensionUtilsKt;

public final class PickerIndicatorView extends View {

    public static final PickerCompanion Companion = new PickerCompanion(null);
    /**
     * Colors are read from resources once, at construction. Only the choice between enabled and
     * disabled happens per draw.
     */
    private final int disabledColor = ContextCompat.getColor(getContext(), PickerColorRes.indicatorDisabled);
    private final int disabledShadowColor = ContextCompat.getColor(getContext(), PickerColorRes.indicatorShadowDisabled);
    private final int enabledColor = ContextCompat.getColor(getContext(), PickerColorRes.indicatorEnabled);
    private final int enabledShadowColor = ContextCompat.getColor(getContext(), PickerColorRes.indicatorShadowEnabled);
    private final float shadowRadius = DimensionUtilsKt.dpToPx(getContext(), 2);
    private final float shadowOffsetY = DimensionUtilsKt.dpToPx(getContext(), 2);
    private final float strokeWidth = DimensionUtilsKt.dpToPx(getContext(), 2);
    private final float textPadding = DimensionUtilsKt.dpToPx(getContext(), 2);
    private final int size = DimensionUtilsKt.dpToPx(getContext(), 28);
    /**
     * Leaves room for the shadow on both sides and for the stroke straddling the circle. If dpToPx
     * maps 1dp to 1px, this gives (28 - 4 - 2) / 2 = 11.
     */
    private final float radius = ((size - (2 * shadowRadius)) - strokeWidth) / 2;
    private final Paint ringPaint = new Paint();
    private final Paint fillPaint = new Paint();
    private final Paint textPaint = new Paint();
    /**
     * Computed once from the padding present at construction, and lifted by the shadow offset so
     * the shadow cast below stays in bounds. Later padding changes don't move it.
     */
    private final PointF center = new PointF(getPaddingLeft() + (size / 2.0f), getPaddingTop() + (size / 2.0f) - shadowOffsetY);
    /**
     * -1 means nothing is picked. onDraw then draws only the ring, and setPickedOrder skips text
     * fitting.
     */
    private int pickedOrder = -1;
    /**
     * Written by fitTextSize and read by onDraw to center the number horizontally.
     */
    private float textWidth;
    private final Rect textBounds = new Rect();
    /**
     * The starting size for every fit, so a short number shown after a long one gets full size
     * again.
     */
    private final float textSize = DimensionUtilsKt.dimenToPx(getContext(), PickerDimens.indicatorTextSize);

    public PickerIndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defaultsMask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this(context, (defaultsMask & 2) != 0 ? null : attrs, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }

    private final void updateRingPaint() {
        this.ringPaint.setColor(isEnabled() ? this.enabledColor : this.disabledColor);
        // Runs on every draw, so a change to the enabled state shows up without extra calls.
        this.ringPaint.setShadowLayer(this.shadowRadius, 0.0f, this.shadowOffsetY, isEnabled() ? this.enabledShadowColor : this.disabledShadowColor);
    }

    public final int getPickedOrder() {
        return this.pickedOrder;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        updateRingPaint();
        PointF ringCenter = this.center;
        canvas.drawCircle(ringCenter.x, ringCenter.y, this.radius, this.ringPaint);
        if (this.pickedOrder != -1) {
            PointF fillCenter = this.center;
            // The stroke is centered on radius, so its inner edge lies at radius minus half the
            // stroke. The fill stops exactly there.
            canvas.drawCircle(fillCenter.x, fillCenter.y, this.radius - (this.strokeWidth / 2), this.fillPaint);
            String text = String.valueOf(this.pickedOrder);
            PointF textOrigin = this.center;
            // The baseline is placed half the text's bound height below the center, so the glyphs
            // sit roughly centered vertically.
            canvas.drawText(text, textOrigin.x - (this.textWidth / 2), textOrigin.y + (this.textBounds.height() / 2.0f), this.textPaint);
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints and always asks for exactly the indicator size plus
        // padding.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(size + getPaddingLeft() + getPaddingRight(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(size + getPaddingTop() + getPaddingBottom(), View.MeasureSpec.EXACTLY));
    }

    public final void setPickedOrder(int pickedOrder) {
        this.pickedOrder = pickedOrder;
        if (pickedOrder != -1) {
            fitTextSize();
        }
        invalidate();
    }

    public PickerIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setColor(this.enabledColor);
        this.textPaint.setTextSize(this.textSize);
        this.ringPaint.setAntiAlias(true);
        this.ringPaint.setStyle(Paint.Style.STROKE);
        this.ringPaint.setStrokeWidth(this.strokeWidth);
        // Below API 28, hardware rendering doesn't draw shadow layers on shapes, so this view
        // draws in software there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            setLayerType(LAYER_TYPE_SOFTWARE, this.ringPaint);
        }
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setColor(ContextCompat.getColor(getContext(), PickerColorRes.indicatorFill));
    }

    public PickerIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    // Shrinks the text step by step until the number fits inside the ring.
    private final void fitTextSize() {
        this.textPaint.setTextSize(this.textSize);
        String text = String.valueOf(this.pickedOrder);
        while (true) {
            if (!(this.textPaint.getTextSize() > 5.0f)) {
                return;
            }
            this.textWidth = this.textPaint.measureText(text);
            this.textPaint.getTextBounds(text, 0, text.length(), this.textBounds);
            // The fit test compares half the diagonal of the text box with the ring radius minus
            // padding. With radius 11 and padding 2 the limit is 9. Text 12 px wide and 10 px tall
            // has a half-diagonal of about 7.8, so it fits and the loop stops.
            if (!(this.radius - this.textPadding <= ((float) Math.sqrt((this.textBounds.height() * this.textBounds.height()) + (this.textWidth * this.textWidth))) / 2.0f)) {
                return;
            }
            Paint paint = this.textPaint;
            if (paint.getTextSize() > 5.0f) {
                // Shrinks in 5 px steps. Once the size is 5 or less, the check above ends the loop
                // without measuring again.
                paint.setTextSize(paint.getTextSize() - 5.0f);
            }
        }
    }

    public static final class PickerCompanion {
        private PickerCompanion() {
        }

        public PickerCompanion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
