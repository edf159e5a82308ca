/*
 * Fires layout.eventListener.onStopClicked() when a touch on the enabled target is released. The
 * press plays the click sound and calls t(alpha), release and cancel call t(1.0f), and with
 * checkBounds set the release must land inside the padded bounds.
 */
package app.zaltavan.view

import android.graphics.Rect
import android.view.MotionEvent
import android.view.SoundEffectConstants
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import b.l.a.e_2
import io.magic.common.RoundingHelper

class ControlTouchStopListener (
    val target: View,
    val alphaController: e_2,
    val alpha: Float,
    val checkBounds: Boolean,
    val layout: WorldControlsLayout
) : View.OnTouchListener {

    /**
     * Returns true for disabled targets too, so touches never fall through to other handlers; v
     * plays no part, and target is consulted instead.
     */
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        if (target.isEnabled)
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                // Called before the bounds test, so every release calls t(1.0f), even one that
                // lands outside and fires nothing.
                alphaController.t(1.0f)
                if (checkBounds) {
                    // Only act on a release inside the view's visible area widened by its padding
                    val rect = Rect()
                    target.getGlobalVisibleRect(rect)
                    val activity = target.context as? AppCompatActivity
                    val stableInsetTop = if (activity != null) {
                        activity.window.decorView.rootWindowInsets?.stableInsetTop
                            ?: RoundingHelper.Screen.statusBarHeight()
                    } else {
                        RoundingHelper.Screen.statusBarHeight()
                    }
                    // Screen-based rawX/rawY need the root-relative rect moved down by the top
                    // inset: rect (0,0,50,50), inset 30 and padding 5 give (-5,25,55,85).
                    rect.offset(0, stableInsetTop)
                    rect.left -= target.paddingLeft
                    rect.top -= target.paddingTop
                    rect.right += target.paddingRight
                    rect.bottom += target.paddingBottom
                    if (rect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                        layout.eventListener.onStopClicked()
                    }
                } else {
                    layout.eventListener.onStopClicked()
                }
            }
            MotionEvent.ACTION_DOWN -> {
                target.playSoundEffect(SoundEffectConstants.CLICK)
                alphaController.t(alpha)
            }
            MotionEvent.ACTION_CANCEL -> {
                alphaController.t(1.0f)
            }
        }
        return true
    }
}
