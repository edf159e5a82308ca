package app.analytics.screen

import app.analytics.AnalyticsEvent

/**
 * Takes immediate events before the services; returns true when it handled the event.
 */
interface EventHandler {
    fun handleEvent(event: AnalyticsEvent): Boolean
}
