/*
 * Wraps a model with a 112×64×3 input and one 10266-float output under key 0, and serializes that
 * output row to bytes for the caller.
 */
package app.midetra.faces.engine;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class SkinToneNet extends ImageModel {
  @NotNull public static final SkinToneNet.Companion Companion = new Companion((DefaultConstructorMarker)null);
  private final float[][] outputs = new float[][] { new float[10266] };
  @NotNull private final HashMap<Integer, Object> outputMap;

  @Override
  @NotNull
  public HashMap<Integer, Object> getOutputs() {
      return this.outputMap;
   }

   @NotNull
   public final byte[] toByteArray() {
      // Four bytes per float, little-endian: 10266 floats become 41064 bytes, and 1.0F is written
      // as 00 00 80 3F.
      ByteBuffer buffer = ByteBuffer.allocate(4 * this.outputs[0].length).order(ByteOrder.LITTLE_ENDIAN);
      ((Buffer) buffer).rewind();
      float[] values = this.outputs[0];
      int count = values.length;

      for(int index = 0; index < count; ++index) {
         float value = values[index];
         buffer.putFloat(value);
      }

      // array() returns the whole backing array, which the loop has filled exactly, with no spare
      // bytes.
      return buffer.array();
   }

   public SkinToneNet(@NotNull byte[] model) {
      super(model, new InputType.Dimensions.Size3D(112, 64, 3), false, null);
      this.outputMap = MapsKt.hashMapOf(TuplesKt.to(0, this.outputs));
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
