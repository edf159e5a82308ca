/*
 * Runs a model on a 128 x 128 three-channel input whose single output is read by getConfidence,
 * and maps a caller-given rating onto an 11-row table of tones.
 */
package app.midetra.faces.engine;

import java.util.HashMap;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

public final class SkinToneModel extends ImageModel {
    public static final SkinToneModelCompanion Companion = new SkinToneModelCompanion();
    private static final float[][] skinToneTable = {{1.000f, 0.738f, 0.644f}, {0.965f, 0.617f, 0.515f}, {0.863f, 0.515f, 0.392f}, {0.745f, 0.413f, 0.309f}, {0.665f, 0.352f, 0.246f}, {0.604f, 0.305f, 0.188f}, {0.440f, 0.202f, 0.120f}, {0.342f, 0.153f, 0.091f}, {0.238f, 0.105f, 0.065f}, {0.138f, 0.058f, 0.036f}, {0.089f, 0.033f, 0.020f}};

    private final float[][] confidence = {new float[1]};
    private final HashMap<Integer, Object> outputMap = MapsKt.hashMapOf(TuplesKt.to(0, confidence));

    @Override
    public HashMap<Integer, Object> getOutputs() {
        return outputMap;
    }

    /**
     * Scales the rating by the row count, truncates toward zero and clamps to 0..10: 0.5 gives
     * 5.5, so row 5; 1.0 gives 11, clamped to 10; -0.2 truncates to 0.
     */
    public final float[] getSkinTone(float rating) {
        return skinToneTable[RangesKt.coerceIn((int) (((float) skinToneTable.length) * rating), 0, skinToneTable.length - 1)];
    }
    public final float getConfidence() {
        return confidence[0][0];
    }

    public static final class SkinToneModelCompanion {
        private SkinToneModelCompanion() {
        }
    }

    public SkinToneModel(byte[] model) {
        super(model, new InputType.Dimensions.Size3D(128, 128, 3), false, null);
    }
}
