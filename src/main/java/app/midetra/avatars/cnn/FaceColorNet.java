/*
 * Predicts one skin-tone value from a 128×128 three-channel image and maps any such value to one
 * of eleven palette colours. getFaceColorValue reads the raw output after a run, and the caller
 * passes that value, or any other, to getFaceColor.
 */
package app.midetra.avatars.cnn;

import android.util.Log;

public class FaceColorNet extends FaceNetBase {
    public FaceColorNet(byte[] model, boolean use_nnapi, int num_threads) {
        super(model, use_nnapi, num_threads);

        faceColorOutput = new float[1][1];
        outputs.put(0, faceColorOutput);
    }

    @Override
    protected void runInference() {
        try {
            interpreter.runForMultipleInputsOutputs(inputs, outputs);
        } catch (Exception ex) {
            Log.e("FaceColor network", ex.getLocalizedMessage());
        }
    }

    public float[] getFaceColor(float colorValue) {
        // Scales onto eleven buckets, and the cast truncates toward zero. Example: 0.5 gives 5.5,
        // so index 5 and colour {0.604, 0.305, 0.188}; 1.0 gives 11, which is clamped to 10.
        int colorIndex = (int)(colorValue * 11);

        if (colorIndex < 0)
            colorIndex = 0;
        if (colorIndex > 10)
            colorIndex = 10;

        // Returns a fresh array, so callers cannot change the shared palette row through it.
        return new float[]{skinPalette[colorIndex][0], skinPalette[colorIndex][1], skinPalette[colorIndex][2]};
    }

    public float getFaceColorValue() {
        return faceColorOutput[0][0];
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

    private float[][] faceColorOutput;
    /**
     * Eleven RGB rows in [0, 1], running from the highest values at index 0 to the lowest at index
     * 10.
     */
    public static float[][] skinPalette = {
        {1.0f, 0.738f, 0.644f},
        {0.965f, 0.617f, 0.515f},
        {0.863f, 0.515f, 0.392f},
        {0.745f, 0.413f, 0.309f},
        {0.665f, 0.352f, 0.246f},
        {0.604f, 0.305f, 0.188f},
        {0.440f, 0.202f, 0.120f},
        {0.342f, 0.153f, 0.091f},
        {0.238f, 0.105f, 0.065f},
        {0.138f, 0.058f, 0.036f},
        {0.089f, 0.033f, 0.020f}
    };
}
