/*
 * Holds the first and last name being edited for one user, each with its own validation result,
 * plus a saving flag, all in one wrapped state value. Names equal to the ones passed in stay
 * Unverified, while changed names go through the validator: the first name via validate and the
 * last name via validateLength. onNextClick sets saving and, in a coroutine, writes the trimmed
 * names to the current order if it belongs to this user, or to that user's profile otherwise.
 * Success enqueues an exit event, and failure clears saving and passes the error to handleError.
 */
package app.midetra.account.edit.name

import android.app.Application
import app.midetra.data.OrderRepository
import app.midetra.data.UserApi
import app.midetra.domain.model.UserModel
import app.midetra.events2.ExitEvent
import app.midetra.screens.base.BaseViewModel
import app.midetra.username.NameValidator
import app.midetra.username.UserNameState
import app.midetra.util.ValueWrappers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditNameViewModel(
    private val userId: Long,
    currentFirstName: String,
    currentLastName: String,
    private val userNameValidator: NameValidator,
    private val userRepository: OrderRepository,
    private val contactRepository: UserApi,
    application: Application,
) : BaseViewModel(application) {


    /**
     * Kept so that a name the user has not changed is reported as Unverified instead of being
     * validated again.
     */
    private val initialFirstName = currentFirstName
    private val initialLastName = currentLastName
    val state = ValueWrappers.wrapValue(EditNameState.getDEFAULT())

    init {
        setFirstName(currentFirstName)
        setLastName(currentLastName)
    }

    /**
     * Only the saving flag changes, and both name states are copied over. Because the value is
     * posted, the change is applied later rather than at once.
     */
    private fun setLoading(loading: Boolean) = state.postValue(state.value.run { copy(firstNameState, lastNameState, loading) })

    private fun validateFirstName(firstName: String) =
        if (firstName == initialFirstName) UserNameState.VerificationState.Unverified.INSTANCE else userNameValidator.validate(
            firstName
        )

    private fun validateLastName(lastName: String) =
        if (lastName == initialLastName) UserNameState.VerificationState.Unverified.INSTANCE else userNameValidator.validateLength(
            lastName
        )

    // Set at once, not posted: init and quick edits set both names in a row, and a posted value
    // would be read back stale, dropping the other name.
    fun setLastName(lastName: String) =
        state.setValue(state.value.run { copy(firstNameState, UserNameState(lastName, validateLastName(lastName), false), isNameSaving) })

    fun setFirstName(firstName: String) =
        state.setValue(state.value.run { copy(UserNameState(firstName, validateFirstName(firstName), false), lastNameState, isNameSaving) })


    fun onNextClick() {
        setLoading(true)

        // The lambda reads state when the repository runs the builder, not when the lambda is
        // created, so it uses the names held at that moment.
        val applyNames: UserModel.UserModelBuilder.() -> Unit = {
            draftName = state.value.firstNameState.name.trim()
            draftLastName = state.value.lastNameState.name.trim()
        }

        launch {
            // With no current order nothing is saved and loading is reset.
            val currentUserOrder = userRepository.getCurrentOrder() ?: run {
                withContext(Dispatchers.Main) {
                    setLoading(false)
                }
                return@launch
            }
            // For example, if the current order's userId is 42 and this screen edits user 42, the
            // names go into the order; if it edits user 7, user 7's profile is updated through the
            // other repository.
            var result = if (currentUserOrder.userId == userId) {
                userRepository.buildOrder(applyNames)
            } else {
                contactRepository.updateProfile(userId, applyNames)
            }

            // On success, saving is never cleared; the exit event ends the flow.
            if (result.isSuccess) {
                requireNotNull(result.value)
                events.enqueue(ExitEvent.INSTANCE)
            }
            if (!result.isSuccess) {
                val error = requireNotNull(result.errorOrNull())
                withContext(Dispatchers.Main) {
                    setLoading(false)
                }
                handleError(error)
            }
        }
    }

}
