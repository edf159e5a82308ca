package io.magic.common.postprocess;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.nativecode.NativeBlurFilter;
import com.facebook.imagepipeline.request.BasePostprocessor;

import d.b.j.b.f_2;

import io.magic.common.RoundingHelper;

import kotlin.b0.d.k;
import kotlin.b0.d.s;

/**
 * Produces a blurred quarter-resolution copy, which keeps the blur inexpensive.
 */
public final class BlurPostprocessor extends BasePostprocessor {
    public static final Companion Companion = new Companion(null);
    private final int blurRadius;
    private final int iterations;

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(k marker) {
            this();
        }
    }

    public BlurPostprocessor(int blurRadius, int iterations) {
        this.blurRadius = blurRadius;
        this.iterations = iterations;
    }

    // Blurs a quarter-size copy of the source bitmap
    @Override
    public CloseableReference<Bitmap> process(Bitmap bitmap, f_2 bitmapFactory) {
        s.f(bitmap, "sourceBitmap");
        s.f(bitmapFactory, "bitmapFactory");
        // Quarter-size output; e.g. a 1000x800 source yields 250x200, and sources smaller than 4px
        // on an axis give zero.
        CloseableReference<Bitmap> destRef = bitmapFactory.a(bitmap.getWidth() / 4, bitmap.getHeight() / 4);
        try {
            Bitmap destBitmap = destRef.get();
            destBitmap.setHasAlpha(bitmap.hasAlpha());
            Canvas canvas = new Canvas(destBitmap);
            s.e(destBitmap, "destBitmap");
            canvas.drawBitmap(bitmap, (Rect) null, new Rect(0, 0, destBitmap.getWidth(), destBitmap.getHeight()), RoundingHelper.PaintHolder.INSTANCE.getPaint());
            // The radius is divided by four to match the downscaled image, keeping the visible
            // blur roughly the same.
            NativeBlurFilter.iterativeBoxBlur(destBitmap, this.iterations, this.blurRadius / 4);
            // Returns a cloned reference because the original is closed in the finally block.
            return CloseableReference.cloneOrNull(destRef);
        } finally {
            CloseableReference.closeSafely(destRef);
        }
    }
}
