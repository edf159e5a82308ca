package app.zaltavan.view

import android.graphics.Rect
import android.view.MotionEvent
import android.view.SoundEffectConstants
import android.view.View
import android.widget.ImageView
import b.l.a.e_2

/**
 * Touch handler for control B. It has the same press, release and cancel behaviour as the other
 * control listeners and fires onControlBClicked.
 */
class ControlTouchListenerB(
    private val targetView: View,
    private val alphaController: e_2,
    private val pressedAlpha: Float,
    private val checkVisibleBounds: Boolean,
    private val worldControlsLayout: WorldControlsLayout
) : View.OnTouchListener {
    /**
     * Always consumes the event. The sound, alpha and callback happen only while the target is
     * enabled.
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
                                // Uses the stable top inset from an AppCompatActivity window when
                                // it is present, else the shared static status bar height.
                                w.window.decorView.rootWindowInsets?.stableInsetTop ?: io.magic.common.RoundingHelper.Dimensions.statusBarHeight
                            } else io.magic.common.RoundingHelper.Dimensions.statusBarHeight
                        }
                        // Moves the rect into the raw-event coordinate space, then widens it by
                        // the padding. For example, top 100, inset 24 and paddingTop 8 gives 116.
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

                    // A non-ImageView target throws here before onControlBClicked runs.
                    val view = (targetView as ImageView)
                    worldControlsLayout.eventListener.onControlBClicked()
                }
                MotionEvent.ACTION_CANCEL -> {
                    alphaController.t(1F)
                }
            }
        }
        return true
    }
}
