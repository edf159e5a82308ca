package app.zaltavan.view

import android.view.View
import b.l.a.b_2
import io.magic.common.SpringAnimations

/**
 * Update callback that keeps only the view; the spring config, target alpha and enter flag are
 * accepted but never stored.
 */
class AnimationUpdateCallbackA(
        /** The [View] associated with this animation.  */
        private val view: View,
        animationSpringConfig: SpringAnimations.SpringConfig,
        targetAlpha: Float, isEnterAnimation: Boolean
) : b_2.l {

    // Nothing to do on animation updates.
    override fun a(
            animation: b_2<*>, normalizedValue: Float, velocity: Float) {
    }
}
