/*
 * Wraps a native image object. The constructor creates it, loadYuv hands Y/U/V planes and a
 * rotation to it, and the crop, pixel and bitmap methods then read from that loaded image; close
 * releases it. setSourceAndResize instead installs a caller's buffer as the source and resizes it
 * into a destination. The Java side keeps the last loaded width, height and an RGB flag, which it
 * uses to size crop buffers and as bitmap defaults.
 */
package app.midetra.avatars.cnn.helpers;

import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.Keep;

import kotlin.ranges.RangesKt;

public final class CropHelper implements AutoCloseable {
    @Keep
    private long nativeHandle;

    private native void createObjectNative();

    private native void deleteObjectNative();

    private native void makeRGBNative(byte[] y, byte[] u, byte[] v, int width, int height, int rotate);

    private native boolean cropResizeRawNative(int left, int top, int right, int bottom, byte[] buffer, int size, int width, int height);

    private native boolean resizeBitmapNative(byte[] buffer, int size, int width, int height);

    private native boolean setSourceNative(boolean rgb, byte[] source, int count, int width, int height, int left, int top, int right, int bottom);

    private native byte[] getRawPixelsNative();

    /**
     * Only loadYuv sets this, to true; until then cropToBytes sizes its buffer at one byte per
     * pixel.
     */
    private boolean rgbEnabled;
    private int width;
    private int height;

    public CropHelper() {
        // Runs first, so the native object exists before any other method here calls into it.
        createObjectNative();
    }

    public final void loadYuv(byte[] y, byte[] u, byte[] v, int width, int height, int rotate) {
        this.width = width;
        this.height = height;
        rgbEnabled = true;
        makeRGBNative(y, u, v, width, height, rotate);
    }

    public final byte[] cropToBytes(Rect rectIn, int width, int height) {
        // Example: a 112 by 112 crop after loadYuv needs 112*112*3 = 37632 bytes.
        byte[] bytes = new byte[width * height * (rgbEnabled ? 3 : 1)];
        boolean cropped = cropResize(rectIn, bytes, width, height);
        // A failed native crop gives null rather than a partly filled buffer.
        return cropped ? bytes : null;
    }

    public final Bitmap toBitmap(byte[] pixels, int width, int height) {
        // A zero width or height falls back to the size recorded by the last loadYuv.
        if (height == 0) {
            height = this.height;
        }
        if (width == 0) {
            width = this.width;
        }
        int[] colors = new int[width * height];
        if (pixels == null) {
            pixels = getPixels();
        }
        // Only whole three-byte groups are read, so one or two trailing bytes are ignored; colour
        // slots past the last group stay 0, which is transparent black.
        int size = pixels.length / 3;
        for (int i = 0; i < size; i++) {
            int k = i * 3;
            // Each pixel packs as alpha, red, green and blue, so r=0x12, g=0x34, b=0x56 gives
            // 0xFF123456.
            int r = pixels[k] & 0xFF;
            int g = pixels[k + 1] & 0xFF;
            int b = pixels[k + 2] & 0xFF;
            // The index is capped at the last colour slot, and the alpha is forced
            // fully opaque.
            colors[RangesKt.coerceAtMost(i, colors.length - 1)] = (255 << 24) | r << 16 | g << 8 | b;
        }
        // Width and height are swapped for the output bitmap.
        Bitmap bitmap = Bitmap.createBitmap(height, width, Bitmap.Config.ARGB_8888);
        // Example: width 640 and height 480 give a bitmap 480 wide and 640 tall, with a row stride
        // of 480.
        bitmap.setPixels(colors, 0 /* offset */, height /* stride */, 0, 0, height, width);
        return bitmap;
    }

    public static Bitmap toBitmap$default(CropHelper cropHelper, byte[] pixels, int width, int height, int mask, Object obj) {
        // Bit 1 of mask drops pixels, bit 2 the width and bit 4 the height, so toBitmap uses its
        // fallback for each dropped value.
        if ((mask & 1) != 0) pixels = null;
        if ((mask & 2) != 0) width = 0;
        if ((mask & 4) != 0) height = 0;
        return cropHelper.toBitmap(pixels, width, height);
    }

    public final byte[] getPixels() {
        return getRawPixelsNative();
    }

    public final boolean cropResize(Rect source_rect, byte[] dest, int width, int height) {
        // The rect's four edges and dest.length go to native code along with the target size, and
        // dest receives the result in place; the return value reports success.
        return cropResizeRawNative(source_rect.left, source_rect.top, source_rect.right, source_rect.bottom, dest, dest.length, width, height);
    }

    public final boolean setSourceAndResize(byte[] source, int width, int height, Rect source_rect, byte[] dest, int dWidth, int dHeight) {
        // Passes false for the rgb parameter; this leaves the rgbEnabled field unchanged, so
        // cropToBytes keeps its earlier buffer sizing.
        boolean bl = setSourceNative(false, source, source.length, width, height, source_rect.left, source_rect.top, source_rect.right, source_rect.bottom);
        // Resizing is only tried when the source was accepted; otherwise false is returned at
        // once.
        return !bl ? false : resizeBitmapNative(dest, dest.length, dWidth, dHeight);
    }


    @Override
    public void close() {
        // Releases the native object that every other method here calls into, so close comes last.
        deleteObjectNative();
    }
}
