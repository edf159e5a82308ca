/*
 * Reads feature settings from Firebase Remote Config, falling back to a hard-coded default
 * whenever a key's value did not come from the remote source. Creating the instance sets a
 * one-hour minimum fetch interval and starts fetchAndActivate, whose outcome completes fetchResult
 * once. getAnalyticsConfig always waits for that fetch, and getConfig waits only while its enabled
 * key is not yet remote; the other getters read whatever values are active at call time. If the
 * fetch fails, waiting rethrows its exception.
 */
package remoteconfig

import app.remoteconfig.RateAppRepository
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig.VALUE_SOURCE_REMOTE
import com.google.firebase.remoteconfig.ktx.get
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import io.magic.common.JsonProvider
import io.magic.remoteconfig.features.FeatureFlag
import io.magic.remoteconfig.features.FeatureToggleConfig
import io.magic.remoteconfig.features.RateAppConfig
import io.magic.remoteconfig.features.ScanConfig
import java.util.Locale
import kotlinx.coroutines.CompletableDeferred
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.serializer

class FirebaseRemoteConfig : RateAppRepository {

    /**
     * Completed with true when fetchAndActivate activated new values, or exceptionally when the
     * fetch failed.
     */
    private val fetchResult = CompletableDeferred<Boolean>()

    private val remoteConfig = Firebase.remoteConfig.apply {
        setConfigSettingsAsync(
            remoteConfigSettings {
                setMinimumFetchIntervalInSeconds(3600L)
            }
        )

        fetchAndActivate().addOnCompleteListener {
            if (it.isSuccessful) {
                fetchResult.complete(requireNotNull(it.result))
            } else {
                fetchResult.completeExceptionally(requireNotNull(it.exception))
            }
        }
    }

    private fun getBooleanFeature(key: String, default: Boolean): FeatureToggleConfig {
        val featureToggleValue = remoteConfig[key]

        val isEnabled =
            if (featureToggleValue.source != VALUE_SOURCE_REMOTE) default else featureToggleValue.asBoolean()
        return FeatureToggleConfig(isEnabled)
    }

    private fun isRemoteValue(key: String) =
        remoteConfig[key].source == VALUE_SOURCE_REMOTE


    override suspend fun getWorldLimit(): Int {
        val valueWrapper = remoteConfig["android_world_limit"]
        // Until a remote value is active this returns 32, even while the first fetch is still
        // running.
        return if (valueWrapper.source != VALUE_SOURCE_REMOTE)
            32
        else
            valueWrapper.asLong().toInt()
    }

    override suspend fun getScanConfig(): ScanConfig {
        val valueWrapper = remoteConfig["android_is_new_scan"]
        return ScanConfig(
            if (valueWrapper.source != VALUE_SOURCE_REMOTE)
                false
            else
                valueWrapper.asBoolean()
        )
    }

    override suspend fun getAnalyticsConfig(): FeatureFlag {
        fetchResult.await()

        val analyticsIsEnabled = remoteConfig["android_analytics_is_enabled"]
            .let { if (it.source != VALUE_SOURCE_REMOTE) true else it.asBoolean() }
        if (!analyticsIsEnabled) return FeatureFlag.DisabledFeature.INSTANCE

        // Stays enabled with no filter unless a remote list of event names is present.
        var eventFilterParameters: FeatureFlag = FeatureFlag.EnabledFeature.getEMPTY()
        val valueWrapper = remoteConfig["android_analytics_filtered_events_names"]

        if (valueWrapper.source == VALUE_SOURCE_REMOTE) {
            val eventFilterNames = valueWrapper.asString()
            // Names are comma-separated, trimmed and lowercased, e.g. " Login, APP_open" becomes
            // {"login", "app_open"}; an empty string yields a set holding one empty name.
            val eventSet = eventFilterNames.split(",").map {
                it.trim().lowercase(Locale.ENGLISH)
            }.toHashSet()
            eventFilterParameters = FeatureFlag.EnabledFeature(eventSet)
        }
        return eventFilterParameters
    }

    override suspend fun getConfig(): RateAppConfig {
        // Skips waiting when an activated remote value already exists, so later calls return
        // without blocking on the fetch.
        if (!isRemoteValue("android_rate_app_is_enabled")) {
            fetchResult.await()
        }

        val isEnabledValueWrapper = remoteConfig["android_rate_app_is_enabled"]


        val isEnabledValue = if (isEnabledValueWrapper.source != VALUE_SOURCE_REMOTE)
             true
        else
            isEnabledValueWrapper.asBoolean()

        if (!isEnabledValue) {
            return RateAppConfig.Disabled
        }

        val defaultConfig = RateAppConfig.Enabled.DEFAULT

        val sessionCountWrapper = remoteConfig["android_rate_app_session_count"]

        val sessionCount = if (sessionCountWrapper.source != VALUE_SOURCE_REMOTE)
            defaultConfig.sessionCount
        else
            sessionCountWrapper.asLong().toInt()

        val showingDelayWrapped = remoteConfig[
            "android_rate_app_showing_delay_in_millis"
        ]
        val showingDelay = if (showingDelayWrapped.source != VALUE_SOURCE_REMOTE)
            defaultConfig.delayInMillis
        else
            showingDelayWrapped.asLong()

        val triggersWrapped = remoteConfig[
            "android_rate_app_show_trigger"
        ]
        val triggers = if (triggersWrapped.source != VALUE_SOURCE_REMOTE)
            defaultConfig.triggers
        else triggersWrapped.asString().run {
            // A leading '[' selects list decoding; otherwise a single Trigger object is decoded
            // and wrapped in a list. An empty string makes first() throw.
            if (this.first() == '[') {
                JsonProvider
                    .json
                    .decodeFromString(ListSerializer(serializer<RateAppConfig.Enabled.Trigger>()), this)
            } else {
                listOf(JsonProvider.json.decodeFromString(serializer<RateAppConfig.Enabled.Trigger>(), this))
            }
        }

        return RateAppConfig.Enabled(
            sessionCount = sessionCount,
            delayInMillis = showingDelay,
            triggers = triggers
        )
    }

    override suspend fun getInAppUpdateConfig(): FeatureToggleConfig = getBooleanFeature(
        key = "android_in_app_update",
        default = false
    )

    companion object
}
