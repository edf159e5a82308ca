/*
 * Holds the name step's UserNameState and revalidates it on every edit. onNextClick saves the
 * trimmed name into the order draft through OrderRepository. On success it emits
 * AvatarFallbackState for the controller to route on. On failure it clears the loading flag on the
 * main thread and passes the error to handleError.
 */
package app.midetra.onboarding.user_info.name

import android.app.Application
import app.midetra.data.OrderRepository
import app.midetra.domain.model.asSuccess
import app.midetra.interactors.PersBundleLoader
import app.midetra.onboarding2.BaseOnboardingViewModel
import app.midetra.username.NameValidator
import app.midetra.username.UserNameState
import app.midetra.util.ValueWrappers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OnboardingNameViewModel(
    application: Application,
    bundleLoader: PersBundleLoader,
    private val userNameValidator: NameValidator,
    private val userRepository: OrderRepository,
) : BaseOnboardingViewModel(application, bundleLoader) {

    /**
     * Starts from the empty state until the first keystroke arrives.
     */
    val nameState = ValueWrappers.wrapValue(UserNameState.getEmpty())

    fun onNameChanged(name: String) {
        // The third argument is the saving flag, so every edit produces a state that is not
        // saving.
        nameState.value = UserNameState(name, userNameValidator.validate(name), false)
    }

    fun onNextClick() {
        // Setting the loading flag here disables the field and the next button in the controller
        // while the save runs.
        setLoading(true)
        launch {
            val result = userRepository.buildOrder {
                // Surrounding spaces are removed before saving, so "  Ann " is stored as "Ann".
                it.draftName = nameState.value.name.trim()
            }
            if (result.isSuccess) {
                requireNotNull(result.asSuccess())
                events.send(AvatarFallbackState())
            }
            // On success the loading flag stays set, which keeps the inputs disabled while the
            // screen routes onward.
            if (!result.isSuccess) {
                val error = requireNotNull(result.errorOrNull())
                withContext(Dispatchers.Main) {
                    setLoading(false)
                }
                handleError(error)
            }
        }
    }

    private fun setLoading(value: Boolean) {
        // The copy keeps the name and verification state and replaces only the saving flag.
        nameState.value = nameState.value.run { copy(name, verificationState, value) }
    }
}
