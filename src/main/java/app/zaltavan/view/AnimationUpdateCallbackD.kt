package app.zaltavan.view

import android.view.View
import androidx.dynamicanimation.animation.DynamicAnimation
import io.magic.common.SpringAnimations

/**
 * Update callback storing just its view; other parameters are accepted only.
 */
class AnimationUpdateCallbackD(
        /** The [View] associated with this animation.  */
        private val view: View,
        animationSpringConfig: SpringAnimations.SpringConfig,
        targetAlpha: Float, isEnterAnimation: Boolean
) : DynamicAnimation.OnAnimationUpdateListener {

    // Nothing to do on animation updates.
    override fun onAnimationUpdate(
            animation: DynamicAnimation<*>, normalizedValue: Float, velocity: Float) {
    }
}
