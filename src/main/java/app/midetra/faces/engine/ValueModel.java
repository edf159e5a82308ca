/*
 * Runs a model on a 64 x 64 three-channel input and exposes the 25 floats the interpreter writes
 * into output index 0.
 */
package app.midetra.faces.engine;

import java.util.HashMap;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class ValueModel extends ImageModel {
    public static final ValueModelCompanion Companion = new ValueModelCompanion();

    private final float[][] values = {new float[25]};
    private final HashMap<Integer, Object> outputMap = MapsKt.hashMapOf(TuplesKt.to(0, values));

    @Override
    public HashMap<Integer, Object> getOutputs() {
        return outputMap;
    }
    /**
     * Returns the live output row; the next run overwrites it.
     */
    public final float[] getValues() {
        return this.values[0];
    }

    public ValueModel(byte[] model) {
        super(model, new InputType.Dimensions.Size3D(64, 64, 3), false, null);
    }

    public static final class ValueModelCompanion {
        private ValueModelCompanion() {}
    }
}
