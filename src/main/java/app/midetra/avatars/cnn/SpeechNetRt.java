/*
 * Runs a 256x96 single-channel float network on a spectrogram and exposes four outputs: two sets
 * of 51 AU values and 3 Euler angles. feedSpectrogram writes the floats into the input buffer and
 * runs inference; the getters then copy each output into a reused array. Inference errors are only
 * logged, so the getters return the previous values.
 */
package app.midetra.avatars.cnn;

import android.util.Log;

public class SpeechNetRt extends FaceNetBase {

    private float [] au0Buffer = new float[51];
    private float [] au1Buffer = new float[51];
    private float [] euler0Buffer = new float[3];
    private float [] euler1Buffer = new float[3];
    private float [][][] au0Out;
    private float [][][] au1Out;
    private float [][][] euler0Out;
    private float [][][] euler1Out;


    public SpeechNetRt(byte[] model, boolean useGpu, int gpuCores) {
        super(model, useGpu, gpuCores);
        // Output indices follow the model's output order: 0 euler0, 1 au0, 2 euler1, 3 au1.
        euler0Out = new float[1][1][3];
        outputs.put(0, euler0Out);
        au0Out = new float[1][1][51];
        outputs.put(1, au0Out);
        euler1Out = new float[1][1][3];
        outputs.put(2, euler1Out);
        au1Out = new float[1][1][51];
        outputs.put(3, au1Out);
    }

    @Override
    protected int getInputWidth() {
        return 256;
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
        catch (Exception ex) { Log.e("SpeechNetRtError", ex.getLocalizedMessage()); }
    }
    public void feedSpectrogram(float[] spectrogram) {
        if (interpreter == null) {
            Log.e("SpeechNetRt","Image classifier has not been initialized; Skipped.");
            return;
        }
        if (inputBuffer == null) return;
        // Rewinding makes each call write from the start; a shorter spectrogram leaves earlier
        // values in the rest of the buffer.
        inputBuffer.rewind();
        for (float rawValue : spectrogram) {
            inputBuffer.putFloat(rawValue);
        }
        runInference();
    }

    /**
     * Returns the same array on every call, overwritten by the next call, so callers that keep
     * values must copy them.
     */
    public float [] getAu0() {
        int i = 0;
        for (float val : au0Out[0][0]) {
            au0Buffer[i++] = val;
        }
        return au0Buffer;
    }
    public float [] getAu1() {
        int i = 0;
        for (float val : au1Out[0][0]) {
            au1Buffer[i++] = val;
        }
        return au1Buffer;
    }
    public float [] getEuler0() {
        int i = 0;
        for (float val : euler0Out[0][0]) {
            euler0Buffer[i++] = val;
        }
        return euler0Buffer;
    }
    public float [] getEuler1() {
        int i = 0;
        for (float val : euler1Out[0][0]) {
            euler1Buffer[i++] = val;
        }
        return euler1Buffer;
    }
    /**
     * 51 AU values plus 3 Euler angles, the length of one joined AU and Euler result.
     */
    public static int getFrameCount() {
        return 54;
    }

}
