/*
 * Runs a model on a 64×64 three-channel image and exposes its 25 output values. A failed run is
 * logged and leaves the earlier values.
 */
package app.midetra.avatars.cnn;

import android.util.Log;

public class EyeColorNet extends FaceNetBase {

    public EyeColorNet(byte[] model, boolean use_nnapi, int num_threads) {
        super(model, use_nnapi, num_threads);

        eyeColorOutput = new float[1][25];
        outputs.put(0, eyeColorOutput);
    }

    @Override
    protected void runInference() {
        try {
            interpreter.runForMultipleInputsOutputs(inputs, outputs);
        }
        catch (Exception ex) {
            Log.e("EyeColor network", ex.getLocalizedMessage());
        }
    }

    public float[] getEyeColor() {
        // The returned array is the interpreter's output buffer, so every later run overwrites it.
        return eyeColorOutput[0];
    }

    @Override
    public int getInputWidth() {
        return 64;
    }

    @Override
    public int getInputHeight() {
        return 64;
    }

    @Override
    protected int getChannelCount() {
        return 3;
    }

    @Override
    protected int getBytesPerValue() {
        return Float.BYTES;
    }

    private float[][] eyeColorOutput;
}
