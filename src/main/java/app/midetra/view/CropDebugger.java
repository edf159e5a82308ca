/*
 * Debug overlay that outlines a rectangle with a green stroke 2 dp wide. The rectangle is held as
 * fractions of the view's size and scaled to pixels on every draw.
 */
package app.midetra.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import io.magic.common.util.DimensionUtilsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CropDebugger extends View {
    private final RectF cropRect = new RectF();
    private final Paint strokePaint;

    public CropDebugger(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        Context context2 = getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "context");
        paint.setStrokeWidth((float) DimensionUtilsKt.dipIntToPx(context2, 2));
        this.strokePaint = paint;
    }

    public CropDebugger(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of mask forces attributeSet to null, and bit 4 forces defStyleAttr to 0.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public CropDebugger(Context context, AttributeSet attributeSet) {
        // Mask 4 keeps the given attributes and uses 0 as the default style.
        this(context, attributeSet, 0, 4, null);
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        // Multiplies each fraction by the view size: on a 200 by 100 view, a rect of 0.1, 0.2,
        // 0.9, 0.8 is drawn from (20, 20) to (180, 80).
        canvas.drawRect(this.cropRect.left * ((float) getWidth()), this.cropRect.top * ((float) getHeight()), this.cropRect.right * ((float) getWidth()), this.cropRect.bottom * ((float) getHeight()), this.strokePaint);
    }
}
