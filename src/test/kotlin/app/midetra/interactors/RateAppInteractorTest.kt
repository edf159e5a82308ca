/*
 * Checks when a RateAppInteractor lets the rate dialog show. It is built over one real
 * SettingsData, passed as both of its first two arguments, a FeedbackApi with a loopback base URL,
 * and a config lambda that always returns the same enabled config. The test then runs one fixed
 * order of calls: mark the trigger, record the prompt as shown, move the prompt time back past the
 * delay, then dismiss. It checks canShowRateDialog after each step.
 */
package app.midetra.interactors

import app.midetra.avatars.Secret
import app.midetra.data.repository.SettingsData
import app.midetra.data.rest.FeedbackApi
import io.magic.common.NetworkTime
import io.magic.remoteconfig.features.RateAppConfig
import io.magic.remoteconfig.features.RateAppConfig.Enabled.Trigger
import io.magic.remoteconfig.features.RateAppConfig.Enabled.Trigger.RateAppTriggerType
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit

/** When the rate-app prompt may show: a fired trigger, then a cooldown, and never once rated. */
@RunWith(RobolectricTestRunner::class)
class RateAppInteractorTest {
    @Test
    fun thePromptFollowsATriggerWaitsOutTheCooldownAndStopsOnceDismissed() = runBlocking {
        val settings = SettingsData(RuntimeEnvironment.getApplication(), Secret())
        val feedback = Retrofit.Builder().baseUrl("http://127.0.0.1/").build().create(FeedbackApi::class.java)
        // Avatar creation is the only trigger here. The 60_000 ms delay is the cooldown that the
        // later steps wait out.
        val config = RateAppConfig.Enabled(sessionCount = 0, delayInMillis = 60_000, triggers = listOf(Trigger(RateAppTriggerType.AVATAR_CREATED, 1)))
        val rateApp = RateAppInteractor(settings, settings, feedback) { config }

        rateApp.markAvatarCreated()
        // The dialog may not become showable right away, so this polls every 20 ms and fails if it
        // hasn't done so within 10 s.
        withTimeout(10_000) { while (!rateApp.canShowRateDialog()) delay(20) }
        assertEquals(RateAppTriggerType.AVATAR_CREATED, rateApp.lastTrigger?.type)

        rateApp.recordPromptShown()
        assertFalse(rateApp.canShowRateDialog())
        // 61_000 ms back is one second past the 60_000 ms delay, so the cooldown has run out.
        settings.setRatePromptTime(NetworkTime.getCurrentTime() - 61_000)
        assertTrue(rateApp.canShowRateDialog())

        // Dismissing blocks the dialog even though the cooldown has passed.
        rateApp.markDismissed()
        assertFalse(rateApp.canShowRateDialog())
    }
}
