/*
 * Registers as a dynamic animation end listener whose callback has an empty body, so an animation
 * finishing or being cancelled triggers nothing. Only the nullable animation and view are stored.
 */
package app.midetra.chat

import android.view.View
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import io.magic.common.SpringAnimations

class SpringUpdateListener(
    private val alphaController: SpringAnimation?,
    private val view: View?,
    config: SpringAnimations.SpringConfig,
    x: Float,
    y: Boolean,
) : DynamicAnimation.OnAnimationEndListener {
    override fun onAnimationEnd(animation: DynamicAnimation<out DynamicAnimation<*>>?, canceled: Boolean, value: Float, velocity: Float) {

    }
}
