/*
 * Runs a single-channel 100x96 float network whose output is a 25x51 float array; inference errors
 * are only logged, leaving the previous output in place.
 */
package app.midetra.avatars.cnn;

import android.util.Log;

public class SpeechNet extends FaceNetBase {

    private final float [][][] spectrogram = new float[1][25][51];

    public SpeechNet(byte[] model, boolean useGpu, int gpuCores) {
        super(model, useGpu, gpuCores);
        outputs.put(0, spectrogram);
    }

    @Override
    protected int getInputWidth() {
        return 100;
    }
    @Override
    protected int getInputHeight() {
        return 96;
    }
    @Override
    protected int getChannelCount() {
        return 1;
    }
    @Override
    protected int getBytesPerValue() {
        return 4;
    }

    /**
     * Запускаем нейросеть.
     */
    @Override
    protected void runInference() {
        try { interpreter.runForMultipleInputsOutputs(inputs, outputs); }
        catch (Exception ex) { Log.e("SpeechNetError", ex.getLocalizedMessage()); }
    }
    /**
     * Matches the last dimension of the 25x51 output.
     */
    public static int getFrameCount() {
        return 51;
    }
}
