package app.zaltavan.view

import android.view.View
import b.l.a.b_2
import b.l.a.e_2
import io.magic.common.SpringAnimations

/**
 * End callback for a spring animation; only controller and view are kept as fields.
 */
class AnimationEndCallbackC (
        /**  The animation this callback belongs to. */
        private val controller: e_2,
        /**  The [View] associated with this animation.  */
        private val view: View,
        animationSpringConfig: SpringAnimations.SpringConfig,
        targetAlpha: Float,
        isEnterAnimation: Boolean): b_2.k {

    // Nothing to do when the animation ends.
    override fun a(
            animation: b_2<*>,
            canceled: Boolean, finalNormal: Float, finalVelocity: Float) {
    }
}
