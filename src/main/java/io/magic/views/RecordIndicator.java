/*
 * Draws a pulsing record indicator as three concentric ovals in one color. The core is opaque, and
 * the middle and outer rings are at one-fifth opacity. Measuring makes the view square and resets
 * all three ovals to a centered square one third of the side. Each setAmplitude call then moves
 * every oval part way toward a target size between that square and the full bounds, the outer ring
 * twice as fast as the others.
 */
package io.magic.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import io.magic.common.util.MathUtilsKt;

public final class RecordIndicator extends View {

    public static final RecordCompanion Companion = new RecordCompanion(null);
    /**
     * The full measured square, with its top-left corner at 0,0. It is the largest size an oval
     * can reach.
     */
    private final RectF boundsRect;
    /**
     * The centered square one third of the side. It is the resting size of every oval.
     */
    private final RectF contentRect;
    private final Paint paint;
    private final RectF ringCore;
    private final RectF ringMiddle;
    private final RectF ringOuter;

    public RecordIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defaultsMask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this(context, (defaultsMask & 2) != 0 ? null : attrs, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paint is shared and ends each draw at reduced alpha, so full alpha must be restored
        // before the core is drawn.
        this.paint.setAlpha(255);
        canvas.drawOval(this.ringCore, this.paint);
        this.paint.setAlpha((int) (0.2f * 255.0f));
        canvas.drawOval(this.ringMiddle, this.paint);
        canvas.drawOval(this.ringOuter, this.paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = View.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int heightSize = View.getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int min = Math.min(widthSize, heightSize);
        this.boundsRect.set(0.0f, 0.0f, min, min);
        float side = min;
        // For a side of 300, the inset is (300 - 100) / 2 = 100, which leaves a 100 x 100 square
        // in the middle.
        float inset = (side - (side / 3.0f)) / 2;
        this.contentRect.set(this.boundsRect);
        this.contentRect.inset(inset, inset);
        this.ringOuter.set(this.contentRect);
        this.ringMiddle.set(this.contentRect);
        // Every measure pass discards any growth from earlier amplitude updates.
        this.ringCore.set(this.contentRect);
        setMeasuredDimension(min, min);
    }

    public final void setAmplitude(float amplitude) {
        float outerWidth = this.ringOuter.width();
        float middleWidth = this.ringMiddle.width();
        float coreWidth = this.ringCore.width();
        float lerp = MathUtilsKt.lerp(this.contentRect.width(), this.boundsRect.width(), amplitude);
        float outerDelta = lerp - outerWidth;
        float middleDelta = lerp - middleWidth;
        float coreDelta = lerp - coreWidth;
        // A negative inset grows the rectangle on every side. With a target of 200 and an outer
        // width of 100, the outer width grows by 2 x 5 = 10, while the middle and core grow by 5.
        // Repeated calls close the gap step by step, and they shrink the ovals when the target is
        // smaller.
        this.ringOuter.inset((-outerDelta) * 0.05f, (-outerDelta) * 0.05f);
        this.ringMiddle.inset((-middleDelta) * 0.025f, (-middleDelta) * 0.025f);
        this.ringCore.inset((-coreDelta) * 0.025f, (-coreDelta) * 0.025f);
        invalidate();
    }

    public final void setColor(int color) {
        // The alpha in this color is overridden at draw time by the fixed alpha values.
        this.paint.setColor(color);
        invalidate();
    }

    public RecordIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        this.paint = paint;
        this.boundsRect = new RectF();
        this.contentRect = new RectF();
        this.ringOuter = new RectF();
        this.ringMiddle = new RectF();
        this.ringCore = new RectF();
        int[] styleable = OverlayIds.recordIndicator;
        // Without attrs, the paint keeps its default color until setColor is called.
        if (attrs != null) {
            TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attrs, styleable);
            try {
                setColor(obtainStyledAttributes.getColor(OverlayIds.recordIndicatorColor, -65536));
            } finally {
                // Recycled in finally, so the TypedArray is released even if reading the color
                // throws.
                obtainStyledAttributes.recycle();
            }
        }
    }

    public RecordIndicator(Context context, AttributeSet attrs) {
        // Mask 4 replaces the 0 passed here with 0, so no default style attribute is used.
        this(context, attrs, 0, 4, null);
    }

    public static final class RecordCompanion {
        private RecordCompanion() {
        }

        public RecordCompanion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
