/*
 * Wraps a model with a 128×128×3 input and a single 142-float output registered under key 0.
 * getFeatures returns that row itself, not a copy, so its contents follow any later writes made
 * through getOutputs.
 */
package app.midetra.faces.engine;

import java.util.HashMap;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class FaceShapeNet extends ImageModel {
  @NotNull public static final FaceShapeNet.Companion Companion = new Companion((DefaultConstructorMarker)null);
  /**
   * The outer array has length one, and only row 0 is ever read.
   */
  private final float[][] outputs = new float[][] { new float[142] };
  @NotNull private final HashMap<Integer, Object> outputMap;

  @Override
  @NotNull
  public HashMap<Integer, Object> getOutputs() {
      return this.outputMap;
  }

  public final float[] getFeatures() {
      return this.outputs[0];
   }

   public FaceShapeNet(@NotNull byte[] model) {
      super(model, new InputType.Dimensions.Size3D(128, 128, 3), 2);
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
