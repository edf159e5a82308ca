/*
 * Tests the app's remote config reader. With no remote values every getter must give its default,
 * and rate-app triggers must decode from JSON.
 */
package remoteconfig

import android.os.Looper
import io.magic.common.JsonProvider
import io.magic.remoteconfig.features.FeatureFlag
import io.magic.remoteconfig.features.RateAppConfig
import io.magic.remoteconfig.features.RateAppConfig.Enabled.Trigger.RateAppTriggerType
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.serializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {

    @Test
    fun valuesFallBackToTheAppDefaultsWithoutRemoteOnes() = runBlocking {
        // This is remoteconfig.FirebaseRemoteConfig from the test's own package, not the Firebase
        // class.
        val config = FirebaseRemoteConfig()
        // Play services' Task hands the fetch's result to its listener on the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(FeatureFlag.EnabledFeature.getEMPTY(), config.getAnalyticsConfig())
        assertEquals(RateAppConfig.Enabled.DEFAULT, config.getConfig())
        // No remote value is set here, so 32 and the two false flags are the reader's own
        // defaults.
        assertEquals(32, config.getWorldLimit())
        assertFalse(config.getScanConfig().isNewNetworkProcessor)
        assertFalse(config.getInAppUpdateConfig().isEnabled)
    }

    @Test
    fun triggersParseFromJsonWithUnknownTypesKept() {
        // The shared Json must skip the unknown extra key and map the unrecognised type to
        // UNKNOWN.
        val triggers = JsonProvider.json.decodeFromString(
            ListSerializer(serializer<RateAppConfig.Enabled.Trigger>()),
            """[{"type":"world_created","count":3,"extra":1},{"type":"something_new"}]"""
        )
        // count 3 decodes to 3L. The second trigger has no count, so it must equal the
        // constructor's default.
        assertEquals(
            listOf(
                RateAppConfig.Enabled.Trigger(RateAppTriggerType.WORLD_CREATED, 3L),
                RateAppConfig.Enabled.Trigger(RateAppTriggerType.UNKNOWN),
            ),
            triggers
        )
    }
}
