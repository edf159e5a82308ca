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
class ActionDispatchTouchListener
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
    // Returns true for every event, enabled or not, so this listener alone handles touches on the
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
                // Alpha returns to 1.0f on any release, including one that the bounds check then
                // rejects.
                controller.animateToFinalPosition(1.0f)
                if (checkBounds) {
                    val r = Rect()
                    target.getGlobalVisibleRect(r)
                    // Uses the stable top inset when available, otherwise
                    // ScreenInfo.statusBarHeight.
                    val statusBarHeight = if (target.context is AppCompatActivity)
                        (target.context as AppCompatActivity).window.decorView.rootWindowInsets?.stableInsetTop
                                ?: RoundingHelper.Dimensions.INSTANCE.statusBarHeight else RoundingHelper.Dimensions.INSTANCE.statusBarHeight
                    r.offset(0, statusBarHeight)
                    // Padding widens the accepted area; padding 10 on all sides turns a 50x50 rect
                    // into 70x70.
                    r.left -= target.paddingLeft
                    r.top -= target.paddingTop
                    r.right += target.paddingRight
                    r.bottom += target.paddingBottom
                    val x = event.rawX.toInt()
                    val y = event.rawY.toInt()
                    // A release outside the widened rect is swallowed and no key code is sent.
                    if (!r.contains(x, y)) {
                        return true
                    }
                }
                val iv = target as ImageView
                // The key code is sent only on a release that passed the bounds check or when
                // checkBounds is false.
                layout.sendKeyCode(KeyEvent.KEYCODE_I)
            }
            MotionEvent.ACTION_CANCEL -> controller.animateToFinalPosition(1.0f)
            else -> {
            }
        }

        return true
    }
}
