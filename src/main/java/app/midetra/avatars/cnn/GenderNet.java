/*
 * Estimates gender features from a 128x128 single-channel float input. Pixels are turned into
 * weighted grayscale scaled to about -1..1, then one inference fills three output arrays that
 * getGenderScores flattens into one ten-element array. Inference failures are logged and rethrown,
 * so callers see the error instead of stale scores.
 */
package app.midetra.avatars.cnn;

import android.util.Log;

public class GenderNet extends FaceNetBase {


    private float [][] genderInput = new float[1][2];
    private float [][] genderHidden = new float[1][4];
    private float [][] genderOutput = new float[1][4];

    public GenderNet(byte[] model, boolean useGpu, int gpuCores) {
        super(model, useGpu, gpuCores);
        // Output tensor indices 0, 1 and 2 go to genderInput, genderHidden and genderOutput;
        // getGenderScores lays them out as input, output, hidden.
        outputs.put(0, genderInput);
        outputs.put(1, genderHidden);
        outputs.put(2, genderOutput);
    }

    @Override
    protected int getInputWidth() {
        return 128;
    }
    @Override
    protected int getInputHeight() {
        return 128;
    }
    @Override
    protected int getChannelCount() {
        return 1;
    }
    @Override
    protected int getBytesPerValue() {
        return 4;
    }

    @Override
    protected void putPixel(int pixel) {
        // Weights the low byte by 0.2126, the second by 0.7152 and the third by 0.0722, then (sum
        // - 128) / 128 maps 0..255 to about -1..0.99; a pixel with 128 in all three bytes gives 0.
        float r = (pixel & 0xFF) * 0.2126f;
        float g = (pixel & 0xFF00) >> 8;
        g *= 0.7152f;
        float b = (pixel & 0xFF0000) >> 16;
        b *= 0.0722f;
        inputBuffer.putFloat((r + g + b - 128) / 128.0f);
    }

    /**
     * Запускаем нейросеть.
     */
    @Override
    protected void runInference() {
        try { interpreter.runForMultipleInputsOutputs(inputs, outputs); }
        catch (Exception ex) {
            Log.e("GenderNetError", "Inference failed", ex);
            // Wrapping in RuntimeException passes the failure up to the caller rather than leaving
            // the previous outputs in place.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Внутренний метод перевода пикселей в оттенки серого.
     */
    @Override
    protected void fillNormalizedBytes(byte[] imgBytes) {
        // Returns without writing on null; imgBytes needs three bytes per pixel, 128 * 128 * 3 =
        // 49152, or the reads run past its end.
        if (inputBuffer == null || imgBytes == null) return;
        inputBuffer.rewind();
        int bi = 0;
        for (int i = 0; i < getInputWidth(); ++i) {
            for (int j = 0; j < getInputHeight(); ++j) {
                float r = (imgBytes[bi++] & 0xFF) * 0.2126f;
                float g = (imgBytes[bi++] & 0xFF) * 0.7152f;
                float b = (imgBytes[bi++] & 0xFF) * 0.0722f;
                // Приводим значения к диапазону [-1 .. 1]
                inputBuffer.putFloat((r + g + b - 128) / 128.0f);
            }
        }
    }

    /**
     * Массив признаков пола.
     * @return массив из 10 элементов.
     * indices: 0, 1 - genderInput
     * 2, 3, 4, 5 - genderOutput
     * 6, 7, 8, 9 - genderHidden
     */
    public float[] getGenderScores() {
        // A new array is built on each call, so callers may keep it across later inferences.
        float [] scores = new float[10];
        scores[0] = genderInput[0][0];
        scores[1] = genderInput[0][1];
        scores[2] = genderOutput[0][0];
        scores[3] = genderOutput[0][1];
        scores[4] = genderOutput[0][2];
        scores[5] = genderOutput[0][3];
        scores[6] = genderHidden[0][0];
        scores[7] = genderHidden[0][1];
        scores[8] = genderHidden[0][2];
        scores[9] = genderHidden[0][3];

        return scores;
    }
}
