/*
 * Runs a face detector on a 144×224 single-channel image and reports a bounding box and a
 * face/no-face decision. The constructor registers four outputs under indices 0 to 3. Unlike the
 * other networks, runInference lets interpreter exceptions reach the caller.
 */
package app.midetra.avatars.cnn;

import android.graphics.RectF;

public class FaceDetectNet extends FaceNetBase {

    public FaceDetectNet(byte[] model, boolean use_nnapi, int num_threads) {
        super(model, use_nnapi, num_threads);

        angleOutput = new float[1][3];
        boxOutput = new float[1][4];
        landmarkOutput = new float[1][136];
        confidenceOutput = new float[1][2];

        outputs.put(0, angleOutput);
        outputs.put(1, boxOutput);
        outputs.put(2, landmarkOutput);
        outputs.put(3, confidenceOutput);
    }

    @Override
    protected int getInputWidth() {
        return 144;
    }

    @Override
    protected int getInputHeight() {
        return 224;
    }

    @Override
    protected int getChannelCount() {
        // With one channel, putPixel writes only the low (blue) byte of each ARGB pixel.
        return 1;
    }

    @Override
    protected int getBytesPerValue() {
        return Float.BYTES;
    }

    @Override
    protected void runInference() {
        interpreter.runForMultipleInputsOutputs(inputs, outputs);
    }

    public RectF getBox() {
        // Each box value is shifted by 0.5; e.g. raw {-0.2, -0.3, 0.2, 0.3} gives left 0.3, top
        // 0.2, right 0.7 and bottom 0.8.
        return new RectF(boxOutput[0][0] + 0.5f,
                boxOutput[0][1] + 0.5f,
                boxOutput[0][2] + 0.5f,
                boxOutput[0][3] + 0.5f);
    }

    public boolean isFace(float threshold) {
        // Only the second of the two confidence values is tested, and it must be strictly greater
        // than threshold.
        return confidenceOutput[0][1] > threshold;
    }

    private float[][] angleOutput;
    private float[][] boxOutput;
    private float[][] landmarkOutput;
    private float[][] confidenceOutput;
}
