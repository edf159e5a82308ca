package app.zaltavan.view

import android.view.View
import b.l.a.b_2
import io.magic.common.SpringAnimations.SpringConfig

/**
 * Spring update listener that leaves the view unchanged on every frame.
 */
class ViewSpringEndListenerB(
    val view: View,
    config: SpringConfig,
    finalPosition: Float,
    once: Boolean
) : b_2.l {

    /**
     * Runs on each spring frame and does nothing with the value or velocity.
     */
    override fun a(
        animation: b_2<*>?,
        value: Float,
        velocity: Float
    ) {
        // Nothing to do on update.
    }

}
