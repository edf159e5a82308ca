/*
 * Drives the onboarding help screen, where the user enters an email and a message to send as
 * feedback. Each keystroke goes through a text watcher to helpViewModel, and the state it
 * publishes is observed in observeDefaultEvents and drawn by renderState. renderState shows or
 * hides the field errors and enables the send button. onViewReady re-anchors the arrow, wires the
 * listeners and sets up auto-scrolling while the cursor stays at the end of the message.
 */
package app.midetra.onboarding.help

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.midetra.R
import app.midetra.onboarding.OnboardingBaseController
import app.midetra.onboarding.ValidationFieldBinder
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.BaseViewModel
import app.midetra.screens.base.getString
import app.midetra.screens.base.viewModel
import app.midetra.onboarding2.BaseOnboardingViewModel
import app.midetra.util.TextWatcherAdapter
import com.bluelinelabs.conductor.ControllerChangeHandler
import io.magic.common.util.KeyboardUtils
import io.magic.common.util.dismissKeyboard
import kotlinx.android.synthetic.main.controller_onboarding_help.*
import org.koin.core.parameter.parametersOf

class OnboardingHelpController(bundle: Bundle?) : OnboardingBaseController(
    R.layout.controller_onboarding_help,
    "OnboardingHelpController",
    bundle
) {

    /**
     * The phone string stored in the arguments under "phone_key" is handed to the view model as
     * its constructor parameter.
     */
    private val helpViewModel: OnboardingHelpViewModel by viewModel(
        parameters = { parametersOf(args.getString("phone_key")) }
    )

    override val titleResId = R.string.feedback_title

    /**
     * Both this property and baseOnboardingViewModel expose the same helpViewModel instance.
     */
    override val viewModel = helpViewModel

    /**
     * The binders are lazy, so they are built on first use from renderState rather than when the
     * controller is constructed.
     */
    private val emailInput by lazy {
        ValidationFieldBinder(
            onboarding_help_email,
            onboarding_help_email_info
        )
    }
    private val emailError by lazy {
        ValidationFieldBinder.FieldState.Error(getString(R.string.enter_valid_email))
    }

    private val messageInput by lazy {
        ValidationFieldBinder(
            onboarding_help_message,
            onboarding_help_message_info
        )
    }
    private val messageError by lazy {
        ValidationFieldBinder.FieldState.Error(getString(R.string.describe_your_issue))
    }

    private fun renderState(state: OnboardingHelpState) {
        // Email
        emailInput.applyState(
            when {
                // The error appears only after a check has finished: typing "a@" sets
                // isEmailVerificationProcess, so the field stays normal. About a second later the
                // flag clears with isValid false, and the error shows.
                !state.emailState.isValid && !state.emailState.value.isEmpty() && !state.isEmailVerificationProcess
                -> emailError
                else
                -> ValidationFieldBinder.FieldState.Normal.INSTANCE
            }
        )
        // Message
        messageInput.applyState(
            when {
                // Empty text stays normal, but a blank message such as "   " is non-empty and
                // invalid, so it shows the error.
                !state.messageState.isValid && !state.messageState.value.isEmpty()
                -> messageError
                else
                -> ValidationFieldBinder.FieldState.Normal.INSTANCE
            }
        )

        val button = onboarding_help_send_button
        // During the email debounce window, emailState.isValid still holds the result of the
        // previous check.
        button.isEnabled = state.emailState.isValid && state.messageState.isValid
    }

    override val baseOnboardingViewModel: BaseOnboardingViewModel get() = helpViewModel

    /**
     * Both fields drop the keyboard before the base class pops the screen.
     */
    override fun popCurrentIfNotEmpty(): Boolean {
        onboarding_help_message.dismissKeyboard()
        onboarding_help_email.dismissKeyboard()
        return super.popCurrentIfNotEmpty()
    }

    override val avatarAnchorView: View
        get() = onboarding_help_description

    override val headerAnchorView: View
        get() = onboarding_help_description

    override fun onViewReady(view: View) {
        super.onViewReady(view)

        val arrow = onboarding_arrow
        arrow.setImageResource(R.drawable.ic_arrow_down_transition)
        (arrow.layoutParams as ConstraintLayout.LayoutParams)
            .apply {
                // The end margins are captured here and written back after re-anchoring, so they
                // survive the constraint change.
                val margin = marginEnd
                val goneMargin = goneEndMargin
                // The arrow's end is pinned to the container's end, and its endToStart link is
                // cleared.
                endToEnd = R.id.onboarding_help_container
                endToStart = ConstraintLayout.LayoutParams.UNSET
                marginEnd = margin
                goneEndMargin = goneMargin
            }.also { params ->
                // Apply changes
                arrow.layoutParams = params
            }

        onboarding_help_send_button
            .setOnClickListener {
                // The keyboard is hidden before sending; the view model then closes the screen.
                KeyboardUtils.hideKeyboard(view)
                helpViewModel.onSendClick()
            }

        onboarding_help_email
            .addTextChangedListener(
                object : TextWatcherAdapter() {
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        helpViewModel.onEmailChanged(s.toString())
                    }
                }
            )

        // This flag is shared by the message watcher, which sets it, and the layout listener,
        // which reads it.
        var scroll = true
        onboarding_help_message
            .addTextChangedListener(
                object : TextWatcherAdapter() {
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        // With 10 characters and the cursor at 10 the flag is true; editing in the
                        // middle makes it false, so the view no longer jumps to the bottom.
                        scroll = s.length == onboarding_help_message?.selectionEnd
                        helpViewModel.onMessageChanged(s.toString())
                    }
                }
            )

        // Scroll down on layout changes while the cursor is at the end of the message
        onboarding_help_container
            .addOnLayoutChangeListener { _, _, top, _, bottom, _, _, _, _ ->
                if (scroll) {
                    // The scroll offset is the container's new height (bottom minus top).
                    onboarding_help_scroll
                        .scrollTo(/* x = */0, /* y = */bottom - top)
                }
            }
    }

    /**
     * The change handler is ignored, and the controller is always pushed.
     */
    override fun navigateTo(controller: BaseController, handler: ControllerChangeHandler?) =
        pushController(controller)

    override fun observeDefaultEvents() {
        super.observeDefaultEvents()

        // Only values that are OnboardingHelpState are rendered; any other value is skipped.
        helpViewModel.state.observe(this) {
            (it as? OnboardingHelpState)?.let { state -> renderState(state) }
        }
    }

    companion object

}
