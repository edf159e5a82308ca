/*
 * Configures the parent circular progress view as a fixed half-filled ring with 4dp progress and
 * background strokes and colors from ColorRes. When XML attributes are given, it then applies a
 * color, a background alpha and a stroke width from them through setColorWithAlpha.
 */
package io.magic.views.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import io.magic.common.util.DimensionUtilsKt;
import io.magic.views.ColorRes;
import io.magic.views.OverlayIds;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class InfiniteProgressView extends CircularProgressView {
    // Default-arguments constructor: mask bit 2 drops attrs, bit 4 drops defStyleAttr.
    public InfiniteProgressView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public InfiniteProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, null);

        CircularProgressView view = this;
        // Progress is pinned at half of the parent's maximum.
        view.setProgress(view.getMaxProgress() / 2);

        view.configureProgress(
                DimensionUtilsKt.dipToPx(getContext(), 4),
                ContextCompat.getColor(getContext(), ColorRes.infiniteProgressColor));

        view.configureBackground(
                Paint.Style.STROKE,
                ContextCompat.getColor(getContext(), ColorRes.infiniteProgressBackground),
                DimensionUtilsKt.dipToPx(getContext(), 4));

        view.setScaleX(1F);
        view.setScaleY(1F);

        int[] progressStylable = OverlayIds.progressViewAttrs;
        // Without attrs, setup stops after the ColorRes colors and 4dp strokes set above.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = view.getContext().obtainStyledAttributes(attrs, progressStylable);
        try {
            // Defaults are a transparent color, alpha 0.2 and 4dp. The width is cast to int, which
            // truncates, so 10.5px becomes 10.
            view.setColorWithAlpha(
                    typedArray.getColor(OverlayIds.progressViewColor, Color.TRANSPARENT),
                    typedArray.getFloat(OverlayIds.progressViewBackgroundAlpha, 0.2F),
                    (int) typedArray.getDimension(OverlayIds.progressViewStrokeWidth, DimensionUtilsKt.dipToPx(view.getContext(), 4))
            );
        } finally {
            // Recycled in finally so it is released even if a read throws.
            typedArray.recycle();
        }
    }

    public InfiniteProgressView(Context context, AttributeSet attrs) {
        // Mask 4 replaces defStyleAttr with 0 and keeps attrs.
        this(context, attrs, 0, 4, null);
    }
}
