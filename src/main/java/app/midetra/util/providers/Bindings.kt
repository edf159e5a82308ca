package app.midetra.util.providers

import app.analytics.EventTracker
import app.midetra.deeplink.DeepLinkAction
import app.midetra.m.session.NetworkEvents
import app.remoteconfig.RateAppRepository
import io.magic.common.MediaSource

// What the platform module binds: each interface gives the app one service of its platform.

/** The analytics services events go to. */
interface AppSettingsBinding {
    fun getTrackers(): List<EventTracker.Service>
}

/** The device's identity for the server. */
interface AnalyticsFactory {
    fun createProvider(): MediaSource
}

/** The remote config the rate-app prompt reads. */
interface NetworkStoreBinding {
    fun createService(): RateAppRepository
}

/** The source of SMS codes read for the user. */
interface LocalStoreBinding {
    fun createReceiver(): NetworkEvents
}

/** The deep-link actions registered at start. */
interface ItemsSource {
    fun getItems(): List<DeepLinkAction>
}
