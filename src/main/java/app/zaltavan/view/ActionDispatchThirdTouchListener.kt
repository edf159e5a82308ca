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
class ActionDispatchThirdTouchListener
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
    // Returns true for every event so no other handler receives touches on this button.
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
                // The pressed alpha is cleared on every release, accepted or not.
                controller.animateToFinalPosition(1.0f)
                if (checkBounds) {
                    val r = Rect()
                    target.getGlobalVisibleRect(r)
                    // Stable top inset when the context is an AppCompatActivity with insets, else
                    // ScreenInfo.statusBarHeight.
                    val statusBarHeight = if (target.context is AppCompatActivity)
                        (target.context as AppCompatActivity).window.decorView.rootWindowInsets?.stableInsetTop
                                ?: RoundingHelper.Dimensions.INSTANCE.statusBarHeight else RoundingHelper.Dimensions.INSTANCE.statusBarHeight
                    r.offset(0, statusBarHeight)
                    // The hit area grows by the view padding; padding 5 turns a 40x40 rect into
                    // 50x50.
                    r.left -= target.paddingLeft
                    r.top -= target.paddingTop
                    r.right += target.paddingRight
                    r.bottom += target.paddingBottom
                    val x = event.rawX.toInt()
                    val y = event.rawY.toInt()
                    // A release outside the widened rect sends nothing.
                    if (!r.contains(x, y)) {
                        return true
                    }                }
                val iv = target as ImageView
                // The key code is sent only after the release is accepted.
                layout.sendKeyCode(KeyEvent.KEYCODE_J)
            }
            MotionEvent.ACTION_CANCEL -> controller.animateToFinalPosition(1.0f)
            else -> {
            }
        }

        return true
    }
}
