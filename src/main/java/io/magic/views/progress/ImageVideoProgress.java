/*
 * Configures the parent circular progress view with fixed dp-based offsets, a 2dp progress stroke
 * and a filled background, taking both colors from ColorRes. XML attributes are only passed on to
 * the parent.
 */
package io.magic.views.progress;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import io.magic.common.util.DimensionUtilsKt;
import io.magic.views.ColorRes;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ImageVideoProgress extends CircularProgressView {
    // Default-arguments constructor: mask bit 2 drops attrs, bit 4 drops defStyleAttr.
    public ImageVideoProgress(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public ImageVideoProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, null);

        CircularProgressView view = this;

        view.setImageOffset(DimensionUtilsKt.dipToPx(getContext(), 16));
        view.setProgressOffset(DimensionUtilsKt.dipToPx(getContext(), 2));
        view.configureProgress(
                DimensionUtilsKt.dipToPx(getContext(), 2),
                ContextCompat.getColor(getContext(), ColorRes.imageProgressColor));

        // Calls the default-arguments variant with mask 4, so the third argument takes the
        // parent's default and the 0 passed here is ignored.
        CircularProgressView.configureBackground$default(
                view,
                Paint.Style.FILL,
                ContextCompat.getColor(getContext(), ColorRes.imageProgressBackground),
                0, 4, null);
    }

    public ImageVideoProgress(Context context, AttributeSet attrs) {
        // Mask 4 replaces defStyleAttr with 0 and keeps attrs.
        this(context, attrs, 0, 4, null);
    }
}
