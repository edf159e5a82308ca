package app.midetra.avatars;

import android.util.Size;

import kotlin.math.MathKt;

public final class SizeClamper {
    public static final Size clampSize(Size size) {
        return computeClampedSize(size);
    }

    /**
     * Scales down so the shorter side stays under 720, keeping the aspect ratio, and rounds both
     * sides to even numbers. For example, 1920x1080 gives height 1080/(1080/720+1) = 432 and width
     * 432*1920/1080 = 768, so 768x432. A square larger than 720 becomes 720x720, and sizes at or
     * below 720 are only rounded to even values.
     */
    private static final Size computeClampedSize(Size size) {
        float newHeight;
        float newWidth;
        if (size.getWidth() > size.getHeight() && size.getHeight() > 720.0F) {
            newHeight = size.getHeight() / (size.getHeight() / 720.0F + 1);
            newWidth = newHeight * ((float)size.getWidth() / size.getHeight());
        } else if (size.getHeight() > size.getWidth() && size.getWidth() > 720.0F) {
            newWidth = size.getWidth() / (size.getWidth() / 720.0F + 1);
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
