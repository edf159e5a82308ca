/*
 * Draws one background shape with a single Paint: a circle, a rounded rectangle, or a rectangle
 * with chosen quadratic corners. Colour, stroke, shape type, radius and corners arrive as
 * Attributes through setAttributes, from XML or a constructor. onSizeChanged computes
 * backgroundRect unless a subclass fixed a custom rect, and updateShape builds the matching Shape
 * from it. onDraw only asks that Shape to draw itself, so shape settings take effect only after
 * updateShape runs.
 */
package io.magic.views.curved;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import io.magic.views.OverlayIds;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class MagicCurveView extends View {
    /**
     * Immutable bundle passed to setAttributes; getBounds returns the stroke width and getRadius
     * the corner radius.
     */
    public static class Attributes implements CurveMarker {
        private final int color;
        private final float strokeWidth;
        private final CurveShape shapeType;
        private final float cornerRadius;
        private final Corners corners;

        public final CurveShape getShapeType2() {
            return shapeType;
        }

        public final Corners getCorners2() {
            return corners;
        }

        public final int getColor() {
            return color;
        }

        public final float getBounds() {
            return strokeWidth;
        }

        public final float getRadius() {
            return cornerRadius;
        }

        public Attributes(int color, float strokeWidth, CurveShape shapeType, float cornerRadius, Corners corners) {
            this.color = color;
            this.strokeWidth = strokeWidth;
            this.shapeType = shapeType;
            this.cornerRadius = cornerRadius;
            this.corners = corners;
        }

        public Attributes() {
            // Defaults are no colour, no stroke and the Unknown shape; mask 15 sets all four
            // corner bits, so every corner flag is true.
            this(0, 0f, CurveShape.Unknown, 0f, new Corners(false, false, false, false, 15, null));
        }
    }

    /**
     * Value type naming which corners RoundedCornerShape curves; equals and hashCode compare all
     * four flags.
     */
    public final static class Corners {
        private final boolean topLeft;
        private final boolean topRight;
        private final boolean bottomRight;
        private final boolean bottomLeft;

        public final boolean getTopLeft() {
            return topLeft;
        }

        public final boolean getTopRight() {
            return topRight;
        }

        public final boolean getBottomRight() {
            return bottomRight;
        }

        public final boolean getBottomLeft() {
            return bottomLeft;
        }

        public Corners(boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
            this.topLeft = topLeft;
            this.topRight = topRight;
            this.bottomRight = bottomRight;
            this.bottomLeft = bottomLeft;
        }

        public Corners() {
            // Mask 15 has bits 1, 2, 4 and 8 set, so all four flags become true.
            this(false, false, false, false, 15, null);
        }

        @Override
        public String toString() {
            return "Corners(topLeft=" + this.topLeft + ", topRight=" + this.topRight + ", bottomRight=" + this.bottomRight + ", bottomLeft=" + this.bottomLeft + ")";
        }

        @Override
        public int hashCode() {
            // Each flag adds 0 or 1, and the running sum is multiplied by 31 between flags. With
            // only topLeft true this gives 1*31*31*31 = 29791.
            int result = (this.topLeft ? 1 : 0) * 31;
            result = (result + (this.topRight ? 1 : 0)) * 31;
            result = (result + (this.bottomRight ? 1 : 0)) * 31;
            return result + (this.bottomLeft ? 1 : 0);
        }

        @Override
        public final boolean equals(Object other) {
            if (this != other) {
                if (other instanceof Corners) {
                    Corners that = (Corners) other;
                    if (this.topLeft == that.topLeft && this.topRight == that.topRight && this.bottomRight == that.bottomRight && this.bottomLeft == that.bottomLeft) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        // Each set bit in mask makes the matching corner fall back to true.
        public Corners(boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft, int mask, DefaultConstructorMarker marker) {
            // For example, mask 5 forces topLeft and bottomRight on and keeps the given topRight
            // and bottomLeft.
            this((mask & 1) != 0 ? true : topLeft,
                    (mask & (1<<1)) != 0 ? true : topRight,
                    (mask & (1<<2)) != 0 ? true : bottomRight,
                    (mask & (1<<3)) != 0 ? true : bottomLeft
            );
        }
    }

    /**
     * Holds the rect and radius a subclass draws with. The view passes its own backgroundRect
     * object, so later edits to that rect show up in RoundRectShape and CircleShape draws.
     */
    public static abstract class Shape {
        private final RectF bounds;
        private final float radius;

        protected final RectF getBounds() {
            return bounds;
        }

        protected final float getRadius() {
            return radius;
        }

        private Shape(RectF bounds, float radius) {
            this.bounds = bounds;
            this.radius = radius;
        }

        public abstract void draw(Canvas canvas, Paint paint);

        public static class RoundRectShape extends Shape {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                canvas.drawRoundRect(getBounds(), getRadius(), getRadius(), paint);
            }

            public RoundRectShape(RectF bounds, float radius) {
                super(bounds, radius);
            }

            // With the second bit of mask set, the radius falls back to half the height.
            public RoundRectShape(RectF bounds, float radius, int mask, DefaultConstructorMarker marker) {
                // For example, bounds 48 high give radius 24, so both short ends become full
                // semicircles.
                this(bounds, (mask & (1<<1)) != 0 ? bounds.height() / (float) 2 : radius);
            }
        }

        public final static class RoundedCornerShape extends Shape {
            private final Path path;
            private final Corners corners;

            @Override
            public void draw(Canvas canvas, Paint paint) {
                canvas.drawPath(this.path, paint);
            }

            /**
             * The outline starts on the right edge near the top and runs left along the top, down
             * the left side and right along the bottom; close() draws the right side back up. Each
             * enabled corner is a quadratic curve whose control point is the corner itself, and
             * each disabled corner is two straight lines meeting at it.
             */
            public RoundedCornerShape(RectF bounds, Corners corners, float radius) {
                super(bounds, radius);
                this.corners = corners;
                Path path = new Path();
                // The radius is capped at half the shorter side so opposite curves never overlap;
                // radius 40 on a 200x60 rect gives 30.
                float cornerSize = Math.min(Math.min(radius, bounds.height() / (float) 2), bounds.width() / (float) 2);
                if (corners.getTopRight()) {
                    path.moveTo(bounds.right, bounds.top + cornerSize);
                    path.rQuadTo(0.0F, -cornerSize, -cornerSize, -cornerSize);
                } else {
                    path.moveTo(bounds.right, bounds.top);
                }

                path.lineTo(bounds.left + cornerSize, bounds.top);
                if (corners.getTopLeft()) {
                    path.rQuadTo(-cornerSize, 0.0F, -cornerSize, cornerSize);
                } else {
                    path.lineTo(bounds.left, bounds.top);
                }

                path.lineTo(bounds.left, bounds.bottom - cornerSize);
                if (corners.getBottomLeft()) {
                    path.rQuadTo(0.0F, cornerSize, cornerSize, cornerSize);
                } else {
                    path.lineTo(bounds.left, bounds.bottom);
                }

                path.lineTo(bounds.right - cornerSize, bounds.bottom);
                if (corners.getBottomRight()) {
                    path.rQuadTo(cornerSize, 0.0F, cornerSize, -cornerSize);
                } else {
                    path.lineTo(bounds.right, bounds.bottom);
                }

                path.close();
                this.path = path;
            }
        }

        public static final class CircleShape extends Shape {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                canvas.drawCircle(this.getBounds().centerX(), this.getBounds().centerY(), this.getRadius(), paint);
            }

            public CircleShape(RectF bounds) {
                // The radius is the mean of half the width and half the height, e.g. 100x60 gives
                // 40, so a non-square rect yields a circle wider than its shorter side.
                super(bounds, (bounds.height() + bounds.width()) / (float) 4);
            }
        }
    }

    /**
     * Rebuilt by updateShape; while null, onDraw draws nothing.
     */
    private Shape shape;
    private final Paint backgroundPaint;
    private final RectF backgroundRect;
    private float cornerRadius;
    private CurveShape shapeType;
    private Corners corners;
    /**
     * True until setCustomBackgroundRect runs; while true, onSizeChanged recomputes backgroundRect
     * from the view size and padding.
     */
    private boolean autoFitBackground;

    /**
     * Half the stroke width is inset because a stroke is centred on the outline. Width 200, stroke
     * 4 and no padding give left 2 and right 198, keeping the whole stroke inside the view.
     */
    protected final void updateBackgroundRect(int width, int height) {
        this.backgroundRect.set(
                this.getBackgroundPaint().getStrokeWidth() / (float) 2 + (float) 0 + (float) this.getPaddingStart(),
                this.getBackgroundPaint().getStrokeWidth() / (float) 2 + (float) 0 + (float) this.getPaddingTop(),
                (float) width - this.getBackgroundPaint().getStrokeWidth() / (float) 2 - (float) this.getPaddingEnd(),
                (float) height - this.getBackgroundPaint().getStrokeWidth() / (float) 2 - (float) this.getPaddingBottom()
        );
    }

    protected final void updateShape() {
        Shape newShape;
        // Unknown, the default when no shape is given, reaches the default branch and leaves no
        // shape, so nothing is drawn until a shape type is set.
        switch (this.shapeType) {
            case Circle:
                newShape = new Shape.CircleShape(this.backgroundRect);
                break;
            case RoundCircleRect:
                // A positive radius is used as given; zero or less falls back, through mask 2, to
                // half the rect height.
                if (this.cornerRadius > (float) 0) {
                    newShape = new Shape.RoundRectShape(this.backgroundRect, this.cornerRadius);
                } else {
                    newShape = new Shape.RoundRectShape(this.backgroundRect, 0.0f, 2, null);
                }
                break;
            case RoundQuadRect:
                if (this.cornerRadius > (float) 0) {
                    newShape = new Shape.RoundedCornerShape(this.backgroundRect, this.corners, this.cornerRadius);
                } else {
                    // Without a positive radius the corner flags are ignored and a pill-shaped
                    // RoundRectShape is built instead.
                    newShape = new Shape.RoundRectShape(this.backgroundRect, 0.0f, 2, null);
                }
                break;
            default:
                newShape = null;
        }
        shape = newShape;
    }

    /**
     * Unlike setCornerRadius, this rebuilds the shape and redraws at once.
     */
    public final void updateCornerRadius(float cornerEnd) {
        this.cornerRadius = cornerEnd;
        this.updateShape();
        this.invalidate();
    }

    protected final Paint getBackgroundPaint() {
        return backgroundPaint;
    }

    protected final RectF getBackgroundRect() {
        return backgroundRect;
    }

    protected final float getCornerRadius() {
        return cornerRadius;
    }

    protected final Corners getCorners() {
        return corners;
    }

    protected final Shape getShape() {
        return shape;
    }

    protected final CurveShape getShapeType() {
        return shapeType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Shape currentShape = shape;
        if (currentShape != null) {
            currentShape.draw(canvas, this.backgroundPaint);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Skipped once a custom rect was set, so subclass sizing is not overwritten; the shape is
        // rebuilt either way.
        if (autoFitBackground) {
            updateBackgroundRect(getWidth(), getHeight());
        }

        updateShape();
    }

    /**
     * Only Attributes values are applied; any other CurveMarker is ignored. A stroke width of zero
     * or less leaves the paint style as it was. The new shape type, radius and corners take effect
     * at the next updateShape call.
     */
    public void setAttributes(CurveMarker attrs) {
        if (attrs instanceof Attributes) {
            this.backgroundPaint.setColor(((Attributes) attrs).getColor());
            Number strokeView = ((Attributes) attrs).getBounds();

            if (strokeView.floatValue() > (float) 0) {
                setStroke(strokeView.floatValue());
            }

            shapeType = ((Attributes) attrs).getShapeType2();
            cornerRadius = ((Attributes) attrs).getRadius();
            corners = ((Attributes) attrs).getCorners2();
        }

    }

    /**
     * A colour change only needs a redraw, since the shape keeps drawing with this same Paint.
     */
    public final void setBackgroundPaintColor(int color) {
        this.backgroundPaint.setColor(color);
        this.invalidate();
    }

    protected final void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    protected final void setCorners(Corners corners) {
        this.corners = corners;
    }

    /**
     * Shrinks the given rect in place by the full stroke width on each side, then stores it and
     * stops onSizeChanged from recomputing it. For example, 70,20 to 130,80 with stroke 2 becomes
     * 72,22 to 128,78.
     */
    protected final void setCustomBackgroundRect(RectF rectF) {
        Number strokeWidth1 = this.backgroundPaint.getStrokeWidth();

        if (strokeWidth1.floatValue() > (float) 0) {
            float strokeWidth = strokeWidth1.floatValue();
            rectF.left += strokeWidth;
            rectF.top += strokeWidth;
            rectF.right -= strokeWidth;
            rectF.bottom -= strokeWidth;
        }

        backgroundRect.set(rectF);
        autoFitBackground = false;
    }

    protected final void setShape(Shape shape) {
        this.shape = shape;
    }

    protected final void setShapeType(CurveShape shapeType) {
        this.shapeType = shapeType;
    }

    /**
     * Switches the paint to outline mode for every shape of this view; neither the background rect
     * nor the shape is recomputed here.
     */
    public final void setStroke(float strokeWidth) {
        this.backgroundPaint.setStyle(Paint.Style.STROKE);
        this.backgroundPaint.setStrokeWidth(strokeWidth);
    }

    /**
     * Programmatic constructor with no colour or stroke and all four corners rounded through mask
     * 15.
     */
    public MagicCurveView(Context context, CurveShape shapeType, float cornerRadius)  {
        this(context, (AttributeSet) null, 0);
        this.setAttributes(new Attributes(0, 0.0F, shapeType, cornerRadius, new Corners(false, false, false, false, 15, null)));
    }

    public MagicCurveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicCurveView(Context context) {
        this(context, (AttributeSet) null, 0);
    }


    /**
     * Defaults are set before attributes are read so setAttributes can overwrite them.
     */
    public MagicCurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        this.backgroundPaint = paint;

        this.backgroundRect = new RectF();
        this.shapeType = CurveShape.Unknown;
        this.corners = new Corners(false, false, false, false, 15, null);
        this.autoFitBackground = true;
        int[] styleable = OverlayIds.magicCurveView;
        if (attrs != null) {
            TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, styleable);
            try {
                // Corner flags default to true here, so a layout that omits them rounds every
                // corner.
                this.setAttributes(new Attributes(
                        typedArray.getColor(OverlayIds.magicCurveViewBackgroundColor, 0),
                        typedArray.getDimension(OverlayIds.magicCurveViewStrokeWidth, 0f),
                        CurveShape.Companion.fromValue(typedArray.getInt(OverlayIds.magicCurveViewShapeType, -1)),
                        typedArray.getDimension(OverlayIds.magicCurveViewCornerRadius, 0f),
                        new Corners(
                                typedArray.getBoolean(OverlayIds.magicCurveViewTopLeft, true),
                                typedArray.getBoolean(OverlayIds.magicCurveViewTopRight, true),
                                typedArray.getBoolean(OverlayIds.magicCurveViewBottomRight, true),
                                typedArray.getBoolean(OverlayIds.magicCurveViewBottomLeft, true)
                        )
                ));
            } finally {
                typedArray.recycle();
            }
        }
    }
}
