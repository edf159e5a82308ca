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
 * This class is used as a [View.OnTouchListener] on the 'flag' toggle
 * button in [WorldControlsLayout].
 */
class ToggleFlagTouchListener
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
    // Consuming every event, even when disabled, keeps the gesture here so no parent or click
    // handler sees a press on this button.
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (!target.isEnabled) {
            return true
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                target.playSoundEffect(SoundEffectConstants.CLICK)
                // Fades the button to pressedAlpha on touch down; every way the gesture can end
                // animates back to 1.0f.
                controller.t(pressedAlpha)
            }
            MotionEvent.ACTION_UP -> {
                // Restores full alpha before the bounds check, so a release outside the view still
                // clears the pressed look.
                controller.t(1.0f)
                if (checkBounds) {
                    val r = Rect()
                    target.getGlobalVisibleRect(r)
                    // Prefers the window's stable top inset, falling back to
                    // ScreenInfo.statusBarHeight when the context is not an AppCompatActivity or
                    // no insets are attached yet.
                    val status_bar = if (target.context is AppCompatActivity)
                        (target.context as AppCompatActivity).window.decorView.rootWindowInsets?.stableInsetTop
                                ?: RoundingHelper.ScreenInfo.statusBarHeight else RoundingHelper.ScreenInfo.statusBarHeight
                    // Shifts the rectangle down by the status bar height before it is compared
                    // with rawX and rawY.
                    r.offset(0, status_bar)
                    // Grows the hit area by the padding on each side; with padding 8, a 100-wide
                    // rect at left 20 becomes 116 wide from left 12.
                    r.left -= target.paddingLeft
                    r.top -= target.paddingTop
                    r.right += target.paddingRight
                    r.bottom += target.paddingBottom
                    val x = event.rawX.toInt()
                    val y = event.rawY.toInt()
                    if (!r.contains(x, y)) {
                        return true
                    }
                }
                // The cast throws ClassCastException if target is not an ImageView.
                val iv = target as ImageView
                // The activated state is flipped before the listener is told, so onFlagToggled
                // receives the new value.
                iv.isActivated = !iv.isActivated
                layout.eventListener.onFlagToggled(iv.isActivated)
            }
            MotionEvent.ACTION_CANCEL -> controller.t(1.0f)
            else -> {
            }
        }

        return true
    }
}
