/*
 * Produces a blurred, quarter-size copy of a source bitmap during image pipeline postprocessing.
 * The constructor fixes the blur radius and the iteration count. process takes a pooled
 * destination bitmap from the factory, draws the source scaled down into it, and runs the native
 * iterative box blur on it in place. It then returns a cloned reference to the caller and closes
 * its own.
 */
package io.magic.common.postprocess;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.nativecode.NativeBlurFilter;
import com.facebook.imagepipeline.request.BasePostprocessor;

import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;

import io.magic.common.RoundingHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BlurPostprocessor extends BasePostprocessor {
    public static final Companion Companion = new Companion(null);
    private final int blurRadius;
    private final int iterations;

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public BlurPostprocessor(int blurRadius, int iterations) {
        this.blurRadius = blurRadius;
        this.iterations = iterations;
    }

    // Blurs a quarter-size copy of the source bitmap
    @Override
    public CloseableReference<Bitmap> process(Bitmap bitmap, PlatformBitmapFactory bitmapFactory) {
        Intrinsics.checkNotNullParameter(bitmap, "sourceBitmap");
        Intrinsics.checkNotNullParameter(bitmapFactory, "bitmapFactory");
        // Quarter-size output; e.g. a 1000x800 source yields 250x200, and sources smaller than 4px
        // on an axis give one pixel on that axis.
        CloseableReference<Bitmap> destRef = bitmapFactory.createBitmap(Math.max(1, bitmap.getWidth() / 4), Math.max(1, bitmap.getHeight() / 4));
        try {
            Bitmap destBitmap = destRef.get();
            // Copying the alpha flag keeps a transparent source transparent in the smaller copy.
            destBitmap.setHasAlpha(bitmap.hasAlpha());
            Canvas canvas = new Canvas(destBitmap);
            Intrinsics.checkNotNullExpressionValue(destBitmap, "destBitmap");
            // A null source rect draws the whole source, scaled into the full destination area.
            canvas.drawBitmap(bitmap, (Rect) null, new Rect(0, 0, destBitmap.getWidth(), destBitmap.getHeight()), RoundingHelper.PaintHolder.INSTANCE.getPaint());
            // The radius is divided by 4 to match the quarter-size image; e.g. blurRadius 25
            // becomes 6 by integer division, and any radius below 4 becomes 0.
            NativeBlurFilter.iterativeBoxBlur(destBitmap, this.iterations, this.blurRadius / 4);
            // The caller gets its own clone, and the finally block closes the local reference. The
            // pooled bitmap is released if drawing or blurring throws, and otherwise lives on
            // through the clone.
            return CloseableReference.cloneOrNull(destRef);
        } finally {
            CloseableReference.closeSafely(destRef);
        }
    }
}
