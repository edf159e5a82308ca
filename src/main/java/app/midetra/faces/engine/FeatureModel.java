/*
 * Runs a model on a 192 x 32 three-channel input and exposes its 128 output floats, which the
 * interpreter writes into the array registered under output index 0.
 */
package app.midetra.faces.engine;

import java.util.HashMap;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * A model that infers 128 float feature values from a 192 x 32 image.
 */
public final class FeatureModel extends ImageModel {
    public static final FeatureModelCompanion Companion = new FeatureModelCompanion();

    private final float[][] features = {new float[128]};
    private final HashMap<Integer, Object> outputMap = MapsKt.hashMapOf(TuplesKt.to( 0, features));

    @Override
    public HashMap<Integer, Object> getOutputs() {
        return this.outputMap;
    }

    /**
     * Returns the live output row, so the next run overwrites values a caller still holds.
     */
    public final float[] getFeatures() {
        return this.features[0];
    }

    public FeatureModel(byte[] model) {
        super(model, new InputType.Dimensions.Size3D(192, 32, 3), false, null);
    }

    public static final class FeatureModelCompanion {
        private FeatureModelCompanion() {}
    }
}
