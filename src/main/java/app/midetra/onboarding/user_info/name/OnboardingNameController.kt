package app.midetra.onboarding.user_info.name

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import app.midetra.R
import app.midetra.events2.AlertContent
import app.midetra.onboarding.ControllerContract
import app.midetra.onboarding.OnboardingBaseController
import app.midetra.onboarding.ValidationFieldBinder
import app.midetra.onboarding2.BaseOnboardingViewModel
import app.midetra.onboarding2.SetUserInfoViewModel
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.BaseViewModel
import app.midetra.screens.base.getString
import app.midetra.screens.base.sharedViewModel
import app.midetra.screens.base.viewModel
import app.midetra.username.UserNameState
import app.midetra.util.TextWatcherAdapter
import app.midetra.util.setTextIfChanged
import com.bluelinelabs.conductor.ControllerChangeHandler
import io.magic.common.util.KeyboardUtils
import io.magic.views.MagicAnimatedButton
import io.magic.views.MagicEditText

/**
 * Shows the onboarding name step. Each keystroke goes to OnboardingNameViewModel, which validates
 * it and publishes a UserNameState. applyState then renders that state in the text field, the next
 * button and the validation binder. Next hides the keyboard and starts the save. When the view
 * model reports success with an AvatarFallbackState event, handleEvent asks the shared navigator
 * to route onward.
 */
class OnboardingNameController :
    OnboardingBaseController(R.layout.controller_onboarding_name, "OnboardingNameController"),
    ControllerContract {

    private val onboardingViewModel by viewModel<OnboardingNameViewModel>()
    private val navigator by sharedViewModel<SetUserInfoViewModel>()

    override val titleResId: Int = R.string.name

    override val viewModel: BaseViewModel
        get() = onboardingViewModel

    override val baseOnboardingViewModel: BaseOnboardingViewModel
        get() = onboardingViewModel

    override val avatarAnchorView: View
        get() = view!!.findViewById<MagicEditText>(R.id.onboarding_validatable_field)

    override val headerAnchorView: View
        get() = view!!.findViewById<MagicEditText>(R.id.onboarding_validatable_field)

    override fun navigateTo(
        controller: BaseController,
        handler: ControllerChangeHandler?
    ) {
    }

    override fun observeDefaultEvents() {
        super.observeDefaultEvents()
        // The safe cast drops any value that is not a UserNameState, so applyState only ever sees
        // a real state.
        onboardingViewModel.nameState.observe(
            this,
            Observer {
                (it as? UserNameState)?.let(::applyState)
            }
        )
    }

    private fun applyState(state: UserNameState) {
        view!!.findViewById<MagicEditText>(R.id.onboarding_validatable_field)
            .setTextIfChanged(state.name)
        view!!.findViewById<MagicEditText>(R.id.onboarding_validatable_field)
            .isEnabled = !state.isNameSaving
        // Next is enabled only for a Valid name that is not saving. For example, Valid with
        // isNameSaving false enables it, while TooLong or Empty disables it.
        view!!.findViewById<MagicAnimatedButton>(R.id.onboarding_name_next_button).isEnabled =
            state.verificationState is UserNameState.VerificationState.Valid && !state.isNameSaving
        fields?.applyState(state.verificationState.toValidationState())
    }

    /**
     * Only TooLong produces an error message. Valid, Empty, Unverified and any other state show
     * the field as normal, so an empty name disables next without showing an error.
     */
    private fun UserNameState.VerificationState.toValidationState(): ValidationFieldBinder.FieldState {
        return when (this) {
            is UserNameState.VerificationState.Invalid.TooLong -> {
                ValidationFieldBinder.FieldState.Error(getString(R.string.nickname_validation_max_length))
            }
            is UserNameState.VerificationState.Valid,
            UserNameState.VerificationState.Invalid.Empty.INSTANCE,
            UserNameState.VerificationState.Unverified.INSTANCE -> {
                ValidationFieldBinder.FieldState.Normal.INSTANCE
            }
            else -> ValidationFieldBinder.FieldState.Normal.INSTANCE
        }
    }

    override fun onViewReady(view: View) {
        super.onViewReady(view)
        conductorActivity.showProgress()
        // The header back button is hidden, which matches handleBack consuming every back press.
        view.findViewById<ImageView>(R.id.registration_header_back_button).visibility = View.GONE
        view.findViewById<MagicEditText>(R.id.onboarding_validatable_field).hint =
            getString(R.string.profile_screen_name_placeholder)
        setupListeners()
    }

    override fun handleEvent(event: AlertContent) {
        super.handleEvent(event)
        when (event) {
            is AvatarFallbackState -> {
                navigator.routeFromProfile()
            }
        }
    }

    override fun handleBack(): Boolean = true

    private fun setupListeners() {
        view!!.findViewById<MagicEditText>(R.id.onboarding_validatable_field).addTextChangedListener(
            object : TextWatcherAdapter() {
                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Every edit, including deletions, replaces the whole state with a freshly
                    // validated one.
                    onboardingViewModel.onNameChanged(s.toString())
                }
            }
        )
        view!!.findViewById<MagicAnimatedButton>(R.id.onboarding_name_next_button).setOnClickListener {
            // The keyboard is hidden before the save starts, while the loading state disables the
            // field.
            KeyboardUtils.hideKeyboard(view!!.findViewById<MagicEditText>(R.id.onboarding_validatable_field))
            onboardingViewModel.onNextClick()
        }
    }

    companion object
}
