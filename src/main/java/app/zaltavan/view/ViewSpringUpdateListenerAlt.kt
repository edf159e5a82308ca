package app.zaltavan.view

import android.view.View
import b.l.a.b_2
import b.l.a.e_2
import io.magic.common.SpringAnimations.SpringConfig

/**
 * Spring end listener that leaves the alpha and the pedestal unchanged when the spring stops.
 */
class ViewSpringUpdateListenerAlt(
    val alphaController: e_2,
    val pedestal: View,
    config: SpringConfig,
    finalPosition: Float,
    once: Boolean
) : b_2.k {

    /**
     * Runs once the spring stops, canceled or not, and does nothing.
     */
    override fun a(animation: b_2<*>?, canceled: Boolean, value: Float, velocity: Float) {
        // Nothing to do when the animation ends.
    }
}
