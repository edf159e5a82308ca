/*
 * Exposes remote config settings as suspending getters, one per setting, each returning a typed
 * value.
 */
package app.remoteconfig

import io.magic.remoteconfig.features.FeatureFlag
import io.magic.remoteconfig.features.FeatureToggleConfig
import io.magic.remoteconfig.features.RateAppConfig
import io.magic.remoteconfig.features.ScanConfig

/**
 * The remote config values the app reads.
 */
interface RateAppRepository {
    /**
     * Each getter suspends, so callers need a coroutine.
     */
    suspend fun getWorldLimit(): Int
    suspend fun getScanConfig(): ScanConfig
    suspend fun getAnalyticsConfig(): FeatureFlag
    suspend fun getConfig(): RateAppConfig
    suspend fun getInAppUpdateConfig(): FeatureToggleConfig
}
