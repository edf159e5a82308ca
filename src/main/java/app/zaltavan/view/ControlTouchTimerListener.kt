/*
 * Drives the alphaController spring from touches on target. A press plays the click sound and
 * retargets the spring to alpha, and a release or cancel retargets it to 1.0f. Only a release
 * reaches layout.sendKeyCode, and with checkBounds set only inside the padded bounds.
 */
package app.zaltavan.view

import android.graphics.Rect
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.SoundEffectConstants
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.dynamicanimation.animation.SpringAnimation
import io.magic.common.RoundingHelper

/**
 * Dims the target while it is pressed and sends KEYCODE_V to the layout when it is released.
 */
class ControlTouchTimerListener (
    val target: View,
    val alphaController: SpringAnimation,
    val alpha: Float,
    val checkBounds: Boolean,
    val layout: WorldControlsLayout
) : View.OnTouchListener {

    /**
     * Returns true even while target is disabled and no branch runs, so every event is consumed; v
     * is ignored, and all geometry comes from target.
     */
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        if (target.isEnabled)
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                // animateToFinalPosition starts the spring if it is idle or retargets it
                // mid-flight; placed before the bounds test, it brings every release back toward
                // 1.0f, even one that sends no key.
                alphaController.animateToFinalPosition(1.0f)
                if (checkBounds) {
                    // Only act on a release inside the view's visible area widened by its padding
                    val rect = Rect()
                    target.getGlobalVisibleRect(rect)
                    val activity = target.context as? AppCompatActivity
                    val stableInsetTop = if (activity != null) {
                        activity.window.decorView.rootWindowInsets?.stableInsetTop
                            ?: RoundingHelper.Dimensions.INSTANCE.statusBarHeight
                    } else {
                        RoundingHelper.Dimensions.INSTANCE.statusBarHeight
                    }
                    // rawX/rawY are screen coordinates, so the root-relative rect moves down by
                    // the top inset: rect (0,100,80,180), inset 24 and padding 4 give
                    // (-4,120,84,208); x=84 falls outside, because Rect.contains excludes the
                    // right and bottom edges.
                    rect.offset(0, stableInsetTop)
                    rect.left -= target.paddingLeft
                    rect.top -= target.paddingTop
                    rect.right += target.paddingRight
                    rect.bottom += target.paddingBottom
                    if (rect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                        layout.sendKeyCode(KeyEvent.KEYCODE_V)
                    }
                } else {
                    layout.sendKeyCode(KeyEvent.KEYCODE_V)
                }
            }
            MotionEvent.ACTION_DOWN -> {
                target.playSoundEffect(SoundEffectConstants.CLICK)
                alphaController.animateToFinalPosition(alpha)
            }
            MotionEvent.ACTION_CANCEL -> {
                alphaController.animateToFinalPosition(1.0f)
            }
        }
        return true
    }
}
