package app.zaltavan.view

import android.view.View
import b.l.a.b_2
import io.magic.common.SpringAnimations

/**
 * Spring update callback with an empty body, so updates have no effect.
 */
class NoOpUpdateListenerC(private val view: View, springConfig: SpringAnimations.SpringConfig, startValue: Float, enabled: Boolean) : b_2.l {

    override fun a(animation: b_2<*>?, value: Float, velocity: Float) {}
}
