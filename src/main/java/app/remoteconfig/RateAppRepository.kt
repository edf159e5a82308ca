package app.remoteconfig

import io.magic.remoteconfig.features.FeatureFlag
import io.magic.remoteconfig.features.FeatureToggleConfig
import io.magic.remoteconfig.features.RateAppConfig
import io.magic.remoteconfig.features.ScanConfig

/**
 * The remote config values the app reads.
 */
interface RateAppRepository {
    suspend fun getLaunchCount(): Int
    suspend fun getStatus(): ScanConfig
    suspend fun getSettings(): FeatureFlag
    suspend fun getConfig(): RateAppConfig
    suspend fun getPrompt(): FeatureToggleConfig
}
