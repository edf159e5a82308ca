package app.zaltavan.view

import android.graphics.Rect
import android.view.MotionEvent
import android.view.SoundEffectConstants
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import b.l.a.e_2
import io.magic.common.RoundingHelper

/**
 * This class is used as a [View.OnTouchListener] on the 'reset'
 * button in [WorldControlsLayout].
 */
class ToggleResetTouchListener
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
        private val controller: e_2,
        /**
         * The value to animate to when pressed
         */
        private val pressedAlpha: Float,
        /**
         * When `true`, a release outside the view's bounds is ignored
         */
        private val checkBounds: Boolean,
        /**
         * This is required to access [WorldControlsLayout.eventListener]
         */
        private val layout: WorldControlsLayout
) : View.OnTouchListener {
    // Consumes all events, and ignores them entirely while the target is disabled.
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (!target.isEnabled) {
            return true
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                target.playSoundEffect(SoundEffectConstants.CLICK)
                controller.t(pressedAlpha)
            }
            MotionEvent.ACTION_UP -> {
                // Resets alpha to 1.0f before the bounds check so a rejected release still looks
                // released.
                controller.t(1.0f)
                if (checkBounds) {
                    val r = Rect()
                    target.getGlobalVisibleRect(r)
                    // Top inset comes from the window's stable insets, otherwise from
                    // ScreenInfo.statusBarHeight.
                    val status_bar = if (target.context is AppCompatActivity)
                        (target.context as AppCompatActivity).window.decorView.rootWindowInsets?.stableInsetTop
                                ?: RoundingHelper.ScreenInfo.statusBarHeight else RoundingHelper.ScreenInfo.statusBarHeight
                    r.offset(0, status_bar)
                    // Widens the rect by the padding on each side; padding 6 adds 12 to the width
                    // and height.
                    r.left -= target.paddingLeft
                    r.top -= target.paddingTop
                    r.right += target.paddingRight
                    r.bottom += target.paddingBottom
                    val x = event.rawX.toInt()
                    val y = event.rawY.toInt()
                    if (!r.contains(x, y)) {
                        return true
                    }                }
                // The cast fails with ClassCastException if target is not an ImageView, even
                // though iv is unused.
                val iv = target as ImageView
                // onResetPressed fires once per accepted release; the activated state is not
                // touched.
                layout.eventListener.onResetPressed()
            }
            MotionEvent.ACTION_CANCEL -> controller.t(1.0f)
            else -> {
            }
        }

        return true
    }
}
