package app.zaltavan.view

import android.graphics.Rect
import android.view.MotionEvent
import android.view.SoundEffectConstants
import android.view.View
import android.widget.ImageView
import b.l.a.e_2

/**
 * Touch handler for control C. It fires onControlCClicked on a qualifying release.
 */
class ControlTouchListenerC(
    private val targetView: View,
    private val alphaController: e_2,
    private val pressedAlpha: Float,
    private val checkVisibleBounds: Boolean,
    private val worldControlsLayout: WorldControlsLayout
) : View.OnTouchListener {
    /**
     * Returns true for every event, so later listeners and the view's own handling never receive
     * the gesture.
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
                        targetView.getGlobalVisibleRect(bounds)
                        val w = targetView.context
                        val statusBarHeight = run {
                            if(w is androidx.appcompat.app.AppCompatActivity) {
                                // Falls back to the static status bar height when the context is
                                // not an AppCompatActivity or rootWindowInsets is null.
                                w.window.decorView.rootWindowInsets?.stableInsetTop ?: io.magic.common.RoundingHelper.Dimensions.statusBarHeight
                            } else io.magic.common.RoundingHelper.Dimensions.statusBarHeight
                        }
                        // Shifts by the inset so the rect matches rawX/rawY. Padding then enlarges
                        // the accepted release area on each side.
                        bounds.offset(0, statusBarHeight)
                        bounds.left -= targetView.paddingLeft
                        bounds.top -= targetView.paddingTop
                        bounds.right += targetView.paddingRight
                        bounds.bottom += targetView.paddingBottom
                        if (!bounds.contains(event.rawX.toInt(), event.rawY.toInt())) {
                            // Outside of targetView bounds, do not submit control action.
                            return true
                        }
                    }

                    // This cast must succeed, otherwise onControlCClicked is skipped and the
                    // exception escapes onTouch.
                    val view = (targetView as ImageView)
                    worldControlsLayout.eventListener.onControlCClicked()
                }
                MotionEvent.ACTION_CANCEL -> {
                    alphaController.t(1F)
                }
            }
        }
        return true
    }
}
