/*
 * Draws the curved background of MagicCurveView, then one bitmap scaled into a square centred on
 * it. The constructor reads tint, drawable, custom size and image size from XML. On each size
 * change the parent lays out the background rect first. A customSize may then shrink it to a
 * centred square, the image square is sized from imageSize or the background width, and the shape
 * is rebuilt.
 */
package io.magic.views.curved;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.graphics.drawable.DrawableKt;

import io.magic.views.OverlayIds;

/**
 * @implNote
 * 배경을 그려주는 view
 * [MagicCurveView] 를 상속하는 view이고 배경이 되는 view를 그려주고 [onDraw]에서는 가운데에 이미지를 추가해서 그려준다.
 * - background rect를 customSize기준으로 설정한다. custom size attrs 가 -1 경우 이미 initialize 된 background rect를 사용한다.
 * - background rect를 기준으로 이미지 사이즈를 지정한다. 이때 size 는 imageSize 이다.
 *
 */
public class MagicCurveImageView extends MagicCurveView {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Side length in pixels of the square image rect; 0 means it should follow the background
     * width.
     */
    private float imageSize;
    private final Paint paint;
    private final Rect imageRect;
    private float customSize;
    private Bitmap bitmap;
    /**
     * When true, the image size follows the background width on every size change instead of
     * keeping a fixed imageSize.
     */
    private boolean fitBackground;

    protected final float getImageSize() {
        return imageSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmap != null) {
            // A null source rect draws the whole bitmap, scaled to fill imageRect.
            canvas.drawBitmap(bitmap, null, imageRect, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (customSize != -1.0f) {
            // Re-centres a customSize square on the parent's rect. For example, a 200x100 rect
            // with customSize 60 gives 70,20 to 130,80 before setCustomBackgroundRect insets it by
            // the stroke width.
            setCustomBackgroundRect(new RectF(
                    getBackgroundRect().centerX() - customSize / (float) 2,
                    getBackgroundRect().centerY() - customSize / (float) 2,
                    getBackgroundRect().centerX() + customSize / (float) 2,
                    getBackgroundRect().centerY() + customSize / (float) 2
            ));
        }
        // Fit applies when no image size was given (0) or the image already tracked the
        // background; the flag is stored after setImageSize because that call always clears it.
        boolean fit = imageSize == 0.0f || fitBackground;
        setImageSize(fit ? getBackgroundRect().width() : imageSize);
        fitBackground = fit;
        // The background rect may have changed above, so the shape is rebuilt from it again.
        updateShape();
    }

    public final void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /**
     * The parameter is the side of the image square. It is centred on the current background rect,
     * which is still empty when the constructor calls this, so onSizeChanged recomputes it.
     * roundOut widens fractional edges outward to whole pixels.
     */
    protected final void setImageSize(float imagePadding) {
        this.imageSize = imagePadding;
        this.fitBackground = false;
        Rect rect = this.imageRect;
        RectF rectF = new RectF(
                getBackgroundRect().centerX() - (imageSize / (float) 2),
                getBackgroundRect().centerY() - (imageSize / (float) 2),
                getBackgroundRect().centerX() + (imageSize / (float) 2),
                getBackgroundRect().centerY() + (imageSize / (float) 2)
        );
        Rect targetRect = new Rect();
        rectF.roundOut(targetRect);
        rect.set(targetRect);
    }

    public MagicCurveImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicCurveImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        this.paint = paint;
        this.imageRect = new Rect();
        this.customSize = -1.0f;

        int[] stylable = OverlayIds.magicCurveImageView;

        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, stylable);
            try {
                int imageTintColor = typedArray.getColor(OverlayIds.magicCurveImageViewTint, 0);
                Drawable drawable = typedArray.getDrawable(OverlayIds.magicCurveImageViewImage);
                if (drawable != null) {
                    // mutate gives the drawable its own state so the tint stays off other users of
                    // the same resource; the tinted result is rasterised once at its intrinsic
                    // size.
                    Drawable mutate = drawable.mutate();
                    if (mutate != null) {
                        mutate.setTint(imageTintColor);
                        this.bitmap = DrawableKt.toBitmap(mutate, mutate.getIntrinsicWidth(), mutate.getIntrinsicHeight(), null);
                    }
                }
                this.customSize = typedArray.getDimension(OverlayIds.magicCurveImageViewCustomSize, -1.0f);
                setImageSize(typedArray.getDimension(OverlayIds.magicCurveImageViewImageSize, 0.0f));
            } finally {
                typedArray.recycle();
            }
        }
    }
}
