/*
 * A five-star rating control drawn from one star drawable. onMeasure derives the star spacing and
 * a centring offset from the measured width and height. onDraw paints each star as the same square
 * bitmap, tinted filled or empty. A touch listener maps the finger's x to a rating while pressed
 * and reports it on release. The static helpers let the nested listener and bitmap provider reach
 * private members.
 */
package io.magic.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MagicRatingBar extends View {
    public static final RatingBarCompanion Companion = new RatingBarCompanion(null);
    private final Paint filledPaint;
    private final Paint emptyPaint;
    /**
     * The bitmap is built on first use and never reset, so later size changes keep the first
     * bitmap.
     */
    private final kotlin.Lazy starBitmapLazy;
    /**
     * -1 means no spacing was given and onMeasure must compute it; any other value is a dimension
     * in pixels.
     */
    private float starSpacing;
    private float starOffset;
    /**
     * Number of filled stars, 0 to 5 when set by touch; stars with an index below it use
     * filledPaint.
     */
    private int rating;
    private OnRateListener rateListener;

    // Kotlin default-argument constructor: mask bits 2 and 4 select the defaults for attrs and defStyleAttr.
    public MagicRatingBar(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public static final Bitmap starBitmapOf(MagicRatingBar ratingBar) {
        return ratingBar.createStarBitmap();
    }

    public static final OnRateListener rateListenerOf(MagicRatingBar ratingBar) {
        return ratingBar.rateListener;
    }

    public static final int ratingAt(MagicRatingBar ratingBar, float x) {
        return ratingBar.ratingForX(x);
    }

    public static final int ratingOf(MagicRatingBar ratingBar) {
        return ratingBar.rating;
    }

    public static final void setRatingOf(MagicRatingBar ratingBar, int value) {
        ratingBar.setRating(value);
    }

    public final void setRateListener(OnRateListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.rateListener = listener;
    }

    private final Bitmap getStarBitmap() {
        return (Bitmap)this.starBitmapLazy.getValue();
    }

    private final Bitmap createStarBitmap() {
        Drawable drawable = androidx.core.content.ContextCompat.getDrawable(this.getContext(), IconRes.ratingStar);
        if (drawable != null) {
            // The bitmap is a square whose side is the measured height, so it must be built after
            // measurement; the lazy first calls this from onDraw.
            Bitmap bitmap = Bitmap.createBitmap(this.getMeasuredHeight(), this.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Intrinsics.checkNotNullExpressionValue(bitmap, "Bitmap.createBitmap(meas\u2026 Bitmap.Config.ARGB_8888)");
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } else {
            throw new IllegalArgumentException("Required value was null.".toString());
        }
    }

    // Index of the first star whose left edge lies right of x, or 5 when x is past all stars.
    private final int ratingForX(float x) {
        byte index = 0;

        while(true) {
            int current = index;
            if (current >= 5) {
                return 5;
            }

            float paddingStart = (float)this.getPaddingStart();
            // Example with padding 0, offset 0, height 40 and spacing 10: the star left edges are
            // 0, 50, 100, 150 and 200. So x = 60 stops at index 2 and gives rating 2, which fills
            // the touched star and the one before it; any x below 0 gives 0.
            if (this.starOffset + paddingStart + (float)index * ((float)this.getMeasuredHeight() + this.starSpacing) > x) {
                return current;
            }

            ++index;
        }
    }

    private final void setRating(int rating) {
        this.rating = rating;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas != null) {
            byte index = 0;

            while(true) {
                int current = index;
                if (current >= 5) {
                    break;
                }

                float paddingStart = (float)this.getPaddingStart();
                // Each star's left edge is paddingStart + starOffset + index × (height + spacing),
                // the same edge that ratingForX tests.
                canvas.drawBitmap(this.getStarBitmap(), paddingStart + this.starOffset + (float)index * ((float)this.getMeasuredHeight() + this.starSpacing), (float)this.getPaddingTop(), index < this.rating ? this.filledPaint : this.emptyPaint);
                ++index;
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With no spacing attribute, the width left after five height-wide stars and both paddings
        // is split into the four gaps, floored at 0. For example, width 300, height 40 and no
        // padding give (300 − 200) / 4 = 25. This branch leaves starOffset unchanged, and the
        // stored spacing sends any later measure pass to the other branch.
        if (this.starSpacing == -1.0F) {
            float freeWidth = ((float)this.getMeasuredWidth() - (float)this.getMeasuredHeight() * (float)5 - (float)this.getPaddingStart()) - (float)this.getPaddingEnd();
            float minimum = 0.0F;
            this.starSpacing = kotlin.ranges.RangesKt.coerceAtLeast(freeWidth, minimum) / (float)4;
        } else {
            float freeWidth = ((float)this.getMeasuredWidth() - (float)this.getMeasuredHeight() * (float)5) - (float)4 * this.starSpacing - (float)this.getPaddingStart();
            float minimum = 0.0F;
            float paddingEnd = (float)this.getPaddingEnd();
            // With a fixed spacing, the leftover width is halved to centre the row: width 300,
            // height 40, spacing 10 and no padding give (300 − 200 − 40) / 2 = 30. A spacing
            // computed by the first branch leaves nothing over, so the offset becomes 0.
            this.starOffset = kotlin.ranges.RangesKt.coerceAtLeast(freeWidth - paddingEnd, minimum) / (float)2;
        }

    }

    public MagicRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        Paint starPaint = new Paint();
        starPaint.setAntiAlias(true);
        starPaint.setFilterBitmap(true);
        starPaint.setDither(true);
        // SRC_IN keeps the star's alpha shape and replaces its colour, so the one bitmap serves as
        // both filled and empty stars.
        starPaint.setColorFilter(new PorterDuffColorFilter(androidx.core.content.ContextCompat.getColor(this.getContext(), ColorRes.ratingFilled), PorterDuff.Mode.SRC_IN));
        this.filledPaint = starPaint;
        starPaint = new Paint();
        starPaint.setAntiAlias(true);
        starPaint.setFilterBitmap(true);
        starPaint.setDither(true);
        starPaint.setColorFilter(new PorterDuffColorFilter(androidx.core.content.ContextCompat.getColor(this.getContext(), ColorRes.ratingEmpty), PorterDuff.Mode.SRC_IN));
        this.emptyPaint = starPaint;
        starBitmapLazy = kotlin.LazyKt.lazy(new StarBitmapProvider(this));
        this.starSpacing = -1.0F;
        // This view draws in a software layer.
        this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        int[] styleable = OverlayIds.MagicRatingBar;
        Intrinsics.checkNotNullExpressionValue(styleable, "R.styleable.MagicRatingBar");
        if (attrs != null) {
            TypedArray array = this.getContext().obtainStyledAttributes(attrs, styleable);
            Intrinsics.checkNotNullExpressionValue(array, "context.obtainStyledAttr\u2026       stylable\n        )");

            try {
                // Without the attribute, getDimension returns the -1 sentinel, so onMeasure still
                // computes the spacing.
                this.starSpacing = array.getDimension(OverlayIds.MagicRatingBar_starSpacing, -1.0F);
            } finally {
                array.recycle();
            }
        }

        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                Intrinsics.checkNotNullExpressionValue(event, "event");
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // Down and move both update the rating live as the finger slides.
                        setRatingOf(MagicRatingBar.this, ratingAt(MagicRatingBar.this, event.getX()));
                        break;
                    case MotionEvent.ACTION_UP:
                        // Only release reports the rating, and only when a listener is set; cancel
                        // keeps the shown rating without reporting it.
                        OnRateListener listener = rateListenerOf(MagicRatingBar.this);
                        if (listener != null) {
                            listener.onRate(MagicRatingBar.ratingOf(MagicRatingBar.this));
                        }
                }

                // Returning true for every action keeps the following move and up events coming to
                // this listener.
                return true;
            }
        });
    }

    public MagicRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    static final class StarBitmapProvider extends kotlin.jvm.internal.Lambda<Bitmap> implements kotlin.jvm.functions.Function0<Bitmap> {
        private final MagicRatingBar ratingBar;

        StarBitmapProvider(MagicRatingBar ratingBar) {
            super(0);
            this.ratingBar = ratingBar;
        }

        @Override
        public final Bitmap invoke() {
            return MagicRatingBar.starBitmapOf(this.ratingBar);
        }
    }

    public static final class RatingBarCompanion {
        private RatingBarCompanion() {
        }

        public RatingBarCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public interface OnRateListener {
        void onRate(int index);
    }
}
