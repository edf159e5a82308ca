/*
 * Runs a model on a 192×32 three-channel image and exposes its 128 output values. A failed run is
 * only logged, so the previous values stay in place.
 */
package app.midetra.avatars.cnn;

import android.util.Log;

public class BrowsPcaNet extends FaceNetBase {
    public BrowsPcaNet(byte[] model, boolean use_nnapi, int num_threads) {
        super(model, use_nnapi, num_threads);

        browsPcaOutput = new float[1][128];
        outputs.put(0, browsPcaOutput);
    }

    @Override
    protected int getInputWidth() {
        return 192;
    }

    @Override
    protected int getInputHeight() {
        return 32;
    }

    @Override
    protected int getChannelCount() {
        return 3;
    }

    @Override
    protected int getBytesPerValue() {
        return Float.BYTES;
    }

    @Override
    protected void runInference() {
        try {
            interpreter.runForMultipleInputsOutputs(inputs, outputs);
        }
        catch (Exception ex) {
            Log.e("BrowsPca network", ex.getLocalizedMessage());
        }
    }

    public float[] getBrowsPca() {
        // Returns the live output row, which the next run overwrites in place; copy it to keep a
        // result.
        return browsPcaOutput[0];
    }

    private float[][] browsPcaOutput;
}
