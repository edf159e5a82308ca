/*
 * Checks CropHelper on tiny hand-made frames: a YUV frame comes out as an ARGB bitmap turned a
 * quarter clockwise, and grey or YUV crops are resized into the requested size, with crops outside
 * the source refused. Each helper is closed by try-with-resources when its block ends.
 */
package app.midetra.avatars.cnn.helpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropHelperTest {
    @Before
    public void loadNativeLibrary() {
        // the call MidetraBootstrap makes when the program starts
        System.loadLibrary("au-lib");
    }

    @Test
    public void cameraFrameBecomesUprightRgbBitmap() {
        // 4 x 2 frame: left half red (Y 76, U 85, V 255), right half grey Y 200 (U = V = 128)
        byte[] y = {76, 76, (byte) 200, (byte) 200, 76, 76, (byte) 200, (byte) 200};
        byte[] u = {85, (byte) 128};
        byte[] v = {(byte) 255, (byte) 128};
        try (CropHelper helper = new CropHelper()) {
            helper.loadYuv(y, u, v, 4, 2, 0);
            Bitmap bitmap = helper.toBitmap(null, 0, 0);
            // turned a quarter clockwise: 2 wide, 4 high, the frame's left half on top
            assertEquals(2, bitmap.getWidth());
            assertEquals(4, bitmap.getHeight());
            // Pixel (1,0) comes from the frame's top-left red block and (0,3) from its
            // bottom-right grey; 0xC8 is 200, the grey's Y copied to every channel when U and V
            // are 128.
            assertEquals(0xFFFE0000, bitmap.getPixel(1, 0));
            assertEquals(0xFFC8C8C8, bitmap.getPixel(0, 3));
        }
    }

    @Test
    public void cropsAreResizedAndEmptyOnesRefused() {
        byte[] gray = new byte[16];
        for (int i = 0; i < 16; i++) gray[i] = (byte) i;
        byte[] out = new byte[4];
        try (CropHelper helper = new CropHelper()) {
            assertTrue(helper.setSourceAndResize(gray, 4, 4, new Rect(2, 2, 4, 4), out, 2, 2));
            // Values 10, 11, 14 and 15 are the bottom-right quarter of the 0 to 15 ramp, copied
            // unchanged since the crop is already 2 x 2.
            assertArrayEquals(new byte[] {10, 11, 14, 15}, out);
            assertTrue(helper.setSourceAndResize(gray, 4, 4, new Rect(0, 0, 4, 2), out, 2, 2));
            // The 4 x 2 crop is rows 0 to 3 and 4 to 7; halving the width keeps columns 1 and 3 of
            // each row rather than averaging pairs.
            assertArrayEquals(new byte[] {1, 3, 5, 7}, out);
            assertFalse(helper.setSourceAndResize(gray, 4, 4, new Rect(5, 5, 8, 8), out, 2, 2));

            helper.loadYuv(new byte[16], new byte[4], new byte[4], 4, 4, 0);
            // A 2 x 2 crop gives 12 bytes, three per pixel; a rect that starts at the 4 x 4
            // frame's edge gives null.
            assertEquals(2 * 2 * 3, helper.cropToBytes(new Rect(0, 0, 2, 2), 2, 2).length);
            assertNull(helper.cropToBytes(new Rect(4, 4, 9, 9), 2, 2));
        }
    }
}
