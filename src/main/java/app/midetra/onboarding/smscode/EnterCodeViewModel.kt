/*
 * Drives the SMS code entry step of onboarding. It keeps a view state with call-me availability,
 * unlock time, confirm status and a loading flag, and sends the typed code to the repository. The
 * outcome becomes analytics, login processing, and navigation or alert events. Two coroutines
 * start at construction: one unlocks the call-me option at the stored unlock time, the other
 * leaves the screen after 20 seconds unless a code is confirmed or the phone is changed.
 * Requesting a call stores a new unlock time and registration id, then restarts the unlock timer.
 */
package app.midetra.onboarding.smscode

import app.analytics.AnalyticsEvent.OnboardingEvent.RegistrationCodeEvent.RegistrationCallMeClick
import app.analytics.AnalyticsEvent.OnboardingEvent.RegistrationCodeEvent.RegistrationInvalidCode
import app.analytics.AnalyticsEvent.OnboardingEvent.SignInEvent.SignInFail
import app.analytics.AnalyticsEvent.OnboardingEvent.SignInEvent.SignInSuccess
import app.analytics.EventTracker
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import app.midetra.data.AppSettings
import app.midetra.data.CurrentUserStore
import app.midetra.data.SmsCallRepository
import app.midetra.data.SmsCallRepository.ContactChannel
import app.midetra.interactors.PersBundleLoader
import app.midetra.interactors.ProcessLogin
import app.midetra.domain.model.AppError
import app.midetra.events2.Alert
import app.midetra.events2.ExitEvent
import app.midetra.events2.GoToNextScreen
import app.midetra.navigation.Destination
import app.midetra.onboarding2.BaseOnboardingViewModel
import app.midetra.entercode.navigation.EnterCodeNavigator
import app.midetra.util.NonNullLiveData
import io.magic.common.NetworkTime
import io.magic.common.util.jobDelegate
import app.midetra.domain.model.asSuccess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EnterCodeViewModel(
    application: Application,
    bundleLoader: PersBundleLoader,
    private val authRepository: SmsCallRepository,
    private val settingsRepository: AppSettings,
    private val credentialHolder: CurrentUserStore,
    private val processLogin: ProcessLogin,
    private var regId: String,
    private val phoneNumber: String
) : BaseOnboardingViewModel(application, bundleLoader) {
    /**
     * The state starts with call-me locked and loading off. Each update passes the current fields
     * back and replaces only the one being changed.
     */
    private val internalViewState =
        NonNullLiveData(EnterCodeViewState(false, settingsRepository.callUnlockTime, AuthConfirmStatus.Initial.INSTANCE, false))
    /**
     * Each access builds a new distinctUntilChanged wrapper, so an observer is only told about
     * values that differ from the previous one.
     */
    val viewState: LiveData<EnterCodeViewState>
        get() = Transformations.distinctUntilChanged(internalViewState)

    private var callMeUnlockJob: Job? by jobDelegate()
    private var authJob: Job? by jobDelegate()
    private var navigateAwayJob: Job

    init {
        launchCallMeUnlockTimer()
        // Leaves the screen when no code has been confirmed in time
        navigateAwayJob = launch {
            delay(NAVIGATE_AWAY_TIME)
            emitNavigation()
        }
    }

    fun confirmAuthentication(code: String) {
        // Stops the 20-second leave timer so the screen stays while the code is checked.
        navigateAwayJob.cancel()
        internalViewState.value = internalViewState.value.run { copy(isCallMeAvailable, callMeAvailableDate, authConfirmStatus, true) }

        authJob = launch {
            val response = authRepository.sendSms(regId, code)

            if (response.isSuccess) {
                requireNotNull(response.asSuccess())
                EventTracker.track(SignInSuccess(SMS_METHOD))
                // Login processing finishes before loading is cleared and before the next-screen
                // event is queued.
                processLogin(userId = credentialHolder.userId)
                // LiveData values may only be set on the main thread, so the write switches to
                // Dispatchers.Main.
                withContext(Dispatchers.Main) {
                    internalViewState.value = internalViewState.value.run { copy(isCallMeAvailable, callMeAvailableDate, authConfirmStatus, false) }
                }

                events.enqueue(GoToNextScreen(Destination.OnboardingDestination.OnboardingContacts))
            } else {
                // A failed response must carry an error; requireNotNull throws if it does not.
                val error = requireNotNull(response.errorOrNull())

                withContext(Dispatchers.Main) {
                    internalViewState.value = internalViewState.value.run { copy(isCallMeAvailable, callMeAvailableDate, authConfirmStatus, false) }
                }
                handleAuthState(error)
            }
        }
    }

    fun onCallMeClicked() {
        EventTracker.track(RegistrationCallMeClick(false))
        requestCall()
    }

    fun onCallMeConfirmed() {
        EventTracker.track(RegistrationCallMeClick(true))
        requestCall()
    }

    fun changePhone(phone: String) {
        navigateAwayJob.cancel()
        events.enqueue(GoToNextScreen(Destination.OnboardingDestination.OnboardingHelp(phone)))
    }

    fun navigateBack() {
        // Exit only happens when the user takes the alert's action, not on the back press itself.
        events.enqueue(Alert.SingleAction.PhoneIncorrect {
            events.enqueue(ExitEvent.INSTANCE)
        })
    }

    override fun onCleared() {
        super.onCleared()
        authJob?.cancel()
        authJob = null
        navigateAwayJob.cancel()
    }

    private fun handleAuthState(error: AppError) {
        EventTracker.track(SignInFail(SMS_METHOD, error.toString()))

        // A connection error shows the no-internet alert. Any other error is counted and reported
        // as an invalid code.
        if (error is AppError.ConnectionError) {
            events.enqueue(Alert.Info.NoInternet.INSTANCE)
        } else {
            EventTracker.track(RegistrationInvalidCode.instance)
            events.enqueue(Alert.Info.InvalidSmsCode.INSTANCE)
        }
    }

    private fun launchCallMeUnlockTimer() {
        callMeUnlockJob = launch(Dispatchers.Main) {
            // callUnlockTime holds the moment the call option unlocks; a moment already past gives
            // a negative rest, clamped to zero so the option unlocks at once.
            val rest = settingsRepository.callUnlockTime - NetworkTime.getCurrentTime()
            // For example, unlock at 1_000_500 with now at 1_000_000 waits 500 ms, while now at
            // 1_001_000 gives -500, clamped to 0.
            val restTime = rest.coerceAtLeast(0L)

            delay(restTime)
            internalViewState.value = internalViewState.value.run { copy(true, callMeAvailableDate, authConfirmStatus, isLoading) }
        }
    }

    private fun emitNavigation() {
        events.enqueue(EnterCodeNavigator.INSTANCE)
    }

    private fun requestCall() {
        // Keeps digits only, so "+1 (234) 567" becomes 1234567. With no digits, or too many digits
        // to fit a Long, no call is requested and loading stays unchanged.
        val phone = phoneNumber.filter { it.isDigit() }.toLongOrNull() ?: return
        internalViewState.value = internalViewState.value.run { copy(isCallMeAvailable, callMeAvailableDate, authConfirmStatus, true) }

        launch {
            val callResponse = authRepository.sendMessage(phone, ContactChannel.CALL)

            if (callResponse.isSuccess) {
                val result = requireNotNull(callResponse.asSuccess())
                // timestamp is added to the current network time, so it acts as a wait length.
                // Storing it in settings lets the next unlock timer read it.
                settingsRepository.callUnlockTime = NetworkTime.getCurrentTime() + result.timestamp
                // Later code confirmations are sent with this new registration id.
                regId = result.registrationId

                withContext(Dispatchers.Main) {
                    internalViewState.value = internalViewState.value.run { copy(
                        false,
                        settingsRepository.callUnlockTime, authConfirmStatus, isLoading
                    ) }
                }
                launchCallMeUnlockTimer()
            }
            // Runs for both success and failure, and loading is cleared afterwards in either case.
            callResponse.defaultErrorHandle()

            withContext(Dispatchers.Main) {
                internalViewState.value = internalViewState.value.run { copy(isCallMeAvailable, callMeAvailableDate, authConfirmStatus, false) }
            }
        }
    }

    companion object {
        /**
         * 20 seconds before the screen is left automatically.
         */
        private const val NAVIGATE_AWAY_TIME = 20_000L
        private const val SMS_METHOD = "phone"
    }
}
