package app.midetra.onboarding.help

import android.app.Application
import android.util.Patterns
import app.analytics.AnalyticsEvent
import app.analytics.EventTracker
import app.analytics.core.track
import app.midetra.data.rest.FeedbackApi
import app.midetra.events2.ExitEvent
import app.midetra.interactors.PersBundleLoader
import app.midetra.onboarding2.BaseOnboardingViewModel
import app.midetra.util.ValueWrappers
import io.magic.common.util.AppDispatchers
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OnboardingHelpViewModel(
    application: Application,
    bundleLoader: PersBundleLoader,
    private val feedbackApi: FeedbackApi,
    private val phone: String
) : BaseOnboardingViewModel(application, bundleLoader) {

    val state = ValueWrappers.wrapValue(OnboardingHelpState.empty)

    private var verifyEmailJob: Job? by AppDispatchers.jobDelegate()

    private fun String.isValidEmailAddress() =
        Patterns.EMAIL_ADDRESS.toRegex().matches(this.trim())

    private fun isValidMessage(message: String) = message.isNotBlank()

    override fun onCleared() {
        super.onCleared()

        verifyEmailJob?.cancel()
    }

    fun onEmailChanged(email: String) {
        state.value = state.value.copy(
            isEmailVerificationProcess = true
        )
        // Assigning a new job through the delegate is expected to replace the pending check, so
        // only the last keystroke's result lands after the one-second delay.
        verifyEmailJob = launch {
            // Verifying email
            delay(1000L)

            val valid = email.isValidEmailAddress()
            // State is written on the main thread, matching the direct writes from the UI
            // callbacks.
            withContext(Dispatchers.Main) {
                state.value = state.value.copy(
                    emailState = state.value.emailState.update(email, valid, false),
                    isEmailVerificationProcess = false
                )
            }
        }
    }

    fun onMessageChanged(message: String) {
        state.value = state.value.copy(
            messageState = state.value.messageState.update(message, isValidMessage(message), false)
        )
    }

    fun onSendClick() {
        AnalyticsEvent.OnboardingEvent.HelpMessageSendClick.track()

        // Send feedback
        launch {
            // Sending runs non-cancellable because ExitEvent is posted straight away and closing
            // the screen could clear this scope before the request finishes.
            withContext(NonCancellable) {
                feedbackApi.sendFeedback(
                    replyTo = state.value.emailState.text,
                    message = "$phone\n${state.value.messageState.text}",
                    deviceInfo = EventTracker.getServiceNames().joinToString()
                        .ifEmpty { UUID.randomUUID().toString() }
                )
            }
        }

        // Close screen
        events.post(ExitEvent)
    }

    companion object

}
