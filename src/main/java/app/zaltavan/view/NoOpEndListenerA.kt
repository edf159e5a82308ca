package app.zaltavan.view

import android.view.View
import b.l.a.b_2
import b.l.a.e_2
import io.magic.common.SpringAnimations

/**
 * Spring end listener that does nothing, whether the animation was canceled or finished.
 */
class NoOpEndListenerA(private val alphaController: e_2, private val view: View, springConfig: SpringAnimations.SpringConfig, startValue: Float, enabled: Boolean) : b_2.k {

    override fun a(animation: b_2<*>?, canceled: Boolean, value: Float, velocity: Float) {}
}
