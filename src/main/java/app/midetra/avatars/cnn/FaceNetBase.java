/*
 * Wraps a TensorFlow Lite interpreter for the networks in this package. Each subclass supplies the
 * input size, channel count, bytes per value and an inference call, and registers its output
 * arrays in outputs. A caller picks one of three runOn methods, which fills inputBuffer from a
 * bitmap or byte array, normalizing every channel value to about [-1, 1), and then calls
 * runInference. After close, runOn calls log and return without running.
 */
package app.midetra.avatars.cnn;

import android.graphics.Bitmap;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

public
abstract class FaceNetBase {
    ByteBuffer inputBuffer;
    org.tensorflow.lite.Interpreter interpreter;
    protected HashMap outputs;
    protected Object[] inputs;
    /**
     * The size comes from calling the subclass getters during construction, so those getters must
     * return constants that do not read subclass fields.
     */
    private int[] pixels = new int[getInputWidth() * getInputHeight()];
    private ByteBuffer modelBuffer;

    FaceNetBase(byte[] model, boolean use_nnapi, int num_threads) {
        org.tensorflow.lite.Interpreter.Options options = new org.tensorflow.lite.Interpreter.Options();
        options.setUseNNAPI(use_nnapi);
        options.setNumThreads(num_threads);

        // The interpreter reads the model from a direct buffer in native byte order. The field
        // keeps that buffer alive as long as the interpreter.
        modelBuffer = toDirectBuffer(model);
        interpreter = new org.tensorflow.lite.Interpreter(modelBuffer, options);

        // Example: a 128×128 input with three float channels needs 128*128*3*4 = 196,608 bytes.
        inputBuffer =
                ByteBuffer.allocateDirect(getInputWidth() * 1 * getInputHeight() * getChannelCount() *
                        getBytesPerValue());
        inputBuffer.order(ByteOrder.nativeOrder());

        // There is a single input tensor. outputs maps output indices to arrays and stays empty
        // until the subclass constructor fills it.
        inputs = new Object[]{inputBuffer};
        outputs = new HashMap();
    }

    protected abstract int getInputWidth();
    protected abstract int getInputHeight();
    protected abstract int getChannelCount();
    protected abstract int getBytesPerValue();
    protected abstract void runInference();

    /**
     * Expects width×height pixels in order, each as interleaved bytes (R, G, B for three channels,
     * one byte otherwise). The loop variables only count pixels, so the byte order is used as
     * given. A shorter array throws ArrayIndexOutOfBoundsException.
     */
    protected void fillNormalizedBytes(byte[] imageBytes) {
        if (inputBuffer == null || imageBytes == null)
            return;
        // Rewinding makes each run overwrite the buffer from the start.
        inputBuffer.rewind();
        int pixelIndex = 0;
        for (int i = 0; i < getInputWidth(); ++i) {
            for (int j = 0; j < getInputHeight(); ++j) {
                float r = normalizeByte(imageBytes[pixelIndex++]);
                inputBuffer.putFloat(r);
                if (getChannelCount() == 3) {
                    float g = normalizeByte(imageBytes[pixelIndex++]);
                    inputBuffer.putFloat(g);
                    float b = normalizeByte(imageBytes[pixelIndex++]);
                    inputBuffer.putFloat(b);
                }
            }
        }
    }

    // maps an unsigned byte 0..255 to roughly [-1, 1)
    private float normalizeByte(byte value) {
        // Example: byte 0 gives -1.0, and byte -1 (unsigned 255) gives 127/128 ≈ 0.992.
        int pixel;
        if (value >= 0)
            pixel = value;
        else
            pixel = value + 256;
        return (pixel - 128.0f) / 128.0f;
    }

    /**
     * Converts every byte regardless of channel count, so the array length must equal
     * width×height×channels.
     */
    private void fillRawBytes(byte[] imageBytes) {
        if (inputBuffer == null)
            return;
        inputBuffer.rewind();
        for (byte imageByte : imageBytes)
            inputBuffer.putFloat(((imageByte & 0xFF) - 128.0f) / 128.0f);
    }

    private void fillFromBitmap(Bitmap bitmap) {
        if (inputBuffer == null)
            return;
        inputBuffer.rewind();
        // Rows are copied with the bitmap's own width as stride into pixels, which holds
        // width×height entries. The bitmap should match the input size, because a larger one makes
        // getPixels throw.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        int pixel = 0;
        for (int i = 0; i < getInputWidth(); ++i) {
            for (int j = 0; j < getInputHeight(); ++j) {
                int pixelValue = pixels[pixel++];
                putPixel(pixelValue);
            }
        }
    }

    private ByteBuffer toDirectBuffer(byte[] array) {
        ByteBuffer model = ByteBuffer.allocateDirect(array.length);
        model.put(array);
        model.order(ByteOrder.nativeOrder());
        return model;
    }

    /**
     * Takes an ARGB int and drops alpha. Example: 0xFF804020 gives red 128 → 0.0, green 64 → -0.5
     * and blue 32 → -0.75. A one-channel net keeps only the blue value.
     */
    protected void putPixel(int pixel)
    {
        if (getChannelCount() == 3) {
            float color = (((pixel & 0x00FF0000) >> 16) - 128.0f) / 128.0f;
            inputBuffer.putFloat(color);
        }
        if (getChannelCount() == 3) {
            float color = (((pixel & 0x0000FF00) >> 8) - 128.0f) / 128.0f;
            inputBuffer.putFloat(color);
        }
        float color = ((pixel & 0x000000FF) - 128.0f) / 128.0f;
        inputBuffer.putFloat(color);
    }

    public void runOnBitmap(Bitmap bitmap) {
        if (interpreter == null) {
            Log.e("FaceNetBase", "Image classifier has not been initialized; Skipped.");
            return;
        }
        // The buffer must be filled before inference, since the interpreter reads inputs as they
        // stand.
        fillFromBitmap(bitmap);
        runInference();
    }

    public void runOnNormalizedBytes(byte[] imageBytes) {
        if (interpreter == null) {
            Log.e("FaceNetBase", "Image classifier has not been initialized; Skipped.");
            return;
        }
        fillNormalizedBytes(imageBytes);
        runInference();
    }

    public void runOnRawBytes(byte[] imageBytes) {
        if (interpreter == null) {
            Log.e("FaceNetBase", "Image classifier has not been initialized; Skipped.");
            return;
        }
        fillRawBytes(imageBytes);
        runInference();
    }

    public void close() {
        // Setting interpreter to null makes later runOn calls log and skip, and the instance
        // cannot be reopened.
        interpreter.close();
        interpreter = null;
        modelBuffer = null;
    }
}
