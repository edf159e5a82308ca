/*
 * Holds the help screen state and checks the inputs. The email is checked after a one-second delay
 * in a tracked job, and the message is checked at once. onSendClick sends the feedback in a
 * non-cancellable block and immediately queues an exit event.
 */
package app.midetra.onboarding.help

import android.app.Application
import android.util.Patterns
import app.analytics.AnalyticsEvent
import app.analytics.EventTracker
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

    val state = ValueWrappers.wrapValue(OnboardingHelpState.getEMPTY())

    /**
     * Holds the pending email check; onCleared cancels it.
     */
    private var verifyEmailJob: Job? by AppDispatchers.jobDelegate()

    private fun String.isValidEmailAddress() =
        Patterns.EMAIL_ADDRESS.toRegex().matches(this.trim())

    private fun isValidMessage(message: String) = message.isNotBlank()

    override fun onCleared() {
        super.onCleared()

        verifyEmailJob?.cancel()
    }

    fun onEmailChanged(email: String) {
        // The previous email value and validity are kept, and the verification flag is raised so
        // that no error shows while waiting.
        state.value = state.value.run { copy(
            emailState, messageState, true
        ) }
        // After 1000 ms the email is matched, then the state is updated on Main with the new text
        // and validity, and the flag is cleared.
        verifyEmailJob = launch {
            // Verifying email
            delay(1000L)

            val valid = email.isValidEmailAddress()
            withContext(Dispatchers.Main) {
                state.value = state.value.copy(
                    state.value.emailState.copy(email, valid, false),
                    state.value.messageState, false
                )
            }
        }
    }

    fun onMessageChanged(message: String) {
        // The message is checked at once, and any pending email verification flag is carried over.
        state.value = state.value.copy(
            state.value.emailState, state.value.messageState.copy(message, isValidMessage(message), false), state.value.isEmailVerificationProcess
        )
    }

    fun onSendClick() {
        EventTracker.track(AnalyticsEvent.OnboardingEvent.HelpMessageSendClick.instance)

        // Send feedback
        launch {
            // NonCancellable keeps the request running if the scope is cancelled after it has
            // started. The email and message are read from state when the coroutine runs.
            withContext(NonCancellable) {
                feedbackApi.sendOnboardingFeedback(
                    state.value.emailState.value,
                    "$phone\n${state.value.messageState.value}",
                    EventTracker.serviceNames.joinToString()
                        .ifEmpty { UUID.randomUUID().toString() }, "ANDROID"
                )
            }
        }

        // Close screen
        events.enqueue(ExitEvent.INSTANCE)
    }

    companion object

}
