/*
 * Predicts a three-component brow colour from a 128×128 three-channel image and converts it to
 * values in [0, 1] with gamma 2.2 applied; a runOn call must precede getBrowColor.
 */
package app.midetra.avatars.cnn;

import android.util.Log;

public class BrowColorNet extends FaceNetBase {
    public BrowColorNet(byte[] model, boolean use_nnapi, int num_threads) {
        super(model, use_nnapi, num_threads);

        browColorOutput = new float[1][3];
        outputs.put(0, browColorOutput);
    }

    @Override
    protected void runInference() {
        try {
            interpreter.runForMultipleInputsOutputs(inputs, outputs);
        }
        catch (Exception ex) {
            Log.e("BrowColor network", ex.getLocalizedMessage());
        }
    }

    public float[] getBrowColor() {
        float[] ret = new float[3];
        for (int i = 0; i < 3; ++i) {
            // map the [-1, 1] output to [0, 1], then apply gamma 2.2
            float val = 0.5f + browColorOutput[0][i] * 0.5f;
            // Example: an output of 0 maps to 0.5, and 0.5^2.2 ≈ 0.218; -1 gives 0 and 1 gives 1.
            // An output below -1 makes val negative, and Math.pow then returns NaN.
            ret[i] = (float) Math.pow(val, 2.2);
        }
        return ret;
    }

    @Override
    public int getInputWidth() {
        return 128;
    }

    @Override
    public int getInputHeight() {
        return 128;
    }

    @Override
    protected int getChannelCount() {
        return 3;
    }

    @Override
    protected int getBytesPerValue() {
        return Float.BYTES;
    }

    private float[][] browColorOutput;
}
