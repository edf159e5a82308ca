/*
 * Specialises PixelBuffer for single-channel input. It passes rgb false to the parent and
 * overrides fillFromBytes to collapse interleaved RGB bytes into one float per pixel;
 * fillFromBitmap stays inherited.
 */
package app.midetra.pixels;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class GrayscalePixelBuffer extends PixelBuffer {
  @NotNull public static final GrayscalePixelBuffer.Companion Companion = new Companion((DefaultConstructorMarker)null);

  // Converts each RGB triple into one normalized luma value.
  @Override
  public void fillFromBytes(@NotNull byte[] pixels, @NotNull ByteBuffer byteBuffer) {
      // Trailing bytes that do not form a full triple are skipped, e.g. 10 bytes give 3 pixels.
      // After rewinding, the buffer needs 4 bytes of room per pixel.
      int size = pixels.length / 3;
      ((Buffer) byteBuffer).rewind();
      int pixel = 0;
      int i = 0;

      while(pixel < size) {
         int pixelRed = this.toUnsigned(pixels[i++]);
         int pixelGreen = this.toUnsigned(pixels[i++]);
         int pixelBlue = this.toUnsigned(pixels[i++]);
         float luminance = this.luminance(pixelRed, pixelGreen, pixelBlue);
         byteBuffer.putFloat(this.normalizeLuma(luminance));
         ++pixel;
      }

   }

   private final float luminance(int pixelRed, int pixelGreen, int pixelBlue) {
      // The Rec. 709 weights sum to 1, so white (255, 255, 255) gives 255.
      return (float)pixelRed * 0.2126F + (float)pixelGreen * 0.7152F + (float)pixelBlue * 0.0722F;
   }

   private final float normalizeLuma(float luma) {
      // Maps 0 to -1.0 and 255 to 0.9921875.
      return (luma - 128.0F) / 128.0F;
   }

   public GrayscalePixelBuffer() {
      super(false);
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
