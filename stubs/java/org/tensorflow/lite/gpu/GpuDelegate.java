/*
 * Stand-in for TensorFlow Lite's GPU delegate (org.tensorflow:tensorflow-lite-gpu); see
 * org.tensorflow.lite.Interpreter. It only holds its options.
 */
package org.tensorflow.lite.gpu;

import org.tensorflow.lite.Delegate;

public class GpuDelegate implements Delegate {
    public GpuDelegate(Options options) {
    }

    public void close() {
    }

    public static class Options {
    }
}
