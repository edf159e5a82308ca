/*
 * Leaves view untouched on every frame when added to a DynamicAnimation as an update listener;
 * config, finalPosition and once are constructor-only, not stored.
 */
package app.zaltavan.view

import android.view.View
import androidx.dynamicanimation.animation.DynamicAnimation
import io.magic.common.SpringAnimations.SpringConfig

class ViewSpringEndListener(
    val view: View,
    config: SpringConfig,
    finalPosition: Float,
    once: Boolean
) : DynamicAnimation.OnAnimationUpdateListener {

    override fun onAnimationUpdate(
        animation: DynamicAnimation<*>?,
        value: Float,
        velocity: Float
    ) {
        // Nothing to do on update.
    }

}
