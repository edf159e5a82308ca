package app.zaltavan.view

import android.graphics.Rect
import android.view.MotionEvent
import android.view.SoundEffectConstants
import android.view.View
import android.widget.ImageView
import b.l.a.e_2

/**
 * Touch handler for control E. It fires onControlEClicked on a qualifying release.
 */
class ControlTouchListenerE(
    private val targetView: View,
    private val alphaController: e_2,
    private val pressedAlpha: Float,
    private val checkVisibleBounds: Boolean,
    private val worldControlsLayout: WorldControlsLayout
) : View.OnTouchListener {
    /**
     * Always returns true, so the listener owns the whole gesture for the target.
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
                                // The stable top inset is used only for AppCompatActivity contexts
                                // with available insets. All other contexts use the static height.
                                w.window.decorView.rootWindowInsets?.stableInsetTop ?: io.magic.common.RoundingHelper.Dimensions.statusBarHeight
                            } else io.magic.common.RoundingHelper.Dimensions.statusBarHeight
                        }
                        // Offsets to raw coordinates and then widens by padding. For example,
                        // bottom 200 with paddingBottom 12 becomes 212 before the inset shift is
                        // counted.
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

                    // A non-ImageView target throws here and onControlEClicked is not called.
                    val view = (targetView as ImageView)
                    worldControlsLayout.eventListener.onControlEClicked()
                }
                MotionEvent.ACTION_CANCEL -> {
                    alphaController.t(1F)
                }
            }
        }
        return true
    }
}
