/*
 * Shared single instance of the crop with color -1, every ARGB bit set.
 */
package io.magic.common.postprocess;

public final class WhiteCropPostprocessor extends ColorCropPostprocessor {
    public static final WhiteCropPostprocessor INSTANCE = new WhiteCropPostprocessor();

    private WhiteCropPostprocessor() {
        super(-1);
    }
}
