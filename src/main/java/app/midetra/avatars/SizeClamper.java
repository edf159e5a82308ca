package app.midetra.avatars;

import android.util.Size;

import kotlin.math.MathKt;

public final class SizeClamper {
    public static final Size clampSize(Size size) {
        return computeClampedSize(size);
    }

    /**
     * Scales down so the shorter side is at most 720, keeping the aspect ratio, and rounds both
     * sides to even numbers. For example, 1920x1080 gives height 720 and width
     * 720*1920/1080 = 1280, so 1280x720. A square larger than 720 becomes 720x720, and sizes at or
     * below 720 are only rounded to even values.
     */
    private static final Size computeClampedSize(Size size) {
        float newHeight;
        float newWidth;
        if (size.getWidth() > size.getHeight() && size.getHeight() > 720.0F) {
            newHeight = 720.0F;
            newWidth = newHeight * ((float)size.getWidth() / size.getHeight());
        } else if (size.getHeight() > size.getWidth() && size.getWidth() > 720.0F) {
            newWidth = 720.0F;
            newHeight = newWidth * ((float)size.getHeight() / size.getWidth());
        } else if (size.getWidth() == size.getHeight() && size.getWidth() > 720.0F) {
            newHeight = 720.0F;
            newWidth = 720.0F;
        } else {
            newWidth = size.getWidth();
            newHeight = size.getHeight();
        }

        return new Size(2 * MathKt.roundToInt(newWidth / 2.0F), 2 * MathKt.roundToInt(newHeight / 2.0F));
    }
}
