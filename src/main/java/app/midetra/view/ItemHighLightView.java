/*
 * Draws a rounded frame around its bounds in two strokes: a wide white outline under a narrower
 * yellow highlight. Both paths are rebuilt from the current width, height and corner radius on
 * every draw. Each path is inset by half its own stroke width. The corner radius comes from an XML
 * attribute, with a dimension resource as the fallback.
 */
package app.midetra.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import app.midetra.R;

import io.magic.common.util.DimensionUtilsKt;
import io.magic.views.OverlayIds;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ItemHighLightView extends View {
    public static final Companion Companion = new Companion(null);
    private final Paint highlightPaint;
    private final Path highlightPath = new Path();
    private final Paint outlinePaint;
    private final Path outlinePath = new Path();
    /**
     * Stays 0 when the view is built without attributes, since only the attribute branch assigns
     * it.
     */
    private float cornerRadius;

    public ItemHighLightView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Context context2 = getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "context");
        paint.setStrokeWidth((float) DimensionUtilsKt.dipIntToPx(context2, 6));
        Context context3 = getContext();
        Intrinsics.checkNotNullExpressionValue(context3, "context");
        paint.setColor(androidx.core.content.ContextCompat.getColor(context3, R.color.yellow));
        paint.setStyle(Paint.Style.STROKE);
        this.highlightPaint = paint;
        Paint paint2 = new Paint();
        paint2.setAntiAlias(true);
        Context context4 = getContext();
        Intrinsics.checkNotNullExpressionValue(context4, "context");
        paint2.setStrokeWidth((float) DimensionUtilsKt.dipIntToPx(context4, 10));
        Context context5 = getContext();
        Intrinsics.checkNotNullExpressionValue(context5, "context");
        paint2.setColor(androidx.core.content.ContextCompat.getColor(context5, R.color.white));
        paint2.setStyle(Paint.Style.STROKE);
        this.outlinePaint = paint2;
        int[] iArr = OverlayIds.overlayStyleable3;
        Intrinsics.checkNotNullExpressionValue(iArr, "R.styleable.ItemHighLight");
        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, iArr);
            Intrinsics.checkNotNullExpressionValue(obtainStyledAttributes, "context.obtainStyledAttr…       stylable\n        )");
            try {
                Context context6 = getContext();
                Intrinsics.checkNotNullExpressionValue(context6, "context");
                this.cornerRadius = obtainStyledAttributes.getDimension(R.styleable.ItemHighLight_itemHighLightCornerRadius, (float) DimensionUtilsKt.getDimenPixelSize(context6, R.dimen.item_highlight_frame_corner_radius));
            } finally {
                // Recycled in finally, so the typed array is released even if reading the
                // dimension throws.
                obtainStyledAttributes.recycle();
            }
        }
    }

    public ItemHighLightView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of mask forces null attributes, and bit 4 forces a default style of 0.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public ItemHighLightView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    /**
     * Builds the frame moved in by inset so a stroke centred on the path stays inside the view. For
     * example, with radius 20px and a 6px stroke, the inset is 3 and the curves span 17.
     */
    private final void buildFramePath(Path path, float inset) {
        path.reset();
        // Assumes cornerRadius is at least inset; otherwise curveSpan turns negative and the
        // corners bend the other way.
        float curveSpan = this.cornerRadius - inset;
        // Starts on the left edge at y = cornerRadius. With radius 20 and inset 3, the first curve
        // runs from (3, 20) through control (3, 3) to (20, 3), so each straight side begins
        // cornerRadius from the corner.
        path.moveTo(inset, this.cornerRadius);
        float negativeCurveSpan = -curveSpan;
        path.rQuadTo(0.0f, negativeCurveSpan, curveSpan, negativeCurveSpan);
        // Each lineTo is absolute and each rQuadTo is relative to the end of the previous segment.
        // The path goes clockwise along the top, right side, bottom and back up the left side.
        path.lineTo(((float) getWidth()) - this.cornerRadius, inset);
        path.rQuadTo(curveSpan, 0.0f, curveSpan, curveSpan);
        path.lineTo(((float) getWidth()) - inset, ((float) getHeight()) - this.cornerRadius);
        path.rQuadTo(0.0f, curveSpan, negativeCurveSpan, curveSpan);
        path.lineTo(this.cornerRadius, ((float) getHeight()) - inset);
        path.rQuadTo(negativeCurveSpan, 0.0f, negativeCurveSpan, negativeCurveSpan);
        path.lineTo(inset, this.cornerRadius);
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        if (canvas != null) {
            // At these widths the highlight inset is 3 dp and the outline inset 5 dp. At density
            // 1, the white stroke covers 0 to 10 px from the edge and the yellow covers 0 to 6 px,
            // so white shows as a 4 px band inside the yellow.
            buildFramePath(this.highlightPath, this.highlightPaint.getStrokeWidth() / ((float) 2));
            buildFramePath(this.outlinePath, this.outlinePaint.getStrokeWidth() / ((float) 2));
            // The outline is drawn first so that the highlight lands on top of it.
            canvas.drawPath(this.outlinePath, this.outlinePaint);
            canvas.drawPath(this.highlightPath, this.highlightPaint);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
