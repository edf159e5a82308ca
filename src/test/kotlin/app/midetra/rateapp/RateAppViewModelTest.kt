package app.midetra.rateapp

import android.os.Looper
import app.midetra.avatars.Secret
import app.midetra.data.repository.SettingsData
import app.midetra.data.rest.FeedbackApi
import app.midetra.interactors.RateAppInteractor
import app.midetra.mapping.sort.SortOption
import app.midetra.protocol.ServerStandIn
import io.magic.remoteconfig.features.RateAppConfig
import io.magic.remoteconfig.features.RateAppConfig.Enabled.Trigger
import io.magic.remoteconfig.features.RateAppConfig.Enabled.Trigger.RateAppTriggerType
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit

/** The rate-app alert after a trigger: a low rating asks for feedback, which reaches the server stand-in; a high one thanks. */
@RunWith(RobolectricTestRunner::class)
class RateAppViewModelTest {
    @get:Rule
    val standIn = ServerStandIn()
    private val server get() = standIn.server

    init {
        // The session token is sealed with the native library's key, which the program loads at start.
        System.loadLibrary("au-lib")
    }

    @Test
    fun aLowRatingSendsFeedbackAndAHighOneLeadsToTheStore() {
        val user = synchronized(server.store) { server.store.newUser(380507770001).also { it.tokens += "token-1" } }
        val settings = SettingsData(RuntimeEnvironment.getApplication(), Secret()).apply { saveSession(user.id, "token-1") }
        val feedbackApi = Retrofit.Builder().baseUrl(System.getProperty("midetra.server.rest")).build().create(FeedbackApi::class.java)
        // No session count, a single sticker-send trigger that needs one occurrence, and a 60 s
        // delay.
        val config = RateAppConfig.Enabled(sessionCount = 0, delayInMillis = 60_000, triggers = listOf(Trigger(RateAppTriggerType.STICKER_SEND, 1)))
        val interactor = RateAppInteractor(settings, settings, feedbackApi) { config }
        val viewModel = RateAppViewModel(RuntimeEnvironment.getApplication(), interactor)
        // Idling the main looper delivers the posted values before the event list is copied.
        fun events() = shadowOf(Looper.getMainLooper()).idle().let { viewModel.events.value!!.toList() }

        interactor.markStickerSent()
        // Waits up to about 10 s for the interactor to allow the dialog.
        repeat(500) { if (!interactor.canShowRateDialog()) Thread.sleep(20) }
        viewModel.showRatingIfNeeded()
        assertEquals(listOf(SortOption.ByProposal.INSTANCE), events())

        viewModel.onRatingSelected(2)
        assertEquals(SortOption.ByRating.INSTANCE, events().last())
        viewModel.onProposalSubmitted("too slow")
        // Feedback is sent asynchronously, so the store is polled for up to about 10 s.
        repeat(500) { if (synchronized(server.store) { server.store.feedback.isEmpty() }) Thread.sleep(20) }
        val sent = synchronized(server.store) { server.store.feedback.single() }
        assertEquals(listOf("too slow", "2", user.id.toString()), listOf(sent["text"], sent["stars"], sent["userId"]))

        viewModel.onRatingSelected(5)
        assertEquals(SortOption.ByThanks.INSTANCE, events().last())
        viewModel.onStoreRequested()
        assertEquals(SortOption.Newest.INSTANCE, events().last())
    }
}
