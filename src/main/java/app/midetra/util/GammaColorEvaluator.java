/*
 * Singleton TypeEvaluator for color animations; both values must be Integer ARGB colors, and the
 * blend is returned boxed as an Integer.
 */
package app.midetra.util;

import android.animation.TypeEvaluator;

// Interpolates ARGB colors in linear light: channels are decoded with gamma 2.2 and encoded back afterwards
public final class GammaColorEvaluator implements TypeEvaluator<Object> {
    /**
     * Stateless, so one shared instance serves every animator.
     */
    public static final GammaColorEvaluator INSTANCE = new GammaColorEvaluator();

    private GammaColorEvaluator() {
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        int start = (Integer) startValue;
        // Alpha stays linear: it is scaled to 0..1 and blended without gamma.
        float startAlpha = (start >> 24 & 0xff) / 255.0F;
        int end = (Integer) endValue;
        float startRed = (float) Math.pow((start >> 16 & 0xff) / 255.0F, 2.2);
        float startGreen = (float) Math.pow((start >> 8 & 0xff) / 255.0F, 2.2);
        float startBlue = (float) Math.pow((start & 0xff) / 255.0F, 2.2);
        float endRed = (float) Math.pow((end >> 16 & 0xff) / 255.0F, 2.2);
        float endGreen = (float) Math.pow((end >> 8 & 0xff) / 255.0F, 2.2);
        float endBlue = (float) Math.pow((end & 0xff) / 255.0F, 2.2);
        // The exponent 0.4545… is 1/2.2 and re-encodes the channel. Halfway (fraction 0.5) from
        // 0xFF000000 to 0xFFFFFFFF gives linear 0.5, then 0.5^(1/2.2) ≈ 0.7297, times 255 ≈ 186,
        // so the result is 0xFFBABABA rather than 0xFF808080.
        float red = (float) Math.pow(startRed + (endRed - startRed) * fraction, 0.45454545454545453) * 255.0F;
        float green = (float) Math.pow(startGreen + (endGreen - startGreen) * fraction, 0.45454545454545453) * 255.0F;
        float blue = (float) Math.pow(startBlue + fraction * (endBlue - startBlue), 0.45454545454545453) * 255.0F;
        int alpha = Math.round((startAlpha + ((end >> 24 & 0xff) / 255.0F - startAlpha) * fraction) * 255.0F) << 24;
        // For fractions in 0..1 each component stays within 0..255, so the ORed fields do not
        // overlap; alpha 255 shifted left by 24 makes the int negative, which is the normal packed
        // form.
        return Math.round(red) << 16 | alpha | Math.round(green) << 8 | Math.round(blue);
    }
}
