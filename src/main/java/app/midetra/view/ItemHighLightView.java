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
import kotlin.Unit;

/**
 * Draws a rounded frame: a 10dp white outline under a 6dp highlight stroke.
 */
public final class ItemHighLightView extends View {
    public static final Companion Companion = new Companion(null);
    private final Paint highlightPaint;
    private final Path highlightPath = new Path();
    private final Paint outlinePaint;
    private final Path outlinePath = new Path();
    /**
     * Stays 0 when the view is built without attributes, because it is only read from styled
     * attributes.
     */
    private float cornerRadius;

    public ItemHighLightView(Context context, AttributeSet attributeSet, int i2) {
        super(context, attributeSet, i2);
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
        Unit uVar = Unit.INSTANCE;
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
                // Falls back to the item_highlight_frame_corner_radius dimension when the
                // attribute is absent.
                this.cornerRadius = obtainStyledAttributes.getDimension(0, (float) DimensionUtilsKt.getDimenPixelSize(context6, R.dimen.item_highlight_frame_corner_radius));
            } finally {
                // Recycled in finally, so the TypedArray is released even if reading it throws.
                obtainStyledAttributes.recycle();
            }
        }
    }

    public ItemHighLightView(Context context, AttributeSet attributeSet, int i2, int i3, DefaultConstructorMarker kVar) {
        // Mask bit 2 defaults attributeSet to null, and bit 4 defaults the style to 0.
        this(context, (i3 & 2) != 0 ? null : attributeSet, (i3 & 4) != 0 ? 0 : i2);
    }

    public ItemHighLightView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    /**
     * Builds the frame inset by f2 so a stroke centred on the path stays inside the view. For
     * example, with radius 20px and a 6px stroke, the inset is 3 and the curves span 17.
     */
    private final void buildFramePath(Path path, float f2) {
        path.reset();
        float f3 = this.cornerRadius - f2;
        path.moveTo(f2, this.cornerRadius);
        float f4 = -f3;
        path.rQuadTo(0.0f, f4, f3, f4);
        path.lineTo(((float) getWidth()) - this.cornerRadius, f2);
        path.rQuadTo(f3, 0.0f, f3, f3);
        path.lineTo(((float) getWidth()) - f2, ((float) getHeight()) - this.cornerRadius);
        path.rQuadTo(0.0f, f3, f4, f3);
        path.lineTo(this.cornerRadius, ((float) getHeight()) - f2);
        path.rQuadTo(f4, 0.0f, f4, f4);
        path.lineTo(f2, this.cornerRadius);
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        if (canvas != null) {
            // The path is rebuilt on every draw, so size changes are picked up.
            buildFramePath(this.highlightPath, this.highlightPaint.getStrokeWidth() / ((float) 2));
            buildFramePath(this.outlinePath, this.outlinePaint.getStrokeWidth() / ((float) 2));
            // The outline is drawn first, so the narrower highlight shows on top of it.
            canvas.drawPath(this.outlinePath, this.outlinePaint);
            canvas.drawPath(this.highlightPath, this.highlightPaint);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker kVar) {
            this();
        }
    }
}
