package app.midetra.faces.engine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

/**
 * A model which infers a color from a 128 x 128 image.
 *
 * The output is converted to linear space before it is returned.
 */
public final class LinearColorModel extends ImageModel {
    public static final LinearColorModelCompanion Companion = new LinearColorModelCompanion();

    private final float[][] outputs = {new float[3]};
    private final HashMap<Integer, Object> outputMap = MapsKt.hashMapOf(TuplesKt.to( 0, outputs));

    public LinearColorModel(byte[] model) {
        super(model, new InputType.Dimensions.Size3D(128, 128, 3), false, null);
    }

    /** Maps a value from [-1, 1] to [0, 1] and applies a 2.2 gamma. */
    private float gammaDecode(float value) {
        return (float) Math.pow( 0.5f * value + 0.5f, 2.2f);
    }

    @Override
    public HashMap<Integer, Object> getOutputs() {
        return outputMap;
    }

    /**
     * @return The inferred linear color; dimension ordering corresponds to RGB.
     */
    public final float[] getLinearColor() {
        float[] values = outputs[0];
        Collection<Float> collection = new ArrayList<>(values.length);
        for (float value : values) {
            collection.add(gammaDecode(value));
        }
        return CollectionsKt.toFloatArray(collection);
    }

    public static final class LinearColorModelCompanion {
        private LinearColorModelCompanion() {}
    }
}
