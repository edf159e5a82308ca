/*
 * Leaves alphaController and pedestal untouched when added to a DynamicAnimation as an end
 * listener, whether the run finished or was canceled; config, finalPosition and once are
 * constructor-only, not stored.
 */
package app.zaltavan.view

import android.view.View
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import io.magic.common.SpringAnimations.SpringConfig

class ViewSpringUpdateListenerD(
    val alphaController: SpringAnimation,
    val pedestal: View,
    config: SpringConfig,
    finalPosition: Float,
    once: Boolean
) : DynamicAnimation.OnAnimationEndListener {

    override fun onAnimationEnd(
        animation: DynamicAnimation<*>?,
        canceled: Boolean,
        value: Float,
        velocity: Float
    ) {
        // Nothing to do when the animation ends.
    }
}
