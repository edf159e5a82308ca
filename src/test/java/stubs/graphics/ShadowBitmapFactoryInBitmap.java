package stubs.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowNativeBitmapFactory;

/**
 * A stand-in for the part of Android's BitmapFactory that Robolectric's legacy graphics leave out
 * (named in src/test/resources/robolectric.properties): a stream decoded with options.inBitmap
 * lands in that bitmap, as on a device, which Fresco's decoder expects (it decodes into bitmaps of
 * its pool). Robolectric's own decode does the rest; the reused bitmap takes its size and pixels.
 * Robolectric's native graphics decode into inBitmap themselves and keep their own shadow.
 */
@Implements(value = BitmapFactory.class, isInAndroidSdk = false, shadowPicker = ShadowBitmapFactoryInBitmap.Picker.class)
public class ShadowBitmapFactoryInBitmap extends ShadowBitmapFactory {
    @Implementation
    protected static Bitmap decodeStream(InputStream is, Rect outPadding, BitmapFactory.Options opts) {
        Bitmap decoded = ShadowBitmapFactory.decodeStream(is, outPadding, opts);
        Bitmap reused = opts == null || opts.inJustDecodeBounds ? null : opts.inBitmap;
        if (decoded == null || reused == null) return decoded;
        int width = decoded.getWidth(), height = decoded.getHeight();
        int[] pixels = new int[width * height];
        decoded.getPixels(pixels, 0, width, 0, 0, width, height);
        // as on a device, a bitmap too small for the image is refused (IllegalArgumentException)
        reused.reconfigure(width, height, decoded.getConfig());
        reused.setPixels(pixels, 0, width, 0, 0, width, height);
        return reused;
    }

    public static final class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(ShadowBitmapFactoryInBitmap.class, ShadowNativeBitmapFactory.class);
        }
    }
}
