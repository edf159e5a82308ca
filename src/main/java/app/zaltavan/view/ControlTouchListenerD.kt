package app.zaltavan.view

import android.graphics.Rect
import android.view.MotionEvent
import android.view.SoundEffectConstants
import android.view.View
import android.widget.ImageView
import b.l.a.e_2

/**
 * Touch handler for control D. It fires onControlDClicked on a qualifying release.
 */
class ControlTouchListenerD(
    private val targetView: View,
    private val alphaController: e_2,
    private val pressedAlpha: Float,
    private val checkVisibleBounds: Boolean,
    private val worldControlsLayout: WorldControlsLayout
) : View.OnTouchListener {
    /**
     * Consumes every event. Nothing happens while the target is disabled, and a press made while
     * it was disabled leaves alpha untouched.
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
                                // Prefers the window's stable top inset and falls back to the
                                // shared static height.
                                w.window.decorView.rootWindowInsets?.stableInsetTop ?: io.magic.common.RoundingHelper.Dimensions.statusBarHeight
                            } else io.magic.common.RoundingHelper.Dimensions.statusBarHeight
                        }
                        // Aligns the rect with screen-space raw coordinates. For example, left 50
                        // with paddingLeft 10 becomes 40.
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

                    // Throws for a non-ImageView target, which prevents the callback from running.
                    val view = (targetView as ImageView)
                    worldControlsLayout.eventListener.onControlDClicked()
                }
                MotionEvent.ACTION_CANCEL -> {
                    alphaController.t(1F)
                }
            }
        }
        return true
    }
}
