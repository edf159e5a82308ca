package app.zaltavan.view

import android.graphics.Rect
import android.view.MotionEvent
import android.view.SoundEffectConstants
import android.view.View
import android.widget.ImageView
import b.l.a.e_2

/**
 * Touch handler for control A. It dims on press, restores alpha on release or cancel, and fires
 * onControlAClicked only for a release that passes the bounds check.
 */
class ControlTouchListenerA(
    private val targetView: View,
    private val alphaController: e_2,
    private val pressedAlpha: Float,
    private val checkVisibleBounds: Boolean,
    private val worldControlsLayout: WorldControlsLayout
) : View.OnTouchListener {
    /**
     * Always returns true, so the gesture is consumed even when the target is disabled or the
     * release lands outside. Disabled targets get no sound, alpha change or callback.
     */
    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        if (targetView.isEnabled) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // First visual feedback on press.
                    targetView.playSoundEffect(SoundEffectConstants.CLICK)
                    alphaController.t(pressedAlpha)
                }
                MotionEvent.ACTION_UP -> {
                    // Second visual feedback on release.
                    alphaController.t(1F)

                    // Check touch event action up location is inside target view.
                    // So even when user touch down from targetView, and touch up from
                    // anywhere outside targetView, no control callback
                    // will be triggered.
                    if (checkVisibleBounds) {
                        val bounds = Rect()
                        // The global visible rect is offset down by the status bar height, because
                        // rawX/rawY are screen coordinates. For example, a visible top of 100 with
                        // a 24px inset gives 124.
                        targetView.getGlobalVisibleRect(bounds)
                        val w = targetView.context
                        val statusBarHeight = run {
                            if(w is androidx.appcompat.app.AppCompatActivity) {
                                // Uses the live stable top inset when the context is an
                                // AppCompatActivity and insets are available. Otherwise it falls
                                // back to the shared static height.
                                w.window.decorView.rootWindowInsets?.stableInsetTop ?: io.magic.common.RoundingHelper.Dimensions.statusBarHeight
                            } else io.magic.common.RoundingHelper.Dimensions.statusBarHeight
                        }
                        bounds.offset(0, statusBarHeight)
                        // The rect is grown outward by the padding on each side. A release
                        // slightly outside the visible area still counts.
                        bounds.left -= targetView.paddingLeft
                        bounds.top -= targetView.paddingTop
                        bounds.right += targetView.paddingRight
                        bounds.bottom += targetView.paddingBottom
                        if (!bounds.contains(event.rawX.toInt(), event.rawY.toInt())) {
                            // Outside of targetView bounds, do not submit control action.
                            return true
                        }
                    }

                    // Throws ClassCastException if the target is not an ImageView, and in that
                    // case the click callback is never reached.
                    val view = (targetView as ImageView)
                    worldControlsLayout.eventListener.onControlAClicked()
                }
                MotionEvent.ACTION_CANCEL -> {
                    alphaController.t(1F)
                }
            }
        }
        return true
    }
}
