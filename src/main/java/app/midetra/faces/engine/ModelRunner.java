package app.midetra.faces.engine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Iterator;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function0;

import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.gpu.CompatibilityList;
import org.tensorflow.lite.gpu.GpuDelegate;

/**
 * Base class to run a TensorFlow Lite model.
 *
 * @property neuralNetInputType InputType of neural network (2D/3D Image with certain dimensions).
 * @property model The network model to be loaded into the interpreter.
 */
public abstract class ModelRunner {
    /**
     * Format of model input, given as the number of values it takes.
     */
    public abstract static class InputType {
        private final int size;
        private InputType(int size) { this.size = size; }
        public final int getSize() { return size; }

        public abstract static class Dimensions extends InputType {
            private Dimensions(int width, int height, int channels) { super( width * height * channels); }
            public static final class Size2D extends Dimensions { public Size2D(int width, int height) { super(width, height, 1); } }
            public static final class Size3D extends Dimensions { public Size3D(int width, int height, int channels) { super(width, height, channels); } }
        }
    }

    private final int channels = 4;
    protected int getChannels() { return channels; }

    /* The interpreter that actually runs the model */
    private final Interpreter interpreter;
    private final CompatibilityList compatibilityList;
    private GpuDelegate gpuDelegate;

    protected final void runInference() { interpreter.runForMultipleInputsOutputs(getInputs(), getOutputs()); }

    /* ByteBuffer array for the model inputs, created on first use */
    private final Lazy<ByteBuffer[]> inputs;
    protected final ByteBuffer[] getInputs() {
        return inputs.getValue();
    }

    /** Needs to be overridden in subclasses to specify the correct layout. */
    public abstract HashMap<Integer, Object> getOutputs();

    /** Copies the model into a directly allocated ByteBuffer in native byte order. */
    private ByteBuffer toDirectBuffer(byte[] model) {
        return ByteBuffer.allocateDirect(model.length).put(model).order(ByteOrder.nativeOrder());
    }

    /** Closes the interpreter and GPU delegate when they are no longer needed. */
    public final void close() {
        interpreter.close();
        if (gpuDelegate != null) {
            gpuDelegate.close();
            gpuDelegate = null;
        }
    }

    /**
     * Convenience method to find the index of the highest value.
     *
     * @param array An array of arbitrary size.
     * @return Index of highest value. In case of ties, returns first one; 0 for an empty array.
     */
    protected final int argmax(final float[] array) {
        Iterator<Integer> iterator = ArraysKt.getIndices(array).iterator();
        Integer best;
        if (!iterator.hasNext()) {
            best = null;
        } else {
            best = iterator.next();
            if (iterator.hasNext()) {
                float bestValue = array[best];
                do {
                    Integer index = iterator.next();
                    float value = array[index];
                    if (Float.compare(bestValue, value) < 0) {
                        best = index;
                        bestValue = value;
                    }
                } while (iterator.hasNext());
            }
        }
        return (best == null)? 0 : best;
    }


    public ModelRunner(byte[] model, final InputType neuralNetInputType, Interpreter.Options options, boolean isGPUSupported) {
        inputs = LazyKt.lazy(new Function0<ByteBuffer[]>() {
            @Override public final ByteBuffer[] invoke() {
                return new ByteBuffer[]{ByteBuffer.allocateDirect(getChannels() * neuralNetInputType.getSize())
                        .order(ByteOrder.nativeOrder())};
            }
        });
        compatibilityList = new CompatibilityList();
        ByteBuffer buffer = toDirectBuffer(model);
        if (isGPUSupported && this.compatibilityList.isDelegateSupportedOnThisDevice()) {
            options = new Interpreter.Options();
            gpuDelegate = new GpuDelegate(compatibilityList.getBestOptionsForThisDevice());
            options.addDelegate(gpuDelegate);
        } else if (options == null) {
            options = defaultOptions;
        }
        this.interpreter = new Interpreter(buffer, options);
    }

    private static final Interpreter.Options defaultOptions = new Interpreter.Options();
    public static final ModelRunnerCompanion Companion = new ModelRunnerCompanion();

    static {
        defaultOptions.setNumThreads(1);
        defaultOptions.setUseNNAPI(false);
    }

    public static final class ModelRunnerCompanion {
        private ModelRunnerCompanion() {}
    }
}
