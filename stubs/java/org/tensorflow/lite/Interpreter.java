/*
 * Stand-in for TensorFlow Lite's Interpreter (org.tensorflow:tensorflow-lite), whose native runtime
 * does not run on the JVM. It keeps the model and the options it is given, runs nothing, and leaves
 * the callers' output buffers as they are, unless a test's own call has set [player], which then plays
 * the model in each run.
 */
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Interpreter implements AutoCloseable {
    /** Plays a model: gets its bytes, a run's inputs and its outputs map, and fills the outputs. */
    public interface Player {
        void run(ByteBuffer model, Object[] inputs, Map<Integer, Object> outputs);
    }

    /** Null unless a test's own call sets it. */
    public static volatile Player player;

    private ByteBuffer model;

    public Interpreter(ByteBuffer model, Options options) {
        this.model = model;
    }

    public void runForMultipleInputsOutputs(Object[] inputs, Map<Integer, Object> outputs) {
        if (model == null) throw new IllegalStateException("Internal error: The Interpreter has already been closed.");
        Player played = player;
        if (played != null) played.run(model, inputs, outputs);
    }

    @Override
    public void close() {
        model = null;
    }

    public static class Options {
        int numThreads = -1;
        boolean useNNAPI;
        final List<Delegate> delegates = new ArrayList<>();

        public Options setNumThreads(int numThreads) {
            this.numThreads = numThreads;
            return this;
        }

        public Options setUseNNAPI(boolean useNNAPI) {
            this.useNNAPI = useNNAPI;
            return this;
        }

        public Options addDelegate(Delegate delegate) {
            delegates.add(delegate);
            return this;
        }
    }
}
