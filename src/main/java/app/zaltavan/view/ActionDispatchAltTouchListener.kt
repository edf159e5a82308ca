package app.zaltavan.view

import android.graphics.Rect
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.SoundEffectConstants
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.dynamicanimation.animation.SpringAnimation
import io.magic.common.RoundingHelper

/**
 * This class is used as a [View.OnTouchListener] on the 'dispatch' buttons in
 * [WorldControlsLayout].
 */
class ActionDispatchAltTouchListener
 /**
  * Creates an instance associated with the given button view and animation.
  */
    (
        /**
         * The view that this listener is associated with.
         */
        private val target: View,
        /**
         * The animation that is driven by presses on the view.
         */
        private val controller: SpringAnimation,
        /**
         * The value to animate to when pressed
         */
        private val pressedAlpha: Float,
        /**
         * When `true`, a release outside the view's bounds is ignored
         */
        private val checkBounds: Boolean,
        /**
         * This is required to access [WorldControlsLayout.sendKeyCode]
         */
        private val layout: WorldControlsLayout
) : View.OnTouchListener {
    // Always returns true so the gesture is never passed to other handlers, even on a disabled
    // button.
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (!target.isEnabled) {
            return true
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                target.playSoundEffect(SoundEffectConstants.CLICK)
                controller.animateToFinalPosition(pressedAlpha)
            }
            MotionEvent.ACTION_UP -> {
                // Alpha goes back to 1.0f whether or not the release lands inside the button.
                controller.animateToFinalPosition(1.0f)
                if (checkBounds) {
                    val r = Rect()
                    target.getGlobalVisibleRect(r)
                    // Falls back to ScreenInfo.statusBarHeight when there is no AppCompatActivity
                    // or no insets.
                    val statusBarHeight = if (target.context is AppCompatActivity)
                        (target.context as AppCompatActivity).window.decorView.rootWindowInsets?.stableInsetTop
                                ?: RoundingHelper.Dimensions.INSTANCE.statusBarHeight else RoundingHelper.Dimensions.INSTANCE.statusBarHeight
                    r.offset(0, statusBarHeight)
                    // Padding expands the hit area; padding 4 turns left 30 into 26 and right 90
                    // into 94.
                    r.left -= target.paddingLeft
                    r.top -= target.paddingTop
                    r.right += target.paddingRight
                    r.bottom += target.paddingBottom
                    val x = event.rawX.toInt()
                    val y = event.rawY.toInt()
                    // Releases outside the expanded rect are ignored after the alpha reset.
                    if (!r.contains(x, y)) {
                        return true
                    }
                }
                val iv = target as ImageView
                // Sends the key code only for an accepted release.
                layout.sendKeyCode(KeyEvent.KEYCODE_K)
            }
            MotionEvent.ACTION_CANCEL -> controller.animateToFinalPosition(1.0f)
            else -> {
            }
        }

        return true
    }
}
