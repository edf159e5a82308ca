/*
 * Clips an image view's drawing to a rectangle whose corners are each either rounded by one shared
 * radius or left square. The radius and the four per-corner flags are read from XML attributes
 * once, in the constructor. onSizeChanged then rebuilds the clip path from the current drawing
 * rectangle. onDraw clips the canvas to that path around the parent's drawing, so the image and
 * anything the parent draws share the same corners.
 */
package io.magic.views.curved;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import io.magic.common.MagicDraweeView;
import io.magic.views.OverlayIds;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 Used to create curved corner
 */
public class RoundImageView extends MagicDraweeView {
    /**
     * Defaults to 0 when absent, which leaves every corner square even if its flag is true.
     */
    private float cornerRadius;
    private final Path clipPath = new Path();

    private boolean roundTopLeft = true;
    private boolean roundTopRight = true;
    private boolean roundBottomRight = true;
    private boolean roundBottomLeft = true;

    // Default-arguments constructor: mask bit 2 drops attrs, bit 4 drops defStyleAttr.
    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int[] stylable = OverlayIds.roundImageViewAttrs;
        // Without attrs the fields keep their defaults: radius 0 and all four flags true.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, stylable);
            try {
                cornerRadius = typedArray.getDimension(
                OverlayIds.roundImageViewCornerRadius,
                0F);

                roundTopLeft = typedArray.getBoolean(OverlayIds.roundImageViewRoundTopLeft,
                true);

                roundTopRight = typedArray.getBoolean(OverlayIds.roundImageViewRoundTopRight,
                true);

                roundBottomRight = typedArray.getBoolean(OverlayIds.roundImageViewRoundBottomRight,
                true);

                roundBottomLeft = typedArray.getBoolean(OverlayIds.roundImageViewRoundBottomLeft,
                true);

            } finally {
                // Recycled in finally so the TypedArray is released even if a read throws.
                typedArray.recycle();
            }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path clip = clipPath;
        // Saving before clipping and restoring to the same depth afterwards keeps the clip from
        // affecting later drawing on this canvas.
        int previousDepth = canvas.save();
        canvas.clipPath(clip);

        try {
            super.onDraw(canvas);
        } finally {
            canvas.restoreToCount(previousDepth);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Reset first, since addRoundRect appends to the path and the shape for the old size would
        // otherwise remain.
        clipPath.reset();

        final Rect rect = new Rect();
        getDrawingRect(rect);

        final Path clip = clipPath;
        // Radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left. For
        // example, radius 12 with only the two top flags set gives {12,12,12,12,0,0,0,0}.
        clip.addRoundRect(
                new RectF(rect),
                new float[]{
                        roundTopLeft ? cornerRadius : 0F, roundTopLeft ? cornerRadius : 0F,
                        roundTopRight ? cornerRadius : 0F, roundTopRight ? cornerRadius : 0F,
                        roundBottomRight ? cornerRadius : 0F, roundBottomRight ? cornerRadius : 0F,
                        roundBottomLeft ? cornerRadius : 0F, roundBottomLeft ? cornerRadius : 0F
                },
                Path.Direction.CW);
    }
}
