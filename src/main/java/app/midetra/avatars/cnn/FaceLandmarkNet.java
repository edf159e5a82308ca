package app.midetra.avatars.cnn;

import android.graphics.RectF;
import android.util.Log;

/**
 * Класс для распознавания лиц. Сперва нужно передать ему черно-белое
 * 128х128 изображение лица через runOnRawBytes.
 * Методы get возвращают найденные данные.
 */
public class FaceLandmarkNet extends FaceNetBase {

    /**
     * Raw quantized outputs are filled by the interpreter at the indices registered in the
     * constructor, then converted into the float arrays below on each run.
     */
    private byte [][] rawScores = new byte[1][2];
    private byte [][] rawPose = new byte[1][3];
    private byte [][] rawLandmarks = new byte[1][136];
    private byte [][] rawCoords = new byte[1][172];
    private byte [][] rawEyes = new byte[1][56];
    private byte [][] rawCrop = new byte[1][3];

    private float [][] scores = new float[1][2];
    private float [][] pose = new float[1][3];
    private float [][] landmarks = new float[1][136];
    private float [][] coords = new float[1][172];
    private float [][] eyes = new float[1][56];
    private float [][] crop = new float[1][3];

    public FaceLandmarkNet(byte[] model, boolean useGpu, int gpuCores) {
        super(model, useGpu, gpuCores);
        // Output order here (scores, eyes, landmarks, coords, pose, crop) must match the model's
        // output tensor order, not the field order above.
        outputs.put(0, rawScores);
        outputs.put(1, rawEyes);
        outputs.put(2, rawLandmarks);
        outputs.put(3, rawCoords);
        outputs.put(4, rawPose);
        outputs.put(5, rawCrop);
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
        return 1;
    }
    @Override
    protected int getBytesPerValue() {
        return 1;
    }
    @Override
    public void runOnRawBytes(byte[] imgBytes) {
        // Rewind before writing so each frame overwrites the same input region; imgBytes is
        // expected to hold 128*128 single-byte values.
        inputBuffer.rewind();
        inputBuffer.put(imgBytes);
        runInference();
    }
    /**
     * Запускаем нейросеть и переводим ее байтовые выходы во float.
     */
    @Override
    protected void runInference() {
        // On failure the error is logged and the raw values are cleared, so the conversion below
        // gives an empty box (no face) instead of the previous frame's values.
        try { interpreter.runForMultipleInputsOutputs(inputs, outputs); }
        catch (Exception ex) {
            Log.e("FaceNetErr", ex.getLocalizedMessage());
            for (Object raw : outputs.values()) java.util.Arrays.fill(((byte[][]) raw)[0], (byte) 0);
        }
        for (int i = 0; i < rawScores[0].length; i++) {
            scores[0][i] = toUnsigned(rawScores[0][i]) / 255f;
        }
        for (int i = 0; i < rawPose[0].length; i++) {
            // Maps a byte 0..255 to about -1..1, e.g. 0 -> -1, 255 -> 1, 128 -> about 0.004.
            pose[0][i] = (toUnsigned(rawPose[0][i]) / 255f) * 2f - 1;
        }
        for (int i = 0; i < rawLandmarks[0].length; i++) {
            landmarks[0][i] = (toUnsigned(rawLandmarks[0][i]) / 255f * 2f) - 1.0f;
        }
        for (int i = 0; i < rawCoords[0].length; i++) {
            coords[0][i] = (toUnsigned(rawCoords[0][i]) / 255f * 2f) - 1.0f;
        }
        for (int i = 0; i < rawEyes[0].length; i++) {
            eyes[0][i] = toUnsigned(rawEyes[0][i]) / 255f;
        }
        for (int i = 0; i < rawCrop[0].length; i++) {
            crop[0][i] = toUnsigned(rawCrop[0][i]) / 255f;
        }
    }
    /**
     * Положение лица.
     * @return массив из 3 элементов.
     */
    public float[] getPose() {
        return pose[0];
    }
    /**
     * Данные глаз.
     * @return массив из 56 элементов.
     */
    public float[] getEyes() {
        return eyes[0];
    }
    /**
     * Лучшая оценка рамки всего лица. Вызывайте после runOnRawBytes.
     */
    public RectF getBoundingBox() {
        return landmarkBox();
    }

