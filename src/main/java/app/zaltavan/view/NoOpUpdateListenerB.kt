/*
 * Implements an animation update listener that reacts to nothing; only the view is kept as a
 * field.
 */
package app.zaltavan.view

import android.view.View
import androidx.dynamicanimation.animation.DynamicAnimation
import io.magic.common.SpringAnimations

class NoOpUpdateListenerB(private val view: View, springConfig: SpringAnimations.SpringConfig, startValue: Float, enabled: Boolean) : DynamicAnimation.OnAnimationUpdateListener {

    /**
     * Ignores each frame's value and velocity.
     */
    override fun onAnimationUpdate(animation: DynamicAnimation<*>?, value: Float, velocity: Float) {}
}
