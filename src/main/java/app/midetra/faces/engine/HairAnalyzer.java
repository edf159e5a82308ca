/*
 * Runs a model on a 90 x 63 three-channel input and turns its five outputs into one Result. The
 * interpreter fills the five arrays registered in outputMap, and analyze then reads them: argmax
 * picks a color row and the beard and moustache indices, while the confidence and bristle scores
 * are each tested against 0.5. analyze only reflects a finished run; before one, every score is
 * zero, which gives index 0 everywhere and both flags false.
 */
package app.midetra.faces.engine;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import app.midetra.catalog.HairstyleResolver;

public final class HairAnalyzer extends ImageModel {
    public static final HairAnalyzerCompanion Companion = new HairAnalyzerCompanion();
    /**
     * One row per face hair class; the row count also sizes the output that pickColor ranks, so
     * the table and that output must stay the same length.
     */
    private static float[][] colorTable = {{0.030f, 0.018f, 0.017f}, {0.091f, 0.041f, 0.021f}, {0.540f, 0.516f, 0.503f}};

    private final float[][] confidence = {new float[1]};
    /**
     * Sized by the resolver's beard key count, so argmax over it yields an index below that count.
     */
    private final float[][] beardScores = {new float[HairstyleResolver.Companion.getBKeys().length]};
    private final float[][] bristleScores = {new float[1]};
    private final float[][] moustacheScores = {new float[HairstyleResolver.Companion.getMKeys().length]};
    private final float[][] faceHairScores = {new float[colorTable.length]};
    private final HashMap<Integer, Object> outputMap = MapsKt.hashMapOf(TuplesKt.to(0, confidence), TuplesKt.to( 1, beardScores), TuplesKt.to( 2, bristleScores), TuplesKt.to(3, moustacheScores), TuplesKt.to(4, faceHairScores));

    @Override
    public HashMap<Integer, Object> getOutputs() {
        return outputMap;
    }

    /**
     * Returns the table row itself, not a copy; with scores {0.1, 0.7, 0.2} argmax gives 1 and row
     * 1 is returned, and ties go to the first index.
     */
    private float[] pickColor() {
        return colorTable[argmax(faceHairScores[0])];
    }
    private boolean isBristleDetected() {
        return bristleScores[0][0] > 0.5f;
    }
    /**
     * Strict comparison: a confidence of exactly 0.5 is not detected.
     */
    private boolean isFaceHairDetected() {
        return getConfidence() > 0.5f;
    }

    /** Confidence that facial hair is present; above 0.5 counts as detected. */
    public final float getConfidence() {
        return confidence[0][0];
    }

    public static final class Result {
        private final float[] color;
        private final int beardIndex;
        private final int moustacheIndex;
        private final boolean isFaceHairDetected;
        private final boolean isBristleDetected;

        public Result(float[] color, int beardIndex, int moustacheIndex, boolean isFaceHairDetected, boolean isBristleDetected) {
            this.color = color;
            this.beardIndex = beardIndex;
            this.moustacheIndex = moustacheIndex;
            this.isFaceHairDetected = isFaceHairDetected;
            this.isBristleDetected = isBristleDetected;
        }
        /**
         * Empty color, zero indices and both flags false.
         */
        public Result() {
            this(new float[0], 0, 0, false, false);
        }

        public final int getBeardIndex() {
            return this.beardIndex;
        }
        public final float[] getColor() {
            return this.color;
        }
        public final int getMoustacheIndex() {
            return this.moustacheIndex;
        }
        public final boolean isBristleDetected() {
            return this.isBristleDetected;
        }
        public final boolean isFaceHairDetected() {
            return this.isFaceHairDetected;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof Result) {
                    Result result = (Result) other;
                    if (Objects.equals(color, result.color) && beardIndex == result.beardIndex
                            && moustacheIndex == result.moustacheIndex
                            && isFaceHairDetected == result.isFaceHairDetected
                            && isBristleDetected == result.isBristleDetected) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Color contributes by its contents via Arrays.hashCode, then each field is folded in
            // with the usual multiply-by-31 step.
            int result = color != null ? Arrays.hashCode(color) : 0;
            result = result * 31 + Integer.hashCode(beardIndex);
            result = result * 31 + Integer.hashCode(moustacheIndex);
            result = result * 31 + (isFaceHairDetected ? 1 : 0);
            result = result * 31 + (isBristleDetected ? 1 : 0);
            return result;
        }

        @Override
        public String toString() {
            return "Result(color=" + Arrays.toString(color) + ", beardIndex=" + beardIndex + ", moustacheIndex=" + moustacheIndex
                    + ", isFaceHairDetected=" + isFaceHairDetected + ", isBristleDetected=" + isBristleDetected + ")";
        }
    }
    /**
     * Call after detectFromBitmap or detectFromPixels; every Result from here shares its color row
     * with colorTable.
     */
    public final Result analyze() {
        return new Result( pickColor(), argmax(beardScores[0]), argmax(moustacheScores[0]), isFaceHairDetected(), isBristleDetected());
    }

    public static final class HairAnalyzerCompanion {
        private HairAnalyzerCompanion() {}
    }

    public HairAnalyzer(byte[] model) {
        super(model, new InputType.Dimensions.Size3D(90, 63, 3), false, null);
    }
}
