/*
 * Runs a 112x64 three-channel float network whose single output of 10266 floats is copied into a
 * little-endian byte array by getGlassesBytes. Inference errors are logged and rethrown.
 */
package app.midetra.avatars.cnn;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GlassesNet extends FaceNetBase {
    private float [][] glassesOutput = new float[1][10266];

    GlassesNet(byte[] model, boolean useGpu, int gpuCores) {
        super(model, useGpu, gpuCores);
        outputs.put(0, glassesOutput);
    }

    @Override
    public int getInputWidth() {
        return 112;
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
    protected int getBytesPerValue() { return 4; }
    /**
     * Запускаем нейросеть.
     */
    @Override
    protected void runInference() {
        try { interpreter.runForMultipleInputsOutputs(inputs, outputs); }
        catch (Exception ex) {
            Log.e("GlassesNet network", "Inference failed", ex);
            throw new RuntimeException(ex);
        }
    }
    /**
     * Получить выход нейросети в виде байтов.
     * Длина массива 41064 байта.
     * @return Массив значений float, little endian.
     */
    public byte[] getGlassesBytes() {
        int length = 10266;
        // 10266 floats at four bytes each is 41064 bytes; length must match the size of
        // glassesOutput, or the puts run past the buffer or leave zeros at its end. array() hands
        // back the buffer's backing array, a fresh one per call.
        ByteBuffer buffer = ByteBuffer.allocate(length * 4).order(ByteOrder.LITTLE_ENDIAN);
        buffer.rewind();
        for (float color : glassesOutput[0]) {
            buffer.putFloat(color);
        }
        return buffer.array();
    }
}
