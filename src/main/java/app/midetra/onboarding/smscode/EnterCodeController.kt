/*
 * Runs the onboarding screen where the user enters a four-digit SMS code. Each digit field moves
 * focus forward when typed into and back on delete. Once the last field holds a full code, the
 * joined digits go to the view model for confirmation. The first four-character value from the
 * repository's event stream fills the fields automatically. View-model state drives the call-me
 * button, its countdown and the progress indicator, and alert events clear the fields or ask the
 * user to confirm a call. Moving to contacts plays a staggered exit animation and then replaces
 * the backstack.
 */
package app.midetra.onboarding.smscode

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.animation.addListener
import androidx.core.text.toSpannable
import androidx.core.view.children
import androidx.lifecycle.Observer
import app.midetra.R
import app.midetra.onboarding.OnboardingBaseController
import app.midetra.onboarding2.BaseOnboardingViewModel
import app.midetra.onboarding.user_info.contacts.ContactsController
import app.midetra.entercode.navigation.EnterCodeNavigator
import app.midetra.onboarding.help.OnboardingHelpController
import app.midetra.events2.AlertContent
import app.midetra.events2.Alert
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.BaseViewModel
import app.midetra.screens.base.ScreenTransitions
import app.midetra.screens.base.asTransaction
import app.midetra.screens.base.showAlert
import app.midetra.screens.base.viewModel
import app.midetra.home2.HomeController
import app.midetra.m.session.NetworkEvents as Repo
import com.bluelinelabs.conductor.ControllerChangeHandler
import io.magic.common.NetworkTime
import io.magic.common.TimeFormatter
import io.magic.common.util.clicks
import io.magic.common.util.KeyboardUtils
import io.magic.common.util.closeKeyboard
import io.magic.common.util.debounce
import io.magic.common.util.dipIntToPx
import io.magic.common.util.hideKeyboard
import io.magic.common.util.jobDelegate
import io.magic.common.util.safeGetString
import kotlinx.android.synthetic.main.controller_enter_code.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class EnterCodeController(args: Bundle) : OnboardingBaseController(
    R.layout.controller_enter_code,
    "auth_code_verification",
    args
),
    KoinComponent {
    /**
     * Built from the "registration_id" argument, which may be null, and the phone number declared
     * below.
     */
    override val viewModel: EnterCodeViewModel by viewModel { parametersOf(args.getString("registration_id"), phoneNumber) }
    private val repository: Repo by inject()

    /**
     * Falls back to an empty string when the arguments lack "phone_number". The description span
     * and the phone-check alert then use that empty value.
     */
    private val phoneNumber: String = args.getString("phone_number") ?: ""

    /**
     * Set in onViewReady in first-to-last digit order. Its size of four is the code length that
     * the last field's watcher and the SMS filter both require.
     */
    private var codeInputs: List<EditText> = emptyList()

    override val titleResId: Int = R.string.code

    private var authJob: Job? by jobDelegate()

    private var callMeTimerJob: Job? by jobDelegate()

    override val baseOnboardingViewModel: BaseOnboardingViewModel
        get() = viewModel

    /**
     * Only ContactsController and OnboardingHelpController are handled, and any other controller
     * is ignored. The contacts path resets the backstack whether the animation ends or is
     * cancelled, so navigation still happens if the animation is interrupted.
     */
    override fun navigateTo(controller: BaseController, changeHandler: ControllerChangeHandler?) {
        when (controller) {
            is ContactsController -> {
                KeyboardUtils.hideKeyboard(enter_code_digit4)
                playDismissAnimation().addListener(
                    onEnd = { resetBackstack() },
                    onCancel = { resetBackstack() }
                )
            }
            is OnboardingHelpController -> conductorActivity.pushController(controller, ScreenTransitions.fadeTransition())
        }
    }

    /**
     * Every direct child of the root view slides up 150dp, fades out and shrinks to 80%. Start
     * delays grow by 50ms per index, so with three children the last one starts at 100ms. The set
     * is returned already started so the caller can attach end listeners.
     */
    private fun playDismissAnimation(): Animator {
        return AnimatorSet().apply {
            val viewsToAnimate = (view as ViewGroup).children.filter { true }
            val animators = viewsToAnimate.mapIndexed { index, view ->
                ObjectAnimator.ofPropertyValuesHolder(
                    view,
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -view.context.dipIntToPx(150).toFloat()),
                    PropertyValuesHolder.ofFloat(View.ALPHA, 0f),
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 0.8f),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.8f)
                ).apply { startDelay = index * 50L }
            }.toList()
            playTogether(animators)
            // A duration set on the AnimatorSet overrides each child animator, so each child runs
            // for 150ms after its own delay.
            duration = 150
        }.also { it.start() }
    }

    /**
     * Replaces the whole stack with home under contacts, so pressing back on contacts returns to
     * home instead of this code screen.
     */
    private fun resetBackstack() {
        router.setBackstack(
            listOf(
                HomeController().asTransaction(),
                ContactsController().asTransaction()
            ),
            null
        )
    }

    /**
     * The base handler runs first. An invalid code empties all digits and refocuses the first
     * field. The navigator event shows a phone-check alert that wires confirmation to
     * onCallMeConfirmed and the other choice to navigateBack.
     */
    override fun handleEvent(event: AlertContent) {
        super.handleEvent(event)
        when (event) {
            is Alert.Info.InvalidSmsCode -> {
                clearCodeFields()
            }
            is EnterCodeNavigator -> {
                showAlert(
                    Alert.PhoneCheck(phoneNumber,
                        viewModel::onCallMeConfirmed,
                        viewModel::navigateBack
                    )
                )
            }
        }
    }

    override fun onViewReady(view: View) {
        super.onViewReady(view)
        codeInputs = listOf(enter_code_digit1, enter_code_digit2, enter_code_digit3, enter_code_digit4)

        val codeSentText = enter_code_description
        val codeSentTo = codeSentText.context.safeGetString(R.string.code_sent_to).orEmpty()
        val spannable = codeSentTo.format(phoneNumber).toSpannable()
        val boldSpan = StyleSpan(Typeface.BOLD)
        // the phone number is bolded: it starts where the number appears in the formatted text
        val prefixLength = spannable.indexOf(phoneNumber).coerceAtLeast(0)
        // With a hypothetical formatted text "Code sent to +123", indexOf gives 13 and the bold
        // span covers 13..17. If the number is not found, indexOf's -1 is coerced to 0, so the
        // span starts at the beginning of the text.
        spannable.setSpan(boldSpan, prefixLength, prefixLength + phoneNumber.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        codeSentText.text = spannable

        codeInputs.forEachIndexed(action = { index, editText ->
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun afterTextChanged(s: Editable?) {}

                // A non-empty change in any field except the last moves focus to the next one. Any
                // change in the last field, deletions included, joins all four texts. Confirmation
                // fires only when the joined length equals the field count, so "1","2","3","4"
                // sends "1234" while a cleared field sends nothing.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    when {
                        !s.isNullOrEmpty() && index < codeInputs.size - 1 -> codeInputs[index + 1].requestFocus()
                        index == codeInputs.size - 1 -> {
                            val text = codeInputs
                                .map { it.text.toString() }
                                .reduce(String::plus)
                            if (text.length == codeInputs.size) {
                                viewModel.confirmAuthentication(text)
                            }
                        }
                    }
                }
            })
            editText.setOnKeyListener { _, key, event ->
                if (key == KeyEvent.KEYCODE_DEL) {
                    // Acts only on key-down. In a field after the first, it moves focus to the
                    // previous field. If the current field is already empty, it also clears the
                    // previous one, so pressing delete in an empty field erases the prior digit.
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        if (index > 0) {
                            codeInputs[index - 1].apply {
                                requestFocus()
                                val editedView = editText
                                if (editedView.text.isEmpty()) {
                                    // Clearing fires the previous field's watcher with empty text,
                                    // which neither moves focus nor confirms.
                                    setText("")
                                }
                            }
                        }
                    }
                }
                // Returning false leaves the key event unconsumed.
                false
            }
        })
        subscribeOnSmsCodeReceiver()
        setupButtons()
        focusFirstCodeField()
    }

    private fun subscribeOnSmsCodeReceiver() {
        // Values whose length differs from the field count are skipped. After the first matching
        // value, collection stops. Each character is placed in its field in order, and filling the
        // last field triggers confirmation through its text watcher.
        launch {
            repository.events()
                .filter { it.length == codeInputs.size }
                .take(1)
                .collect { code ->
                    codeInputs.forEachIndexed { index, codeInput ->
                        codeInput.setText(code[index].toString())
                    }
                }
        }
    }

    private fun setupButtons() {
        // Clicks are debounced. The help button closes the keyboard before asking the view model
        // to change the phone number.
        enter_code_call_me_button.clicks().debounce().onEach {
            viewModel.onCallMeClicked()
        }.launchIn(this)
        enter_code_help_button.clicks().debounce().onEach {
            closeKeyboard(activity)
            viewModel.changePhone(phoneNumber)
        }.launchIn(this)
    }

    private fun clearCodeFields() {
        // Clearing the last field runs its watcher, but the joined length is below four, so no
        // confirmation is sent.
        listOf(enter_code_digit1, enter_code_digit2, enter_code_digit3, enter_code_digit4).forEach { it.text?.clear() }
        focusFirstCodeField()
    }

    private fun focusFirstCodeField() {
        // Posting delays the keyboard request until the field's message queue runs it, after the
        // current setup code returns.
        enter_code_digit1.post {
            KeyboardUtils.showKeyboard(enter_code_digit1)
        }
    }

    override fun observeDefaultEvents() {
        super.observeDefaultEvents()
        // States of any other type are ignored. Every accepted state restarts the countdown from
        // its callMeAvailableDate.
        viewModel.viewState.observe(this, Observer<Any> { state ->
            (state as? EnterCodeViewState)?.let {
                enter_code_call_me_button.isEnabled = it.isCallMeAvailable
                launchCallMeTimer(it.callMeAvailableDate)
                if (it.isLoading) showProgress() else hideProgress()
            }
        })
    }

    override fun setupBackButton() {
        // take(1) means only the first tap on the header back button triggers onBackPressed.
        registration_header_back_button.clicks().take(1).onEach { activity?.onBackPressed() }.launchIn(this)
    }

    override val avatarAnchorView: View get() = enter_code_digit1
    override val headerAnchorView: View get() = enter_code_digit1

    @SuppressLint("SetTextI18n")
    private fun launchCallMeTimer(callMeAvailableDate: Long) {
        // Every 500ms the remaining time is recomputed against network time and shown after the
        // call_me label. When the remaining time reaches zero, the suffix is empty, the plain
        // label is written once, and the loop ends.
        callMeTimerJob = launch {
            while (isActive) {
                val formattedTime = formatCountdown(callMeAvailableDate - NetworkTime.getCurrentTime())
                enter_code_call_me_button?.let {
                    it.setText("${it.context.safeGetString(R.string.call_me).orEmpty()}$formattedTime")
                }
                if (formattedTime.isEmpty()) {
                    break
                }
                delay(500)
            }
        }
    }

    companion object {
        /**
         * Positive millis give a leading space followed by the short duration. Zero or negative
         * millis give an empty string, which the timer loop treats as its stop signal.
         */
        private fun formatCountdown(millis: Long): String {
            return if (millis > 0) " ${TimeFormatter.ShortDurationFormatter.format(millis)}" else ""
        }
    }

    override fun onDestroy() {
        authJob?.cancel()
        callMeTimerJob = null
        super.onDestroy()
    }
}
