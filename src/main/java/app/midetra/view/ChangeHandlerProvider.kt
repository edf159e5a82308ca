/*
 * Hosts a content view and an alert view in one frame, keeping them, a notification container and
 * a bottom backdrop clear of system insets. Each rect from the activity's insets flow, collected
 * in the activity's lifecycle scope, re-applies margins to whichever views are currently set.
 * showAlert adds the views and keeps notifications on top, and every intercepted touch is also
 * handed to eventHandler.
 */
package app.midetra.view

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import app.midetra.ConductorActivity
import app.midetra.R
import app.midetra.view.notification.NotificationContainer
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@SuppressLint("ViewConstructor")
class ChangeHandlerProvider(private val activity: ConductorActivity) : FrameLayout(activity) {
    /**
     * Receives every touch that reaches this frame before any child handles it; it only observes,
     * because the return value still comes from the superclass.
     */
    var eventHandler: ((MotionEvent) -> Unit)? = null

    private val backdrop: View
    private var contentView: View? = null
    private var alertView: View? = null
    val notificationContainer = NotificationContainer(activity)

    init {
        // Starts at height 0 and is pinned to the bottom; handleInsets sets its height to the
        // bottom inset, so a 48 px inset gives a 48 px coloured strip under the content's 48 px
        // bottom margin.
        backdrop = View(activity).apply {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0).apply {
                gravity = Gravity.BOTTOM
            }
            this.setBackgroundColor(ContextCompat.getColor(activity, R.color.dark5wa))
        }

        this.addView(backdrop)
        this.addView(notificationContainer)

        activity.insetsFlow
            .onEach { handleInsets(it) }
            .launchIn(activity.lifecycleScope)
    }

    private fun handleInsets(insets: Rect) {
        contentView?.updateLayoutParams<LayoutParams> {
            bottomMargin = insets.bottom
            topMargin = insets.top
        }
        alertView?.updateLayoutParams<LayoutParams> {
            bottomMargin = insets.bottom
        }
        notificationContainer.updateLayoutParams<LayoutParams> {
            topMargin = insets.top
        }
        // Skips requestLayout when the height is unchanged, so repeated emissions of the same
        // insets don't cause extra layout passes.
        if (backdrop.layoutParams.height != insets.bottom) {
            backdrop.layoutParams.height = insets.bottom
            backdrop.requestLayout()
        }
    }

    fun showAlert(view: View, alertView: View) {
        addView(view)
        contentView = view
        addView(alertView)
        // Called after both addView calls because each newly added child is drawn on top, so this
        // keeps notifications above the new views.
        notificationContainer.bringToFront()
        this.alertView = alertView
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            eventHandler?.invoke(it)
        }
        return super.onInterceptTouchEvent(ev)
    }
}
