package app.midetra.faces.engine;

import android.graphics.Bitmap;

import org.tensorflow.lite.Interpreter;

import app.midetra.pixels.PixelBuffer;

/**
 * Base class for all models that process images.
 *
 * It extends ModelRunner with a pixel preprocessor that fills the first model input
 * from a bitmap or from raw pixel bytes before running the model.
 */
public abstract class ImageModel extends ModelRunner {

    private final PixelBuffer preprocessor;
    public PixelBuffer getPreprocessor() { return preprocessor; }

    public final void detectFromBitmap(final Bitmap bitmap)
    {   getPreprocessor().fillFromBitmap(bitmap, getInputs()[0]); runInference();}
    public void detectFromPixels(byte[] pixels)
    {   getPreprocessor().fillFromBytes(pixels, getInputs()[0]); runInference();}
    /** Offsets a value by 0.5. */
    protected final float roundToPixel(float value)
    {   return (value + 0.5f);}


    public ImageModel(byte[] model, InputType.Dimensions neuralNetInputType, boolean isGPUSupported, Interpreter.Options options) {
        super(model, neuralNetInputType, options, isGPUSupported);
        preprocessor = new PixelBuffer(neuralNetInputType instanceof InputType.Dimensions.Size3D);
    }

    public ImageModel(byte[] model, InputType.Dimensions neuralNetInputType, int numThreads) {
        this( model, neuralNetInputType, false, optionsWithThreads( numThreads));
    }

    private static Interpreter.Options optionsWithThreads(int numThreads) {
        Interpreter.Options options = new Interpreter.Options();
        options.setNumThreads(numThreads);
        return options;
    }

    public static final ImageModelCompanion Companion = new ImageModelCompanion();
    public static final class ImageModelCompanion {
        private ImageModelCompanion() {}
    }
}
