/*
 * Runs the phone-number step of onboarding. It turns each EnterMobileViewState into the country
 * code label, the phone field text and the field's validation state, and sends clicks and the IME
 * Done action to the view model. Edits pass through a PhoneNumberTextWatcher and on to
 * viewModel.onPhoneChanged. New states come back through handleViewState, which rewrites the field
 * only when its text differs. While authState is Finished, showProgress disables the inputs and
 * handleBack consumes back presses.
 */
package app.midetra.onboarding.mobile

import android.annotation.SuppressLint
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import app.midetra.R
import app.midetra.domain.model.AppError
import app.midetra.onboarding.OnboardingBaseController
import app.midetra.onboarding.ValidationFieldBinder
import app.midetra.onboarding2.BaseOnboardingViewModel
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.BaseViewModel
import app.midetra.screens.base.ScreenTransitions
import app.midetra.screens.base.getString
import app.midetra.screens.base.viewModel
import app.midetra.util.FormatUtils
import com.bluelinelabs.conductor.ControllerChangeHandler
import io.magic.common.util.KeyboardUtils
import io.magic.common.util.clicks
import io.magic.common.util.debounce
import io.magic.common.util.dp
import java.util.Locale
import kotlinx.android.synthetic.main.controller_enter_mobile.*
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class EnterMobileController : OnboardingBaseController(R.layout.controller_enter_mobile, "EnterMobileController") {

	companion object

	/**
	 * Written only by setInputsEnabled, so it is false between showProgress and hideProgress;
	 * handleBack reads it to block back navigation during that time.
	 */
	private var inputsEnabled = true
	override val titleResId: Int = R.string.phone_number
	/**
	 * Starts with the device country and is switched to the state's localeCode on every view
	 * state.
	 */
	private val phoneFormatter = PhoneNumberTextWatcher(Locale.getDefault().country)
	override val viewModel: EnterMobileViewModel by viewModel()

	/**
	 * Hides the keyboard and clears focus before pushing, and always uses a fade transition,
	 * ignoring the handler argument.
	 */
	override fun navigateTo(controller: BaseController, handler: ControllerChangeHandler?) {
		view?.let {
			KeyboardUtils.hideKeyboard(it)
			it.clearFocus()
		}
		conductorActivity.pushController(controller, ScreenTransitions.FadeTransition.create())
	}

	override val baseOnboardingViewModel: BaseOnboardingViewModel
		get() = viewModel

	override val avatarAnchorView: View
		get() = enter_mobile_code

	override val headerAnchorView: View
		get() = enter_mobile_code

	/**
	 * Moves the field's start constraint from its start-to-start anchor to the end of the country
	 * code view, with an 8dp gap, so the code and the number share one row; the cast requires a
	 * ConstraintLayout parent.
	 */
	override fun bindRegistrationHeader() {
		super.bindRegistrationHeader()
		onboarding_validatable_field?.apply {
			layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
				startToStart = ConstraintLayout.LayoutParams.UNSET
				startToEnd = enter_mobile_code.id
				marginStart = conductorActivity.dp(8)
			}
			inputType = InputType.TYPE_CLASS_PHONE
			hint = getString(R.string.enter)
			setOnEditorActionListener { _, action, _ ->
				if (action == EditorInfo.IME_ACTION_DONE) {
					viewModel.submitPhone()
					return@setOnEditorActionListener true
				}
				return@setOnEditorActionListener false
			}
			addTextChangedListener(object : TextWatcher {
				override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

				}

				override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

				}

				// Next is enabled only for non-blank text, and any edit puts the field back to
				// Normal, clearing a shown error until the next state arrives.
				override fun afterTextChanged(s: Editable?) {
					enter_mobile_next_button?.isEnabled = !(s == null || s.isBlank())
					fields?.applyState(ValidationFieldBinder.FieldState.Normal.INSTANCE)
				}

			})
		}
	}

	override fun observeDefaultEvents() {
		super.observeDefaultEvents()
		viewModel.viewState.observe(this, Observer {
			(it as? EnterMobileViewState)?.let { state ->
				handleViewState(state)
			}
		})
	}

	override fun onViewReady(view: View) {
		super.onViewReady(view)

		setupButtons()

		onboarding_validatable_field.apply {
			addTextChangedListener(phoneFormatter)
			addTextChangedListener(object : TextWatcher {
				override fun afterTextChanged(editable: Editable?) {
					// A null Editable is forwarded as null rather than an empty string.
					viewModel.onPhoneChanged(editable?.toString())
				}

				override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

				override fun onTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}
			})
		}

		// The header label starts where the country code view starts
		val lp = registration_header_label.layoutParams as ConstraintLayout.LayoutParams
		lp.startToStart = enter_mobile_code.id
		registration_header_label.layoutParams = lp
	}

	override fun showProgress() {
		super.showProgress()
		setInputsEnabled(false)
	}

	override fun hideProgress() {
		super.hideProgress()
		setInputsEnabled(true)
	}

	/**
	 * Returning true consumes the back press, so the user cannot leave while inputs are locked.
	 */
	override fun handleBack(): Boolean {
		return if (inputsEnabled)
			super.handleBack()
		else
			true
	}


	@SuppressLint("SetTextI18n")
	private fun handleViewState(state: EnterMobileViewState) {
		val countryCode = state.countryCode; val isoCode = state.localeCode; val phone = state.phoneNumber; val authState = state.authState
		// The locale is updated before setPhoneText so the formatter uses the new country when the
		// text change fires its watchers.
		phoneFormatter.setLocale(isoCode)
		enter_mobile_code.text = "${FormatUtils.toFlagEmoji(isoCode)} $countryCode"
		// setText fires onPhoneChanged, which produces a new state with the same text; the
		// equality check in setPhoneText stops that from looping.
		setPhoneText(phone)
		showValidation(authState)
		// Only Finished shows progress; every other state, including Failure, hides it and
		// re-enables the inputs.
		if (authState is AuthState.Finished)
			showProgress()
		else
			hideProgress()
	}

	@JvmName("applyInputsEnabled") private fun setInputsEnabled(enabled: Boolean) {
		inputsEnabled = enabled
		enter_mobile_code.isEnabled = enabled
		enter_mobile_disclaimer.isEnabled = enabled
		// Even when enabling, Next stays off for a blank field, matching the rule in the text
		// watcher.
		enter_mobile_next_button.isEnabled = enabled && !onboarding_validatable_field?.text.isNullOrBlank()
		onboarding_validatable_field.isEnabled = enabled
		registration_header_back_button.isEnabled = enabled
	}

	private fun setupButtons() {
		// Each click stream is collected in this controller via launchIn(this).
		enter_mobile_code.clicks().debounce()
			.onEach { viewModel.navigateToVerification() }
			.launchIn(this)
		enter_mobile_next_button.clicks().debounce()
			.onEach {
				viewModel.submitPhone()
			}
			.launchIn(this)
		enter_mobile_disclaimer.clicks().debounce()
			.onEach { viewModel.navigateToMain() }
			.launchIn(this)
	}

	/**
	 * Skips writing while the field is disabled, and puts the cursor at the end after a replace so
	 * typing continues after the last digit.
	 */
	private fun setPhoneText(phone: String) {
		onboarding_validatable_field?.apply {
			if (isEnabled && phone != text.toString()) {
				setText(phone)
				setSelection(requireNotNull(text).length)
			}
		}
	}

	/**
	 * Finished and all non-failure states map to Normal; fields may be null, in which case nothing
	 * is applied.
	 */
	private fun showValidation(state: AuthState) {
		val validationState = when (state) {
			is AuthState.Failure -> mapInputToError(state)
			is AuthState.Finished -> ValidationFieldBinder.FieldState.Normal.INSTANCE
			else -> ValidationFieldBinder.FieldState.Normal.INSTANCE
		}
		fields?.applyState(validationState)
	}

	/**
	 * Example: an Error holding TooShortPhoneError gives Error(error_too_short). ConnectionError
	 * keeps the field Normal, so no message appears under it. Any unlisted AppError gives
	 * random_error, and any other Failure subtype gives error_phone_number_not_valid.
	 */
	private fun mapInputToError(failure: AuthState.Failure): ValidationFieldBinder.FieldState {
		return when (failure) {
			is AuthState.Failure.Error -> {
				when (failure.error) {
					is AppError.PhoneError.NotMobileNumberPhoneError -> ValidationFieldBinder.FieldState.Error(getString(R.string.error_landline_number))
					is AppError.PhoneError.TooLongPhoneError -> ValidationFieldBinder.FieldState.Error(getString(R.string.error_too_long))
					is AppError.PhoneError.TooShortPhoneError -> ValidationFieldBinder.FieldState.Error(getString(R.string.error_too_short))
					is AppError.ConnectionError -> ValidationFieldBinder.FieldState.Normal.INSTANCE
					else -> ValidationFieldBinder.FieldState.Error(getString(R.string.random_error))
				}
			}
			else -> {
				ValidationFieldBinder.FieldState.Error(getString(R.string.error_phone_number_not_valid))
			}
		}
	}

}
