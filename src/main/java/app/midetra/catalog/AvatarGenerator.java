/*
 * Assembles one Pca from averaged frame data in a FrameAccumulator, the caller's face, brow and
 * age/gender arrays, and the hair and beard analysis results. The constructor builds a
 * HairstyleLoader and a HairstyleResolver from the same ModelProvider. generate uses the loader to
 * turn the haircut and strand indices into a hair folder, and the resolver to turn the beard
 * result into up to three asset names.
 */
package app.midetra.catalog;

import app.midetra.avatars.cnn.Pca;
import app.midetra.face.FrameAccumulator;
import app.midetra.faces.engine.HairAnalyzer;
import app.midetra.faces.engine.HairNet;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class AvatarGenerator {
   private final HairstyleLoader configLoader;
   private final HairstyleResolver hairstyleResolver;
   @NotNull public static final AvatarGenerator.Companion Companion = new AvatarGenerator.Companion(null);

   @NotNull
   public final Pca generate(@NotNull FrameAccumulator info, @NotNull float[] faceColor, @NotNull float[] browColor, @NotNull HairNet.Result hairResult, @NotNull HairAnalyzer.Result beardResult, @NotNull float[] ageGender) {
      // Null when no facial hair is detected or the JSON lookup fails; otherwise an array of three
      // entries, any of which may be null.
      String[] beardPaths = this.hairstyleResolver.resolvePaths(beardResult);
      // Beard textures are only used when the frame value is above the threshold.
      if (beardPaths == null || !(info.meanX() > 0.4F)) {
         beardPaths = null;
      }

      // The three beard slots are filled by position from beardPaths, or are all null once it was
      // cleared above.
      return new Pca(info.meanLandmarks(), 142, info.meanEmbedding(), 128, faceColor, browColor, info.mostFrequentValue(), this.configLoader.findHairFolder(hairResult.getHaircutIndex(), hairResult.getStrandIndex()), beardPaths != null ? beardPaths[0] : null, beardPaths != null ? beardPaths[1] : null, beardPaths != null ? beardPaths[2] : null, "", hairResult.getHairColor(), beardResult.getColor(), new float[0], ageGender, info.getPayload());
   }

   public AvatarGenerator(@NotNull ModelProvider provider) {
      this.configLoader = new HairstyleLoader(provider);
      this.hairstyleResolver = new HairstyleResolver(provider);
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
