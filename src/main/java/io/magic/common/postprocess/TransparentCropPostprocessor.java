/*
 * Shared single instance of the crop with color 0, all ARGB bits clear.
 */
package io.magic.common.postprocess;

public final class TransparentCropPostprocessor extends ColorCropPostprocessor {
    public static final TransparentCropPostprocessor INSTANCE = new TransparentCropPostprocessor();

    private TransparentCropPostprocessor() {
        super(0);
    }
}
