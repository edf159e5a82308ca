/*
 * Shows a no-connection alert in the controls container and dims and disables the world controls
 * while the connection is down, then restores them when it returns. Connection callbacks are
 * posted to the container and compared with the stored controlsEnabled flag, so only a real change
 * redraws anything. refresh reapplies the alert width and the current state.
 */
package app.zaltavan.connection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import app.midetra.R

internal class ConnectionAlertView(private val controlsContainer: ViewGroup) : ConnectionListener {
  private val context = controlsContainer.context
  /**
   * Inflated with attachToRoot false so the alert can be added and removed on demand, taking its
   * layout params from the container.
   */
  private val noConnectionAlert: View = LayoutInflater.from(context)
    .inflate(R.layout.layout_world_no_connection_alert, controlsContainer, false)

  /**
   * Starts true, so an initial connected result changes nothing.
   */
  private var controlsEnabled = true

  private object ControlsVisibilityFilter {
    /**
     * Views whose id is in controlIds are skipped by the dimming pass.
     */
    fun isNotExempt(view: View): Boolean = !controlIds.contains(view.id)
  }

  private companion object {
    // Controls that stay usable while the connection is lost
    val controlIds = listOf(
      R.id.world_back,
      R.id.world_building_mode_out
    )
  }

  init {
    adjustAlertWidth()
  }

  private fun setControlsEnabled(enabled: Boolean) {
    if (enabled) {
      controlsContainer.removeView(noConnectionAlert)
    } else if (!enabled && noConnectionAlert.parent == null) {
      controlsContainer.addView(noConnectionAlert)
    }

    // Only direct children of world_controls_container are dimmed, not their nested descendants.
    controlsContainer.findViewById<ViewGroup>(R.id.world_controls_container).children
      .filter(ControlsVisibilityFilter::isNotExempt)
      .forEach {
        it.alpha = if (enabled) 1f else 0.4f
        it.isEnabled = enabled
      }

    controlsEnabled = enabled
  }

  private fun adjustAlertWidth() {
    noConnectionAlert.layoutParams.let {
      // On a screen 1080 pixels wide the alert becomes 810 pixels wide.
      it.width = (context.resources.displayMetrics.widthPixels * 0.75f).toInt()
      noConnectionAlert.layoutParams = it
    }
  }

  fun refresh(force: Boolean) {
    adjustAlertWidth()
    setControlsEnabled(controlsEnabled)
  }

  override fun onConnectionChanged(connected: Boolean) {
    // Posting queues the change on the container's message queue, so the views are touched on the
    // UI thread.
    controlsContainer.post {
      if (controlsEnabled != connected) setControlsEnabled(connected)
    }
  }

  override fun onDisconnect(reason: ConnectionListener.DisconnectReason) {
  }
}
