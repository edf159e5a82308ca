/*
 * Runs a nickname entry step of onboarding. Each edit updates nicknameState and checks the
 * lowercased, trimmed text locally. Valid text is then sent to userRepo for an availability check
 * after a one-second pause, and the answer becomes a verification state. submitNickname saves the
 * same normalized text through userRepo.buildOrder and passes success to the subclass through
 * onNicknameSaved. nicknameJob holds the one pending check, so each new edit cancels the previous
 * one. Repository change events rerun onNicknameChanged with the current text.
 */
package app.midetra.nickname

import android.app.Application
import app.analytics.AnalyticsEvent
import app.analytics.EventTracker2
import app.midetra.data.SmsCallRepository
import app.midetra.interactors.PersBundleLoader
import app.midetra.data.repository.UserRepo
import app.midetra.domain.model.AppError
import app.midetra.domain.model.fold
import app.midetra.events2.Alert
import app.midetra.onboarding2.BaseOnboardingViewModel
import app.midetra.util.NonNullLiveData
import app.midetra.util.ValueWrappers
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

abstract class NicknameViewModel(
    application: Application,
    bundleLoader: PersBundleLoader,
    private val userRepo: UserRepo,
    private val authenticateRepository: SmsCallRepository
) : BaseOnboardingViewModel(application, bundleLoader) {

    companion object {
        /**
         * Accepts 1 to 40 characters of lowercase ASCII letters, digits and underscore, so text
         * must be lowercased before matching: "Bob" fails, "bob" passes.
         */
        private val nicknamePattern = Regex("^[a-z0-9_]{1,40}$")
    }

    /**
     * The pending debounced availability check, or null before the first valid edit. It is
     * cancelled on every edit, so only the latest text can set Checking or a result.
     */
    private var nicknameJob: Job? = null
    val nicknameState: NonNullLiveData<UserNicknameState> = ValueWrappers.wrapValue(UserNicknameState.getEmpty())

    init {
        // Re-check the current nickname whenever the repository reports a change
        authenticateRepository.observeChanges()
            .onEach { withContext(Dispatchers.Main) { onNicknameChanged(nicknameState.value.nickname) } }
            .launchIn(this)
    }

    abstract fun onNicknameSaved()

    fun submitNickname() {
        // Loading is cleared on the main dispatcher in both branches, since nicknameState is set directly
        // rather than posted.
        setLoading(true)

        launch {
            userRepo.buildOrder {
                // Uses the same lowercase-and-trim normalization as the availability check, so "
                // Bob " is saved as "bob".
                it.draftNickname = nicknameState.value.nickname.lowercase(Locale.getDefault()).trim()
            }.fold(
                onSuccess = {
                    withContext(Dispatchers.Main) {
                        setLoading(false)
                    }
                    onNicknameSaved()
                },
                onFailure = {
                    withContext(Dispatchers.Main) {
                        setLoading(false)
                    }
                    handleError(it)
                }
            )
        }
    }

    private fun setLoading(isLoading: Boolean) {
        // Positional copy keeps nickname and verificationState and replaces only the saving flag.
        nicknameState.value = nicknameState.value.run { copy(nickname, verificationState, isLoading) }
    }

    protected fun setVerificationState(newState: UserNicknameState.VerificationState) {
        nicknameState.value = nicknameState.value.run { copy(nickname, newState, isNicknameSaving) }
    }

    /**
     * Fails for empty text, for text equal to the owner's current nickname, or for text that does
     * not match the pattern. With no owner loaded, the comparison is against null, so only the
     * other two checks can fail it.
     */
    private fun isValidNickname(nickname: String): Boolean =
        nickname.isNotEmpty() &&
                nickname != userRepo.owner.getOrNull()?.nickname &&
                nickname.matches(nicknamePattern)

    open fun onNicknameChanged(newNickname: String) {
        nicknameState.value = nicknameState.value.run { copy(newNickname, verificationState, isNicknameSaving) }
        when {
            // Any edit drops an earlier Verified or error result back to Idle, so an old verdict
            // is never shown for new text.
            nicknameState.value.verificationState != UserNicknameState.VerificationState.Idle.INSTANCE -> setVerificationState(
                UserNicknameState.VerificationState.Idle.INSTANCE
            )
        }

        nicknameJob?.cancel()
        val newNicknameLowered = nicknameState.value.nickname.lowercase(Locale.getDefault())

        // Invalid text stops here without a server call. If the lowercased, trimmed text equals
        // the owner's current nickname, it shows NoChanges; any other failure shows
        // InvalidNickname.
        if (!isValidNickname(newNicknameLowered.trim())) {
            if (nicknameState.value.nickname.lowercase(Locale.getDefault()).trim() == userRepo.owner.getOrNull()?.nickname) {
                setVerificationState(UserNicknameState.VerificationState.NicknameError.NoChanges.INSTANCE)
            } else {
                reportNicknameError()
            }

            return
        }

        nicknameJob = launch {
            // Debounce typing before asking the server
            delay(1000)
            // Checking appears only after the pause, so typing that cancels the job within a
            // second never shows it.
            changeVerificationState(UserNicknameState.VerificationState.Checking.INSTANCE)

            val result = userRepo.isNicknameAvailable(
                nicknameState.value.nickname.lowercase(Locale.getDefault()).trim()
            )
            // isEnabled true means the name is free, and false means it is taken and is tracked as
            // busy. A ConnectionError leaves the state Unchecked and queues a no-internet alert.
            // Any other error is reported as an invalid nickname.
            when {
                result.getOrNull()?.isEnabled == true -> {
                    changeVerificationState(UserNicknameState.VerificationState.Verified.INSTANCE)
                }

                result.getOrNull()?.isEnabled == false -> {
                    changeVerificationState(UserNicknameState.VerificationState.NicknameError.BusyNickname.INSTANCE)
                    EventTracker2.track(
                        AnalyticsEvent.OnboardingEvent.NicknameEvent.NicknameError(
                            nicknameState.value.nickname,
                            UserNicknameState.VerificationState.NicknameError.BusyNickname.INSTANCE.toString()
                        )
                    )
                }

                result.errorOrNull() is AppError.ConnectionError -> {
                    changeVerificationState(UserNicknameState.VerificationState.Unchecked.INSTANCE)
                    events.enqueue(Alert.Info.NoInternet.INSTANCE)
                }

                else -> withContext(Dispatchers.Main) { reportNicknameError() }
            }
        }
    }

    private fun reportNicknameError() {
        setVerificationState(UserNicknameState.VerificationState.NicknameError.InvalidNickname.INSTANCE)
        EventTracker2.track(
            AnalyticsEvent.OnboardingEvent.NicknameEvent.NicknameError(
                nicknameState.value.nickname,
                UserNicknameState.VerificationState.NicknameError.InvalidNickname.INSTANCE.toString()
            )
        )
    }

    /**
     * Lets coroutine code on any dispatcher set the state on the main dispatcher, where
     * nicknameState is written directly.
     */
    internal suspend fun changeVerificationState(newState: UserNicknameState.VerificationState) {
        withContext(Dispatchers.Main) {
            setVerificationState(newState)
        }
    }
}
