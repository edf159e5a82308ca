/*
 * Stand-in for TensorFlow Lite's GPU CompatibilityList (org.tensorflow:tensorflow-lite-gpu): the JVM
 * has no GPU delegate, so no device is supported.
 */
package org.tensorflow.lite.gpu;

public class CompatibilityList {
    public boolean isDelegateSupportedOnThisDevice() {
        return false;
    }

    public GpuDelegate.Options getBestOptionsForThisDevice() {
        return new GpuDelegate.Options();
    }
}
