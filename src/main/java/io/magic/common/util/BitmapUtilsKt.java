/*
 * Static bitmap helpers that downscale to fit 720p, flip vertically, rotate within the original
 * frame, and encode to bytes. Each helper takes a recycle flag; when it is set, the input is
 * recycled once the output is made, so callers must not touch the input afterwards. The $default
 * variants fill in omitted arguments from a bit mask, one bit per optional parameter in order.
 */
package io.magic.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import java.io.ByteArrayOutputStream;

import kotlin.jvm.internal.Intrinsics;

import io.magic.common.RoundingHelper;

public final class BitmapUtilsKt {
    public static /* synthetic */ Bitmap compressTo720p$default(Bitmap bitmap, boolean recycle, int mask, Object obj) {
        // Bit 0 set means recycle was omitted, so it defaults to true.
        if ((mask & 1) != 0) {
            recycle = true;
        }
        return compressTo720p(bitmap, recycle);
    }

    public static final Bitmap compressTo720p(Bitmap bitmap, boolean recycle) {
        Intrinsics.checkNotNullParameter(bitmap, "$this$compressTo720p");
        // Amount of pixels to remove on each axis to fit into 720x1280 (or 1280x720), keeping the aspect ratio
        int width = bitmap.getWidth() - (bitmap.getWidth() < bitmap.getHeight() ? 720 : 1280);
        int height = bitmap.getHeight() - (bitmap.getWidth() < bitmap.getHeight() ? 1280 : 720);
        // The axis with the larger excess relative to its size decides, and the other excess is derived from the aspect
        // ratio; e.g. 1440x2560 gives 720 and 1280 removed, leaving 720x1280.
        if (((long) width) * bitmap.getHeight() > ((long) height) * bitmap.getWidth()) {
            // This equals width times height over the original width. E.g. 2000x1000 gives
            // excesses 720 and 280, and width decides because 720*1000 exceeds 280*2000. Height
            // becomes 720/2 = 360, leaving 1280x640.
            height = (int) (((float) width) / (((float) bitmap.getWidth()) / ((float) bitmap.getHeight())));
        } else if (((long) height) * bitmap.getWidth() > ((long) width) * bitmap.getHeight()) {
            width = (int) (((float) height) / (((float) bitmap.getHeight()) / ((float) bitmap.getWidth())));
        }
        // A bitmap that already fits on the deciding axis gets a non-positive excess. It is
        // returned unchanged and is not recycled, even when recycle is true.
        if (width <= 0 || height <= 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("BITMAP NOT COMPRESSED ");
            sb.append(bitmap.getByteCount() / 1024);
            sb.append("Kb");
            Log.w("happy", String.valueOf(sb.toString()));
            return bitmap;
        }
        int byteCount = bitmap.getByteCount();
        int scaledWidth = bitmap.getWidth() - width;
        int scaledHeight = bitmap.getHeight() - height;
        Bitmap result;
        try {
            // filter false scales without bilinear filtering.
            Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
            Intrinsics.checkNotNullExpressionValue(createScaledBitmap, "Bitmap.createScaledBitma\u2026is, width, height, false)");
            result = createScaledBitmap;
        } catch (IllegalArgumentException unused) {
            Matrix matrix = new Matrix();
            matrix.setScale(((float) scaledWidth) / ((float) bitmap.getWidth()), ((float) scaledHeight) / ((float) bitmap.getHeight()));
            Bitmap createBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
            Intrinsics.checkNotNullExpressionValue(createBitmap, "Bitmap.createBitmap(widt\u2026 Bitmap.Config.ARGB_8888)");
            new Canvas(createBitmap).drawBitmap(bitmap, matrix, RoundingHelper.PaintHolder.INSTANCE.getPaint());
            result = createBitmap;
        } finally {
            // The source is recycled after either path, and even if the fallback throws. byteCount
            // was read beforehand, so the log below still has the original size.
            if (recycle) {
                bitmap.recycle();
            }
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append("BITMAP COMPRESSED FROM ");
        sb2.append(byteCount / 1024);
        sb2.append("Kb TO ");
        sb2.append(result.getByteCount() / 1024);
        sb2.append("Kb");
        Log.w("happy", String.valueOf(sb2.toString()));
        return result;
    }

    public static /* synthetic */ Bitmap flipY$default(Bitmap bitmap, boolean recycle, int mask, Object obj) {
        if ((mask & 1) != 0) {
            recycle = true;
        }
        return flipY(bitmap, recycle);
    }

    public static final Bitmap flipY(Bitmap bitmap, boolean recycle) {
        Intrinsics.checkNotNullParameter(bitmap, "$this$flipY");
        Matrix matrix = new Matrix();
        // Scaling y by -1 about the center mirrors top to bottom and keeps the result in the same
        // bounds.
        matrix.postScale(1.0f, -1.0f, ((float) bitmap.getWidth()) / 2.0f, ((float) bitmap.getHeight()) / 2.0f);
        Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (recycle) {
            bitmap.recycle();
        }
        Intrinsics.checkNotNullExpressionValue(createBitmap, "Bitmap.createBitmap(this\u2026          recycle()\n    }");
        return createBitmap;
    }

    public static final Bitmap rotateKeepAspect(Bitmap bitmap, float degrees, boolean recycle) {
        Intrinsics.checkNotNullParameter(bitmap, "$this$rotateKeepAspect");
        Matrix matrix = new Matrix();
        // The pivot uses integer halves, so odd sizes pivot half a pixel off center. The output
        // keeps the original size, so rotated corners outside it are cut off and uncovered areas
        // stay transparent.
        matrix.postRotate(degrees, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(createBitmap).drawBitmap(bitmap, matrix, new Paint());
        if (recycle) {
            bitmap.recycle();
        }
        Intrinsics.checkNotNullExpressionValue(createBitmap, "rotated");
        return createBitmap;
    }

    public static final byte[] toByteArray(Bitmap bitmap, Bitmap.CompressFormat compressFormat, int quality, boolean recycle) {
        Intrinsics.checkNotNullParameter(bitmap, "$this$toByteArray");
        Intrinsics.checkNotNullParameter(compressFormat, "format");
        byte[] byteArray;
        // On success the input is recycled after compress and before the bytes are read. Any
        // exception also recycles it and returns an empty array in place of encoded data.
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(compressFormat, quality, byteArrayOutputStream);
            if (recycle) {
                bitmap.recycle();
            }
            byteArray = byteArrayOutputStream.toByteArray();
            Intrinsics.checkNotNullExpressionValue(byteArray, "stream.toByteArray()");
        } catch (Exception unused) {
            if (recycle) {
                bitmap.recycle();
            }
            byteArray = new byte[0];
        }
        return byteArray;
    }

    public static /* synthetic */ byte[] toByteArray$default(Bitmap bitmap, Bitmap.CompressFormat compressFormat, int quality, boolean recycle, int mask, Object obj) {
        // Mask bits in order: bit 0 defaults to PNG, bit 1 to quality 100, bit 2 to leaving the
        // input unrecycled.
        if ((mask & 1) != 0) {
            compressFormat = Bitmap.CompressFormat.PNG;
        }
        if ((mask & 2) != 0) {
            quality = 100;
        }
        if ((mask & 4) != 0) {
            recycle = false;
        }
        return toByteArray(bitmap, compressFormat, quality, recycle);
    }
}
