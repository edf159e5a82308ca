/*
 * Measures a FrameLayout no larger than optional maximum width and height. It does this by
 * lowering the size in the incoming measure specs before FrameLayout measures its children. The
 * limits come from layout attributes or the setters, and each change requests a new layout.
 */
package io.magic.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public final class SizeLimitedFrameLayout extends FrameLayout {

    /**
     * Integer.MAX_VALUE means no limit in practice, because no spec size exceeds it.
     */
    private int maxHeight = Integer.MAX_VALUE;
    private int maxWidth = Integer.MAX_VALUE;

    public SizeLimitedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defaultsMask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this(context, (defaultsMask & 2) != 0 ? null : attrs, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final int getMaxHeight() {
        return this.maxHeight;
    }

    public final int getMaxWidth() {
        return this.maxWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int limitWidth;
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        // Only positive limits apply, so 0 or a negative value turns the cap off. The mode is
        // kept. For example, AT_MOST 1000 with a limit of 600 becomes AT_MOST 600.
        if (1 <= (limitWidth = this.maxWidth) && widthSize > limitWidth) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(limitWidth, View.MeasureSpec.getMode(widthMeasureSpec));
        }
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int limitHeight = this.maxHeight;
        if (limitHeight > 0 && heightSize > limitHeight) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(limitHeight, View.MeasureSpec.getMode(heightMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        // The new limit takes effect only on the next measure pass, which requestLayout schedules.
        requestLayout();
    }

    public final void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        requestLayout();
    }

    public SizeLimitedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int[] styleable = OverlayIds.sizeLimitedFrameLayout;
        if (attrs != null) {
            TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attrs, styleable);
            try {
                // getDimension returns pixels as a float. The default (float) Integer.MAX_VALUE
                // rounds up to 2^31, and the int cast clamps it back to Integer.MAX_VALUE, so a
                // missing attribute leaves no limit.
                setMaxWidth((int) obtainStyledAttributes.getDimension(OverlayIds.sizeLimitedFrameLayoutMaxWidth, Integer.MAX_VALUE));
                setMaxHeight((int) obtainStyledAttributes.getDimension(OverlayIds.sizeLimitedFrameLayoutMaxHeight, Integer.MAX_VALUE));
            } finally {
                // Recycled in finally so the TypedArray is released even if reading fails.
                obtainStyledAttributes.recycle();
            }
        }
    }

    public SizeLimitedFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }
}
