package app.analytics.screen

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsEvent.ScreenEvent
import app.analytics.EventTracker

/**
 * Passes each screen opening on as a deferred event and, when the screen closes, reports the time
 * spent on it, from the two events' timestamps.
 */
class ScreenTimeTracker : EventHandler {

    private val openedAt = mutableMapOf<String, Long>()

    override fun handleEvent(event: AnalyticsEvent): Boolean {
        val screen = event.parameters?.get("screen") as? String ?: return false
        when (event) {
            is ScreenEvent.ScreenOpen -> {
                openedAt[screen] = event.timestamp
                EventTracker.track(ScreenEvent.ScreenOpenFlagged(screen))
            }
            is ScreenEvent.ScreenClose -> {
                val start = openedAt.remove(screen) ?: return true
                EventTracker.track(ScreenEvent.ScreenEngagement(screen, event.timestamp - start))
            }
            else -> return false
        }
        return true
    }
}
