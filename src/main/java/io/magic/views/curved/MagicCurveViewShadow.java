/*
 * Adds a drop shadow under the MagicCurveView background by setting a shadow layer on the shared
 * background paint at each draw. While shadows are on, onSizeChanged shrinks the background rect
 * to leave room for the shadow radius and downward offset before the parent builds the shape.
 * Radius and offset start at the XML defaults when the view is enabled. setState switches them
 * among press, release and disabled values and calls the empty hooks.
 */
package io.magic.views.curved;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import io.magic.common.util.DimensionUtilsKt;
import io.magic.views.ColorRes;
import io.magic.views.OverlayIds;

public class MagicCurveViewShadow extends MagicCurveView {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Empty hook called by setState for DISABLE before the view is disabled; subclasses may
     * override it.
     */
    protected void onDisabled(boolean shouldDraw) {
    }

    protected void onReleased(boolean shouldDraw) {
    }

    private boolean shadowEnabled;
    private boolean horizontalShadow;
    private int shadowColor;
    private float defaultRadius;
    private float defaultOffsetY;
    private float shadowRadius;
    private float shadowOffsetY;
    private float shadowAlpha;
    private final RectF shadowRect;

    private final void setShadowEnabled(boolean enabled) {
        this.shadowEnabled = enabled;
        // Any earlier shadow layer is removed here; onDraw sets it again on each draw only while
        // the flag is true.
        this.getBackgroundPaint().clearShadowLayer();
        this.invalidate();
    }

    private final void setState(MagicCurveViewShadow.ShadowState state) {
        switch (state) {
            case DISABLE:
                shadowOffsetY = 0.0f;
                shadowRadius = 0.0f;
                onDisabled(false);
                setEnabled(false);
                break;
            case PRESS:
                Context context = this.getContext();
                // Press uses a fixed radius and offset from dipIntToPx(context, 4) instead of the
                // defaults and leaves the enabled state unchanged.
                shadowRadius = DimensionUtilsKt.dipIntToPx(context, 4);

                context = this.getContext();
                shadowOffsetY = DimensionUtilsKt.dipIntToPx(context, 4);
                break;
            case RELEASE:
                shadowOffsetY = defaultOffsetY;
                shadowRadius = defaultRadius;
                onReleased(false);
                setEnabled(true);
                break;
            default:
                break;
        }
        invalidate();
    }

    protected RectF getShadowRect() {
        return shadowRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shadowEnabled) {
            Paint paint = this.getBackgroundPaint();
            float radius = shadowRadius;
            float dx = 0.0f;
            float dy = shadowOffsetY;
            int color = shadowColor;
            // shadowAlpha is a 0..1 fraction scaled to a byte, e.g. 0.5 gives 127; a value outside
            // that range throws here during drawing.
            int alpha = (int) (255 * shadowAlpha);

            if (alpha < 0 || alpha > 255) {
                throw new IllegalArgumentException("Failed requirement.".toString());
            }

            // The mask keeps the red, green and blue bytes of shadowColor, and the shift puts the
            // computed alpha in the top byte.
            paint.setShadowLayer(radius, dx, dy, color & 16777215 | alpha << 24);
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (shadowEnabled) {
            RectF rect = getShadowRect();
            // With a horizontal shadow each side is inset by the shadow radius and the bottom also
            // by the offset. For example, 200x100, radius 8, offset 4 and no padding give 8,0 to
            // 192,88 before the stroke inset; otherwise only padding is removed.
            rect.left = (horizontalShadow ? shadowRadius : 0.0f) + (float) this.getPaddingStart();
            rect.top = (float) 0 + (float) this.getPaddingTop();
            rect.right = (float) w - (horizontalShadow ? shadowRadius : 0.0f) - (float) this.getPaddingEnd();
            rect.bottom = (float) h - (horizontalShadow ? shadowRadius + shadowOffsetY : 0.0f) - (float) this.getPaddingBottom();

            this.setCustomBackgroundRect(rect);
        }

        // Runs after the custom rect is set, so the parent skips its own auto-fit and only
        // rebuilds the shape.
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public MagicCurveViewShadow(Context context) {
        this(context, null, 0);
    }

    public MagicCurveViewShadow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicCurveViewShadow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.horizontalShadow = true;
        this.shadowAlpha = 1.0F;
        this.shadowRect = new RectF();
        int[] styleable = OverlayIds.magicCurveViewShadow;
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, styleable);

            try {
                // setEnabled must run before the isEnabled check below; a view disabled in XML
                // starts with zero shadow radius and offset.
                setEnabled(typedArray.getBoolean(OverlayIds.magicCurveViewShadowEnabled, true));
                setShadowEnabled(typedArray.getBoolean(OverlayIds.magicCurveViewShadowShadowEnabled, true));
                this.defaultOffsetY = typedArray.getDimension(OverlayIds.magicCurveViewShadowOffsetY, 0.0f);
                this.defaultRadius = typedArray.getDimension(OverlayIds.magicCurveViewShadowRadius, 0.0f);
                this.shadowAlpha = typedArray.getFloat(OverlayIds.magicCurveViewShadowAlpha, 1.0f);
                int colorIndex = OverlayIds.magicCurveViewShadowColor;
                int defaultColorRes = ColorRes.defaultShadow;
                Context themedContext = this.getContext();
                this.shadowColor = typedArray.getColor(colorIndex, ContextCompat.getColor(themedContext, defaultColorRes));
                this.horizontalShadow = typedArray.getBoolean(OverlayIds.magicCurveViewShadowHorizontal, true);
            } finally {
                typedArray.recycle();
            }
        }

        if (this.isEnabled()) {
            this.shadowRadius = this.defaultRadius;
            this.shadowOffsetY = this.defaultOffsetY;
        }

        if (this.shadowEnabled && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // A software layer is needed below API 28 because the hardware
            // pipeline there does not draw shadow layers on shapes other than text.
            this.setLayerType(LAYER_TYPE_SOFTWARE, this.getBackgroundPaint());
        }

    }

    public enum ShadowState {
        PRESS,
        RELEASE,
        DISABLE;
    }
}