    /**
     * Метод находит границы рамки по заданному диапазону.
     * @param start стартовая точка
     * @param end конечная точка
     * @return прямоугольник, описывающий рамку
     */
    public RectF boundsForRange(int start, int end) {
        // Start values lie outside any converted point (-0.5..1.5), so the first point always
        // replaces them; an empty range yields an inverted box.
        float minX = 5f, maxX = -5f;
        float minY = 5f, maxY = -5f;
        // Points are stored as interleaved x,y pairs, so point k occupies indices 2k and 2k+1.
        int i = start * 2;
        while (i < end * 2) {
            float x = coords[0][i++] + 0.5f;
            float y = coords[0][i++] + 0.5f;
            minX = Math.min(minX, x); maxX = Math.max(maxX, x);
            minY = Math.min(minY, y); maxY = Math.max(maxY, y);
        }
        return new RectF(minX,minY,maxX,maxY);
    }

    /**
     * Метод находит границы рамки по заданному диапазону и исключает внутренний диапазон.
     * @param start стартовая точка
     * @param end конечная точка диапазона из которого маска не исключается
     * @param excStart стартовая точка внутреннего диапазона для исключения
     * @param excEnd конечная точка диапазона для исключения.
     * @return прямоугольник, описывающий рамку
     */
    public RectF boundsExcluding(int start, int end, int excStart, int excEnd) {
        float minX = 5f, maxX = -5f;
        float minY = 5f, maxY = -5f;
        int i = start * 2;
        while (i < end * 2) {
            float x = landmarks[0][i++] + 0.5f;
            float y = landmarks[0][i++] + 0.5f;
            // i has already advanced past the pair, so the test compares the index after y; the
            // exclusion bounds shift by one pair relative to start.
            if (i < excStart * 2 || i > excEnd * 2) {
                minX = Math.min(minX, x); maxX = Math.max(maxX, x);
                minY = Math.min(minY, y); maxY = Math.max(maxY, y);
            }
        }
        return new RectF(minX,minY,maxX,maxY);
    }

    /**
     * Лучшая оценка рамки всего лица. Вызывайте после runOnRawBytes.
     * Этот метод считает по точкам landmarks выбранным вручную.
     */
    public RectF landmarkBox() {
        // Indices are point numbers, each read as an x,y pair from the 136-value landmarks array
        // (68 points).
        int [] keyIndices = new int[]{0,1,15,16,42,45,39,36,37,30,31,35,33,44,48,54};
        float minX=5f, minY=5f, maxX=-5f, maxY=-5f;
        for (int i = 0; i < keyIndices.length; i++) {
            float px = landmarks[0][keyIndices[i]*2] + 0.5f;
            float py = landmarks[0][keyIndices[i]*2+1] + 0.5f;
            minX = Math.min(minX,px);
            maxX = Math.max(maxX,px);
            minY = Math.min(minY,py);
            maxY = Math.max(maxY,py);
        }
        // The box is padded 15% of its width on each side, 10% of its height below and 20% above;
        // e.g. height 0.5 gives 0.05 below and 0.1 above.
        float deltaY = Math.abs(maxY - minY) * 0.1f;
        float deltaX = Math.abs(maxX - minX) * 0.15f;
        RectF rect = new RectF(minX - deltaX, minY - deltaY * 2f, maxX + deltaX, maxY + deltaY);

        return rect;
    }

    public boolean isEyesClosed() {
        // Either of the two crop values above 0.5 counts as closed eyes.
        return crop[0][1] > .5 || crop[0][2] > .5;
    }
    public boolean isGlassesPresent() {
        return scores[0][1] > 0.3f;
    }
    private static int toUnsigned(byte x) {
        // Java bytes are signed; masking maps -1 to 255 so values keep the 0..255 range.
        return x & 0xFF; // convert to positive int
    }
}
