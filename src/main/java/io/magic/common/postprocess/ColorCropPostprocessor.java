/*
 * Crops away a border of one exact color around a bitmap's content and rescales the rest to fill
 * the same bitmap in place. process asks findContentBounds for the box of pixels that differ from
 * the color. It copies that region out of an ARGB_8888 copy, clears the original to zero pixels,
 * and draws the region back, centered with its aspect ratio kept. The cache key embeds the color,
 * so results for different colors are cached apart.
 */
package io.magic.common.postprocess;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.facebook.imagepipeline.request.BasePostprocessor;

import com.facebook.cache.common.SimpleCacheKey;

import io.magic.common.RoundingHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public class ColorCropPostprocessor extends BasePostprocessor {
    public static final Companion Companion = new Companion(null);
    /**
     * A pixel counts as border only when its ARGB int equals this value exactly; there is no
     * tolerance.
     */
    private final int color;

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public ColorCropPostprocessor(int color) {
        this.color = color;
    }

    // Bounds of the pixels that differ from the crop color, padded by 5px and clamped to the bitmap
    private final Rect findContentBounds(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int pixelCount = width * height;
        int[] pixels = new int[pixelCount];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int minY = height;
        int minX = width;
        int maxY = 0;
        int maxX = 0;
        // Row-major scan: each flat index splits into a row and a column by the bitmap width.
        for (int index = 0; index < pixelCount; index++) {
            if (pixels[index] != this.color) {
                int row = index / width;
                int column = index % width;
                minX = RangesKt.coerceAtMost(column, minX);
                maxX = RangesKt.coerceAtLeast(column, maxX);
                minY = RangesKt.coerceAtMost(row, minY);
                maxY = RangesKt.coerceAtLeast(row, maxY);
            }
        }
        // For example, content spanning columns 20 to 60 of a 100px-wide bitmap gives left 15 and
        // right 65. Content at column 2 gives left -3, which is clamped to 0 below.
        int left = minX - 5;
        int top = minY - 5;
        int right = maxX + 5;
        int bottom = maxY + 5;
        // If every pixel matches the color, min stays above max, so the whole bitmap is kept
        // instead of an empty rectangle.
        if (minX > maxX || minY > maxY) {
            return new Rect(0, 0, width, height);
        }
        return new Rect(RangesKt.coerceAtLeast(left, 0), RangesKt.coerceAtLeast(top, 0), RangesKt.coerceAtMost(right, bitmap.getWidth()), RangesKt.coerceAtMost(bottom, bitmap.getHeight()));
    }

    // Clears the bitmap and draws the cropped content scaled to fit its center
    @Override
    public void process(Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        Rect findContentBounds = findContentBounds(bitmap);
        // The crop is taken from a copy because the original's pixels are cleared before drawing.
        Bitmap createBitmap = Bitmap.createBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, false), findContentBounds.left, findContentBounds.top, findContentBounds.width(), findContentBounds.height());
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A zero ARGB int is fully transparent, so after setPixels nothing of the old image shows
        // around the centered crop.
        int[] pixels = new int[(width * height)];
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                pixels[(y * width) + x] = 0;
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        Canvas canvas = new Canvas(bitmap);
        Matrix matrix = new Matrix();
        RectF rectF = new RectF(0.0f, 0.0f, (float) findContentBounds.width(), (float) findContentBounds.height());
        RectF rectF2 = new RectF(0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight());
        // CENTER scales uniformly to fit, then centers the result. E.g. a 50x100 crop in a 200x200
        // bitmap scales by 2 to 100x200 and is offset 50px horizontally.
        matrix.setRectToRect(rectF, rectF2, Matrix.ScaleToFit.CENTER);
        canvas.drawBitmap(createBitmap, matrix, RoundingHelper.PaintHolder.INSTANCE.getPaint());
    }

    @Override
    public SimpleCacheKey getPostprocessorCacheKey() {
        StringBuilder sb = new StringBuilder();
        sb.append("ColorCropPostprocessor(");
        int color = this.color;
        kotlin.text.CharsKt.checkRadix(16);
        String num = Integer.toString(color, 16);
        Intrinsics.checkNotNullExpressionValue(num, "java.lang.Integer.toStri\u2026(this, checkRadix(radix))");
        sb.append(num);
        sb.append(")");
        return new SimpleCacheKey(sb.toString());
    }
}
