package app.zaltavan.view

import android.view.View
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import io.magic.common.SpringAnimations

/**
 * Spring end callback storing controller and view; the config, alpha and enter flag are unused.
 */
class AnimationEndCallbackD (
        /**  The animation this callback belongs to. */
        private val controller: SpringAnimation,
        /**  The [View] associated with this animation.  */
        private val view: View,
        animationSpringConfig: SpringAnimations.SpringConfig,
        targetAlpha: Float,
        isEnterAnimation: Boolean): DynamicAnimation.OnAnimationEndListener {

    // Nothing to do when the animation ends.
    override fun onAnimationEnd(
            animation: DynamicAnimation<*>,
            canceled: Boolean, finalNormal: Float, finalVelocity: Float) {
    }
}
