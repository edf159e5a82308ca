/*
 * Handles touches for a button with a spring animation. A press plays a click sound and springs
 * toward pressedScale; a release or cancel springs back to 1. A release inside the view's bounds
 * also fires the button's click. Every event returns true, so the touched view's own onTouchEvent
 * never runs.
 */
package app.midetra.chat

import android.view.MotionEvent
import android.view.SoundEffectConstants
import android.view.View
import androidx.dynamicanimation.animation.SpringAnimation

class PressScaleTouchListener(
    private val button: View,
    private val alphaController: SpringAnimation,
    private val pressedScale: Float,
) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {

        // A disabled button still consumes the touch but neither animates nor clicks.
        if (!button.isEnabled) return true

        when(event.action) {
            MotionEvent.ACTION_DOWN -> {
                button.playSoundEffect(SoundEffectConstants.CLICK)
                alphaController.animateToFinalPosition(pressedScale)
            }
            MotionEvent.ACTION_UP -> {
                alphaController.animateToFinalPosition(1f)
                // A click fires only when the finger is lifted inside the touched view's bounds.
                if (event.x >= 0f && event.x < view.width && event.y >= 0f && event.y < view.height) {
                    button.callOnClick()
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                alphaController.animateToFinalPosition(1f)
            }
        }

        return true
    }

}
