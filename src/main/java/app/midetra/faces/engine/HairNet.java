/*
 * Wraps a model with a 160×160×3 input and four outputs under keys 0 to 3: colour, attribute,
 * haircut and strand scores. predict turns the filled rows into a Result, with argmax picking the
 * haircut and strand indices and pickHairColor blending two palette colours. predict changes the
 * colour row, so the outputs must be refilled before another call.
 */
package app.midetra.faces.engine;

import app.midetra.catalog.HairstyleLoader;

import java.util.Arrays;
import java.util.HashMap;

import kotlin.TuplesKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HairNet extends ImageModel {
  @NotNull public static final HairNet.Companion Companion = new Companion((DefaultConstructorMarker)null);
  /**
   * Seven RGB triples in the 0 to 1 range; its length sizes the colour score row.
   */
  @NotNull private static float[][] palette = new float[][] {{0.03F, 0.018F, 0.017F}, {0.73F, 0.571F, 0.352F}, {0.091F, 0.041F, 0.021F},
          {0.54F, 0.516F, 0.503F}, {0.362F, 0.082F, 0.018F}, {0.246F, 0.136F, 0.084F}, {0.451F, 0.039F, 0.005F}};
  /**
   * ArraysKt.plus returns a new array with the seven palette rows first, then 22 more. Any colour
   * index below seven therefore picks the same triple from either table.
   */
  @NotNull private static float[][] hairPalette = ArraysKt.plus(palette,
          new float[][] {{0.26F, 0.078F, 0.504F}, {1.0F, 0.442F, 1.0F}, {0.905F, 0.696F, 1.0F}, {1.0F, 0.345F, 0.563F},
          {0.811F, 0.066F, 0.082F}, {0.546F, 0.689F, 0.125F}, {0.125F, 0.689F, 0.198F}, {0.125F, 0.689F, 0.627F},
          {0.079F, 0.481F, 0.689F}, {0.0F, 0.128F, 0.568F}, {0.429F, 0.003F, 0.021F}, {1.0F, 0.198F, 0.191F},
          {1.0F, 0.266F, 0.13F}, {1.0F, 0.533F, 0.413F}, {1.0F, 0.309F, 0.007F}, {0.99F, 0.701F, 0.045F},
          {1.0F, 0.807F, 0.246F}, {0.701F, 1.0F, 0.138F}, {0.003F, 0.125F, 0.023F}, {0.003F, 0.1F, 0.125F},
          {0.023F, 0.032F, 0.184F}, {0.102F, 0.023F, 0.184F}});
  /**
   * Only its length is used here, to size attributeScores at five.
   */
  @NotNull private static final String[] attributeNames = new String[] {"Bald", "Bangs", "Straight_Hair", "Wavy_Hair", "Wearing_Hat"};
  @NotNull private final float[][] colorScores;
  @NotNull private final float[][] attributeScores;
  @NotNull private final float[][] haircutScores;
  @NotNull private final float[][] strandScores;
  @NotNull private final HashMap<Integer, Object> outputMap;

  @Override
  @NotNull
  public HashMap<Integer, Object> getOutputs() {
      return this.outputMap;
   }

   @NotNull
   public final HairNet.Result predict() {
      // Arguments are evaluated left to right. pickHairColor touches only colorScores, so the
      // haircut and strand argmax results are unaffected.
      return new HairNet.Result(this.pickHairColor(), argmax(this.haircutScores[0]), argmax(this.strandScores[0]));
   }

   // Blends the two most likely palette colours, weighted by their relative scores.
   private final float[] pickHairColor() {
      // colorScores has seven entries, matching palette, which forms the first part of
      // hairPalette.
      int maxIndexFirst = argmax(this.colorScores[0]);
      float[] mainColor = hairPalette[maxIndexFirst];
      float scoreFirst = this.colorScores[0][maxIndexFirst];
      // Zeroing the winner in place lets the next argmax find the runner-up. It also overwrites
      // the model output, so calling predict again on the same output gives a different colour.
      this.colorScores[0][maxIndexFirst] = 0.0F;
      int maxIndexSecond = argmax(this.colorScores[0]);
      float[] mainColor2 = hairPalette[maxIndexSecond];
      float scoreSecond = this.colorScores[0][maxIndexSecond];
      // Example: scores 0.6 and 0.2 give weights 0.75 and 0.25, so a channel of 0.4 and 0.8
      // becomes 0.5. If both scores are zero, the weights are 0/0 and every channel is NaN.
      float totalScore = scoreFirst + scoreSecond;
      float scoreFirst1 = scoreFirst / totalScore;
      float scoreSecond1 = scoreSecond / totalScore;
      float[] blended = new float[3];

      for(int i = 0; i < 3; ++i) {
         blended[i] = mainColor[i] * scoreFirst1 + mainColor2[i] * scoreSecond1;
      }

      return blended;
   }

   public HairNet(@NotNull byte[] model) {
      super(model, new InputType.Dimensions.Size3D(160, 160, 3), false, null);
      this.colorScores = new float[][] { new float[palette.length] };
      this.attributeScores = new float[][] { new float[attributeNames.length] };
      // Sized from HairstyleLoader's style and texture lists, so each score position corresponds
      // to one entry of those lists, matching the indices AvatarGenerator passes to
      // findHairFolder.
      this.haircutScores = new float[][] { new float[HairstyleLoader.Companion.getStyles().length] };
      this.strandScores = new float[][] { new float[HairstyleLoader.Companion.getTextures().length] };
      this.outputMap = MapsKt.hashMapOf(TuplesKt.to(0, this.colorScores), TuplesKt.to(1, this.attributeScores), TuplesKt.to(2, this.haircutScores), TuplesKt.to(3, this.strandScores));
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }

   public static final class Result {
      @Nullable
      private final float[] hairColor;
      private final int haircutIndex;
      private final int strandIndex;

      @Nullable
      public final float[] getHairColor() {
         return this.hairColor;
      }

      public final int getHaircutIndex() {
         return this.haircutIndex;
   }

   public final int getStrandIndex() {
      return this.strandIndex;
   }

      public Result(@Nullable float[] hairColor, int haircutIndex, int strandIndex) {
         this.hairColor = hairColor;
         this.haircutIndex = haircutIndex;
         this.strandIndex = strandIndex;
      }

      /**
       * Default-argument constructor: mask bit 1 replaces the colour with an empty array, and bits
       * 2 and 4 set haircut and strand to 0; the marker is ignored.
       */
      public Result(float[] hairColor, int haircutIndex, int strandIndex, int mask, DefaultConstructorMarker marker) {
         this((mask & 1) != 0 ? new float[0] : hairColor,
              (mask & 2) != 0 ? 0 : haircutIndex,
              (mask & 4) != 0 ? 0 : strandIndex);
      }

      public Result() {
         // Mask 7 applies all three defaults, giving an empty colour array rather than null, and
         // indices 0 and 0.
         this((float[])null, 0, 0, 7, (DefaultConstructorMarker)null);
      }

      @Override
      public boolean equals(@Nullable Object other) {
         if (this != other) {
            if (other instanceof HairNet.Result) {
               HairNet.Result result = (HairNet.Result)other;
               // Intrinsics.areEqual falls back to equals, which for arrays is identity. Two
               // results holding separately built colour arrays with the same values are therefore
               // not equal.
               if (Intrinsics.areEqual(this.hairColor, result.hairColor) && this.haircutIndex == result.haircutIndex && this.strandIndex == result.strandIndex) {
                  return true;
               }
            }

            return false;
         } else {
            return true;
         }
      }

      @Override
      public int hashCode() {
         float[] color = this.hairColor;
         int colorHash = color != null ? Arrays.hashCode(color) : 0;
         // Example: colour hash h, haircut 2 and strand 1 give (h*31 + 2)*31 + 1; a null colour
         // counts as 0.
         return (colorHash * 31 + Integer.hashCode(this.haircutIndex)) * 31 + Integer.hashCode(this.strandIndex);
      }

      @Override
      @NotNull
      public String toString() {
         return "Result(hairColor=" + Arrays.toString(this.hairColor) + ", haircutIndex=" + this.haircutIndex + ", strandIndex=" + this.strandIndex + ")";
      }
   }
}
