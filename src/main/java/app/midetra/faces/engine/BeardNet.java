/*
 * Wraps a model with a 128×128×1 input, prepared by a GrayscalePixelBuffer, and three score
 * outputs of 2, 4 and 4 floats registered in outputMap under keys 0, 1 and 2. The arrays in
 * outputMap are the same objects that combineScores reads. Whatever is written into them through
 * getOutputs is therefore what it returns.
 */
package app.midetra.faces.engine;

import app.midetra.pixels.GrayscalePixelBuffer;

import java.util.HashMap;

import kotlin.TuplesKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class BeardNet extends ImageModel {
  @NotNull public static final BeardNet.Companion Companion = new Companion((DefaultConstructorMarker)null);
  @NotNull private final GrayscalePixelBuffer pixelBuffer = new GrayscalePixelBuffer();
  @NotNull private final float[][] faceScores;
  @NotNull private final float[][] eyeScores;
  @NotNull private final float[][] noseScores;
  @NotNull private final HashMap<Integer, Object> outputMap;

  @Override
  @NotNull
  public GrayscalePixelBuffer getPreprocessor() {
      return this.pixelBuffer;
   }

   @Override
   @NotNull
   public HashMap<Integer, Object> getOutputs() {
      return this.outputMap;
   }

   public final float[] combineScores() {
      // The result is a new 10-float array in the order key 0, key 2, key 1: two face scores, four
      // nose scores, then four eye scores.
      return ArraysKt.plus(ArraysKt.plus(this.faceScores[0], this.noseScores[0]), this.eyeScores[0]);
   }

   public BeardNet(@NotNull byte[] model) {
      super(model, new InputType.Dimensions.Size3D(128, 128, 1), false, null);
      // Each outer array has length one, and only row 0 is ever read.
      this.faceScores = new float[][] { new float[2] };
      this.eyeScores = new float[][] { new float[4] };
      this.noseScores = new float[][] { new float[4] };
      this.outputMap = MapsKt.hashMapOf(TuplesKt.to(0, this.faceScores), TuplesKt.to(1, this.eyeScores), TuplesKt.to(2, this.noseScores));
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
