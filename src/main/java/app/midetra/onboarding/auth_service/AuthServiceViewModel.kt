/*
 * Drives a sign-in screen. It holds a screen state with an avatar bundle and a progress flag,
 * signs the user in with a platform token, and queues navigation or error events. From
 * construction it collects the latest sticker and rebuilds the avatar bundle for each distinct
 * value. platformSignIn shows progress and runs the repository call in a job. On success it runs
 * the login step and moves to the contacts screen; on failure it hides progress and handles the
 * error. returnToPhoneLogin cancels that job and moves to the phone screen.
 */
package app.midetra.onboarding.auth_service

import android.app.Application
import app.analytics.AnalyticsEvent.OnboardingEvent
import app.analytics.EventTracker2
import app.midetra.data.CurrentUserStore
import app.midetra.data.SmsCallRepository
import app.midetra.data.StickerRepository
import app.midetra.domain.model.AppError
import app.midetra.domain.model.EmptyModel
import app.midetra.events2.GenericError
import app.midetra.events2.GoToNextScreen
import app.midetra.interactors.PersBundleLoader
import app.midetra.interactors.ProcessLogin
import app.midetra.navigation.Destination.OnboardingDestination
import app.midetra.screens.base.BaseViewModel
import app.midetra.util.NonNullLiveData
import app.midetra.util.ValueWrappers
import io.magic.common.util.AppDispatchers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged

class AuthServiceViewModel(
    application: Application,
    private val authenticateRepository: SmsCallRepository,
    private val avatarRepository: StickerRepository,
    private val persBundleLoader: PersBundleLoader,
    private val credentialHolder: CurrentUserStore,
    private val processLogin: ProcessLogin,
    private val isProceedsAuth: Boolean
) : BaseViewModel(application) {
    /**
     * Starts with no avatar bundle, and with progress shown when isProceedsAuth is true.
     */
    val state: NonNullLiveData<AuthServiceState> =
        ValueWrappers.wrapValue(
            AuthServiceState(null, isAuthProgress = isProceedsAuth)
        )
    /**
     * Keeps the sign-in job so returnToPhoneLogin can cancel it.
     */
    private var authJob: Job? by AppDispatchers.propertyDelegate()

    init {
        // Main.immediate keeps every state write from this collector on the main dispatcher.
        launch(Dispatchers.Main.immediate) {
            avatarRepository.observeLatestSticker()
                .distinctUntilChanged()
                .collect { avatarModel ->
                    val curState = state.value
                    // Copying keeps the current progress flag and replaces only the bundle, always
                    // built without lips.
                    state.value =
                        curState.copy(
                            avatarBundle = persBundleLoader.getAvatarBundle(
                                avatarId = avatarModel.id,
                                addLips = false
                            )
                        )
                }
        }
    }

    /**
     * Read, copy, write: only the progress flag changes. Coroutine callers switch to
     * Dispatchers.Main before calling this.
     */
    private fun setLoading(isLoading: Boolean) {
        val curState = state.value
        state.value = curState.copy(isAuthProgress = isLoading)
    }

    private suspend fun onFailRegistration(platform: String, error: AppError) {
        // Hiding progress, error handling and the fail event all run on the main dispatcher. The
        // event carries error.toString() as its reason.
        withContext(Dispatchers.Main) {
            setLoading(false)
            handleError(error)
            EventTracker2.track(
                OnboardingEvent.SignInEvent.SignInFail(platform, error.toString())
            )
        }
    }

    fun reportError(exception: Exception, platform: String) {
        val type = exception.javaClass.simpleName
        // A null message is reported as an empty string.
        val message = exception.message ?: ""
        EventTracker2.track(
            OnboardingEvent.SignInEvent.OAuthTokenFailed(platform, type, message)
        )

        events.enqueue(GenericError.INSTANCE)
    }

    fun showLoading() {
        setLoading(true)
    }

    fun hideLoading() {
        setLoading(false)
    }

    /**
     * processLogin runs on the job's dispatcher before the switch to main. The next-screen event
     * is queued before progress is hidden.
     */
    private suspend fun onSuccessRegistration(platform: String) {
        val userId = credentialHolder.userId
        processLogin(userId)
        EventTracker2.track(OnboardingEvent.SignInEvent.SignInSuccess(platform))

        withContext(Dispatchers.Main) {
            events.enqueue(GoToNextScreen(OnboardingDestination.OnboardingContacts))
            setLoading(false)
        }
    }

    /**
     * Authenticates by provided user token.
     * @param token the user token.
     * @param platform name of the sign-in platform, also reported in analytics events.
     * */
    fun platformSignIn(token: String, platform: String) {
        EventTracker2.track(
            OnboardingEvent.SignInEvent.SelectSignInType(platform)
        )
        setLoading(true)

        authJob = launch {
            authenticateRepository.startCall(token, platform).run {
                if (isSuccess) {
                    // A success must carry a non-null EmptyModel, or this line throws and no
                    // navigation happens.
                    requireNotNull(getOrNull()) as EmptyModel
                    onSuccessRegistration(platform)
                }

                // Reached only on failure, where errorOrNull must be non-null.
                if (!isSuccess) {
                    onFailRegistration(platform, requireNotNull(errorOrNull()))
                }
            }
        }
    }

    /**
     * Returns to the phone authorization screen.
     * */
    fun returnToPhoneLogin() {
        // Stops a pending sign-in before logging the switch to phone sign-in.
        authJob?.cancel()
        EventTracker2.track(
            OnboardingEvent.SignInEvent.SelectSignInType("phone")
        )

        events.enqueue(GoToNextScreen(OnboardingDestination.OnboardingMobilePhone))
    }
}
