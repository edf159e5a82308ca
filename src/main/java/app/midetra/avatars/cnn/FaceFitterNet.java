/*
 * Runs a fitting model on a 128×128 three-channel image and returns its 142 output floats, or all
 * NaN after a failed run.
 */
package app.midetra.avatars.cnn;

import android.util.Log;

import java.util.Arrays;

public class FaceFitterNet extends FaceNetBase {
    public FaceFitterNet(byte[] model, boolean use_nnapi, int num_threads) {
        super(model, use_nnapi, num_threads);

        fitOutput = new float[1][142];
        outputs.put(0, fitOutput);
    }

    @Override
    protected void runInference() {
        try {
            interpreter.runForMultipleInputsOutputs(inputs, outputs);
        }
        catch (Exception ex) {
            Log.e("FaceFitter network", ex.getLocalizedMessage());
            // NaN marks the whole result as invalid, so a failed run cannot be mistaken for the
            // previous good one; callers can test it with Float.isNaN.
            Arrays.fill(fitOutput[0], Float.NaN);
        }
    }

    public float[] getFittedPoints() {
        // Live buffer, overwritten by the next run.
        return fitOutput[0];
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

    private float[][] fitOutput;
}
