/*
 * Checks that GammaColorEvaluator, driven by a ValueAnimator, mixes opaque black and transparent
 * white.
 */
package app.midetra.util;

import static org.junit.Assert.assertEquals;

import android.animation.ValueAnimator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GammaColorEvaluatorTest {
    @Test
    public void animatorMixesColorsInLinearLight() {
        ValueAnimator animator = ValueAnimator.ofObject(GammaColorEvaluator.INSTANCE, 0xFF000000, 0x00FFFFFF);
        // setCurrentFraction computes the value at once without starting the animator; alpha going
        // from 0xFF to 0x00 gives 0x80 halfway.
        animator.setCurrentFraction(0.5f);
        // halfway in linear light is 0.5^(1/2.2) of full: 186, not 128; alpha mixes linearly
        assertEquals(0x80BABABA, animator.getAnimatedValue());
    }
}
