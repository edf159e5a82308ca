/*
 * Implements an animation end listener that reacts to nothing; only the SpringAnimation and view
 * are kept as fields.
 */
package app.zaltavan.view

import android.view.View
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import io.magic.common.SpringAnimations

class NoOpEndListenerD(private val alphaController: SpringAnimation, private val view: View, springConfig: SpringAnimations.SpringConfig, startValue: Float, enabled: Boolean) : DynamicAnimation.OnAnimationEndListener {

    /**
     * Returns at once, canceled or not.
     */
    override fun onAnimationEnd(animation: DynamicAnimation<*>?, canceled: Boolean, value: Float, velocity: Float) {}
}
