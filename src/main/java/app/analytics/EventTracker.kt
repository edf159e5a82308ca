/*
 * Sends analytics events and user properties to a list of services, but holds them back until a
 * remote feature config has loaded. init attaches each service and starts a coroutine that
 * completes configDeferred, then replays queued properties before queued events. Until then, track
 * and trackProperty only queue. After that, track applies the config's name filter and a once-only
 * rule for silent events, and sends immediate events to local filters instead of the services.
 */
package app.analytics

import android.app.Application
import app.analytics.screen.AssetDownloadProgressListener
import app.analytics.screen.EventHandler
import app.analytics.screen.ScreenTimeTracker
import app.analytics.UserProperty as AnalyticsProperty
import io.magic.common.SessionScope
import io.magic.remoteconfig.features.FeatureFlag as AnalyticsConfig
import java.util.Locale
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

object EventTracker {
    /**
     * Names of silent events that have already been delivered once; any later silent event with
     * one of these names is dropped.
     */
    private val disabledOnceEvents = HashSet<String>()
    /**
     * Handlers for immediate events, tried in this order; the first one that returns true stops
     * the rest.
     */
    private val filters: List<EventHandler> = listOf(ScreenTimeTracker(), AssetDownloadProgressListener())
    val serviceNames: List<String>
        get() = services.mapNotNull { it.name }

    private var services: List<Service> = emptyList()

    private val configDeferred: CompletableDeferred<AnalyticsConfig> = CompletableDeferred()
    private val pendingEvents = arrayListOf<AnalyticsEvent>()
    /**
     * Keyed by property key, so a later property with the same key replaces the queued one but
     * keeps the first one's place in replay order.
     */
    private val pendingProperties = LinkedHashMap<String, AnalyticsProperty>()

    // Blocks until the config has been loaded in init.
    private val config: AnalyticsConfig by lazy {
        runBlocking { configDeferred.await() }
    }

    interface Service {
        val name: String?
        fun attach(app: Application)
        fun onEvent(event: AnalyticsEvent)
        fun onProperty(property: AnalyticsProperty)
    }

    /**
     * The name is lowercased with the English locale before lookup, so a filtered name matches in
     * any case; a config that is not EnabledFeature blocks every event.
     */
    private fun isAllowed(event: AnalyticsEvent): Boolean {
        return when (val config = config) {
            is AnalyticsConfig.EnabledFeature -> event.name.lowercase(Locale.ENGLISH) !in config.filteredEventsNames
            else -> false
        }
    }

    fun init(app: Application, services: List<Service>, loadConfig: suspend () -> AnalyticsConfig) {
        for (service in services) {
            service.attach(app)
        }
        this.services = services
        SessionScope.instance.launch {
            configDeferred.complete(loadConfig())
            // Replay runs after complete, so configDeferred is no longer active and these calls
            // deliver instead of queueing again.
            for (prop in pendingProperties.values) {
                trackProperty(prop)
            }
            pendingProperties.clear()
            for (event in pendingEvents) {
                track(event)
            }
            pendingEvents.clear()
        }
    }

    fun track(event: AnalyticsEvent) {
        when {
            // Checked first so that config, whose lazy getter blocks on the deferred, is only read
            // once the deferred has completed.
            configDeferred.isActive -> {
                pendingEvents.add(event)
            }
            !isAllowed(event) || event.isSilent && disabledOnceEvents.contains(event.name) -> {
                // ignored event
            }
            // Immediate events never reach the services and are never added to disabledOnceEvents.
            event.isImmediate -> {
                filters.any { it.handleEvent(event) }
            }
            else -> {
                services.forEach { it.onEvent(event) }
                if (event.isSilent) {
                    disabledOnceEvents.add(event.name)
                }
            }
        }
    }

    fun trackProperty(property: AnalyticsProperty) {
        when {
            configDeferred.isActive -> {
                pendingProperties[property.key] = property
            }
            config.isEnabled -> {
                services.forEach { it.onProperty(property) }
            }
        }
    }
}
