/*
 * Registers as a dynamic animation update listener whose per-frame callback has an empty body. Of
 * its constructor arguments, only the view is stored.
 */
package app.midetra.chat

import android.view.View
import androidx.dynamicanimation.animation.DynamicAnimation
import io.magic.common.SpringAnimations

class SpringEndListener(
    private val view: View,
    config: SpringAnimations.SpringConfig,
    x: Float,
    y: Boolean,
) : DynamicAnimation.OnAnimationUpdateListener {
    override fun onAnimationUpdate(animation: DynamicAnimation<out DynamicAnimation<*>>?, value: Float, velocity: Float) {
    }
}
