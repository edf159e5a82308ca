/*
 * Writes image pixels into a ByteBuffer as floats scaled by (v - 128) / 128, three per pixel when
 * rgb is set and one otherwise. fillFromBitmap takes ARGB ints from a Bitmap, and fillFromBytes
 * takes raw interleaved bytes. Both rewind the buffer first and write in sequence, so it needs 4
 * bytes of room per float.
 */
package app.midetra.pixels;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public class PixelBuffer {
  private final boolean rgb;
  @NotNull public static final PixelBuffer.Companion Companion = new PixelBuffer.Companion((DefaultConstructorMarker)null);

  private final void putPixel(ByteBuffer byteBuffer, int pixelColor) {
      // Alpha is never written.
      if (this.rgb) {
         byteBuffer.putFloat(this.normalize(Color.red(pixelColor)));
         byteBuffer.putFloat(this.normalize(Color.green(pixelColor)));
         byteBuffer.putFloat(this.normalize(Color.blue(pixelColor)));
      } else {
         // Without rgb, only the low 8 bits of the colour are kept, which is the channel
         // Color.blue also reads.
         int unsigned = this.toUnsigned(pixelColor);
         byteBuffer.putFloat(this.normalize(unsigned));
      }

   }

   private final float normalizeByte(byte value) {
      return this.normalize(this.toUnsigned(value));
   }

   public final void fillFromBitmap(@NotNull Bitmap bitmap, @NotNull ByteBuffer byteBuffer) {
      ((Buffer) byteBuffer).rewind();
      int pixelCount = bitmap.getWidth() * bitmap.getHeight();
      int[] pixelArray = new int[pixelCount];
      // The stride equals the width, so rows are packed back to back in pixelArray.
      bitmap.getPixels(pixelArray, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

      for(int i = 0; i < pixelCount; ++i) {
         this.putPixel(byteBuffer, pixelArray[i]);
      }

   }

   public void fillFromBytes(@NotNull byte[] pixels, @NotNull ByteBuffer byteBuffer) {
      // In rgb mode, trailing bytes outside a full triple are ignored, e.g. 10 bytes give 3
      // pixels.
      int pixelCount = pixels.length / (this.rgb ? 3 : 1);
      ((Buffer) byteBuffer).rewind();
      int i = 0;

      for(int pixel = 0; pixel < pixelCount; ++pixel) {
         byte value = pixels[i++];
         byteBuffer.putFloat(this.normalizeByte(value));
         if (this.rgb) {
            byteBuffer.putFloat(this.normalizeByte(pixels[i++]));
            byteBuffer.putFloat(this.normalizeByte(pixels[i++]));
         }
      }

   }

   private final float normalize(int value) {
      // Example: 0 gives -1.0, 128 gives 0.0 and 255 gives 0.9921875.
      return ((float)value - 128.0F) / 128.0F;
   }

   protected final int toUnsigned(int value) {
      // Brings sign-extended bytes back to 0..255, e.g. (byte) -1 gives 255.
      return value & 255;
   }

   public PixelBuffer(boolean rgb) {
      this.rgb = rgb;
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
