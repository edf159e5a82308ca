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
 * This class is used as a [View.OnTouchListener] on the 'gate' toggle
 * button in [WorldControlsLayout].
 */
class ToggleGateTouchListener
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
    // Every event is consumed, and nothing changes while the target is disabled.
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
                // The pressed fade is undone on release before it is known whether the release
                // counts.
                controller.t(1.0f)
                if (checkBounds) {
                    val r = Rect()
                    target.getGlobalVisibleRect(r)
                    // Stable top inset from the activity window, or ScreenInfo.statusBarHeight as
                    // fallback.
                    val status_bar = if (target.context is AppCompatActivity)
                        (target.context as AppCompatActivity).window.decorView.rootWindowInsets?.stableInsetTop
                                ?: RoundingHelper.ScreenInfo.statusBarHeight else RoundingHelper.ScreenInfo.statusBarHeight
                    // Moves the rect down by the status bar height so it can be compared with raw
                    // screen coordinates.
                    r.offset(0, status_bar)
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
                // Throws ClassCastException unless target is an ImageView.
                val iv = target as ImageView
                // Activated is toggled first, so onGateToggled gets the state after the flip.
                iv.isActivated = !iv.isActivated
                layout.eventListener.onGateToggled(iv.isActivated)
            }
            MotionEvent.ACTION_CANCEL -> controller.t(1.0f)
            else -> {
            }
        }

        return true
    }
}
