/*
 * Throttles asset download progress events: each AssetsDownload event is reduced to a 25% step for
 * its asset name, and a new AssetsDownload is tracked only when that asset's step rises. The map
 * keeps the last tracked step per name for the handler's lifetime.
 */
package app.analytics.screen

import app.analytics.AnalyticsEvent
import app.analytics.screen.EventHandler
import app.analytics.EventTracker

class AssetDownloadProgressListener : EventHandler {

    private val assetProgress = mutableMapOf<String, Int>()

    override fun handleEvent(event: AnalyticsEvent): Boolean {
        when (event) {
            is AnalyticsEvent.OnboardingEvent.SystemStateEvent.AssetsDownload -> {
                val parameters = requireNotNull(event.parameters)
                val progress = parameters["assets_download"] as Float
                val assetName = parameters["assets_name"] as String
                // avoid firing too often
                val currentProgressStep = (progress * 100).toInt() / 25
                // Unseen names count as -1, so the first event always tracks; e.g. progress 0.37
                // gives step 37/25 = 1 and is re-sent as 0.25, while a later 0.45 (also step 1) is
                // dropped.
                if ((assetProgress[assetName] ?: -1) < currentProgressStep) {
                    assetProgress[assetName] = currentProgressStep
                    EventTracker.track(
                        AnalyticsEvent.OnboardingEvent.SystemStateEvent.AssetsDownload(
                            assetName,
                            (currentProgressStep * 25) / 100F,
                            true
                        )
                    )
                }
                return true
            }
            else -> return false
        }
    }

    companion object

}
