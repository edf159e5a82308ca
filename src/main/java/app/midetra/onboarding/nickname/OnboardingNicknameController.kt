/*
 * Runs the nickname step of onboarding. Each edit in the input field is passed to
 * NicknameViewModel, and the next button submits the nickname. The view model's nicknameState
 * returns through renderState, which sets the enabled flags, maps the verification state to a
 * FieldState for the fields binder and applies a shimmer background once the nickname is verified.
 * An AvatarDefaultState event moves the shared SetUserInfoViewModel flow forward. The header back
 * button is hidden, and back presses are reported as handled.
 */
package app.midetra.onboarding.nickname

import android.graphics.Typeface
import android.text.InputType
import android.view.View
import android.widget.ImageView
import app.midetra.R
import app.midetra.nickname.NicknameViewModel
import app.midetra.nickname.UserNicknameState
import app.midetra.events2.AlertContent
import app.midetra.onboarding.ControllerContract
import app.midetra.onboarding.OnboardingBaseController
import app.midetra.onboarding.ValidationFieldBinder.FieldState
import app.midetra.onboarding2.BaseOnboardingViewModel
import app.midetra.onboarding2.SetUserInfoViewModel
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.getColor
import app.midetra.screens.base.getDimen
import app.midetra.screens.base.getString2
import app.midetra.screens.base.sharedViewModel
import app.midetra.screens.base.viewModel
import app.midetra.util.TextWatcherAdapter
import com.bluelinelabs.conductor.ControllerChangeHandler
import io.magic.views.MagicAnimatedButton
import io.magic.views.MagicEditText
import app.ui.drawable.ShimmerDrawable

class OnboardingNicknameController : OnboardingBaseController(R.layout.controller_onboarding_nickname,"OnboardingNicknameController"),ControllerContract
{
    override val viewModel: NicknameViewModel by viewModel<AvatarLoaderController>()
    private val navigator: SetUserInfoViewModel by sharedViewModel()
    // Built on first access, which happens in renderState once the view exists. The same drawable
    // instance is then reused for every later Verified render.
    private val fieldStyle by lazy {
        val style = ShimmerDrawable(conductorActivity)
        style.setBackgroundColor(getColor(R.color.dark5))
        style.setShimmerColor(getColor(R.color.dark20))
        style.cornerRadius = getDimen(R.dimen.onboarding_validatable_field_corner_radius).toFloat()
        style
    }
    override val titleResId:Int
        get()=R.string.nickname

    override fun onViewReady(view: View)
    {
        super.onViewReady(view)
        conductorActivity.showProgress()
        containerView!!.findViewById<ImageView>(R.id.registration_header_back_button).visibility = View.GONE
        setupInput()
    }

    override fun observeDefaultEvents()
    {
        super.observeDefaultEvents()
        // The safe cast skips any value that is not a UserNicknameState instead of throwing.
        viewModel.nicknameState.observe(this) { (it as? UserNicknameState)?.renderState() }
    }

    // This anchor and headerAnchorView both resolve to the same input field.
    override val avatarAnchorView: View get() = containerView!!.findViewById<MagicEditText>(R.id.onboarding_validatable_field)

    override val baseOnboardingViewModel: BaseOnboardingViewModel get() = viewModel

    override val headerAnchorView: View get() = containerView!!.findViewById<MagicEditText>(R.id.onboarding_validatable_field)

    override fun handleEvent(event: AlertContent)
    {
        // Base handling runs first. AvatarDefaultState then also advances the onboarding flow held
        // by the shared SetUserInfoViewModel.
        super.handleEvent(event)
        if(event is AvatarDefaultState){
            navigator.advanceFlow()
        }
    }

    private fun setupInput()
    {
        val input = containerView!!.findViewById<MagicEditText>(R.id.onboarding_validatable_field)
        input.addTextChangedListener(object:TextWatcherAdapter(){

            // Runs on every text change and sends the whole current text, not only the changed
            // part.
            override fun onTextChanged(s:CharSequence,start:Int,before:Int,count:Int)
            {
                viewModel.onNicknameChanged(s.toString())
            }
        })
        input.hint = getString2(R.string.create_your_nickname)
        // Combining the text class with the visible-password variation keeps characters visible
        // while asking keyboards not to offer suggestions.
        input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        // The visible-password variation switches the field to a monospace font, so the default
        // typeface is set again afterwards.
        input.typeface = Typeface.DEFAULT
        // Skipped when the fields binder is null.
        fields?.setDescription(getString2(R.string.nickname_validation_format_short))

        containerView!!.findViewById<MagicAnimatedButton>(R.id.onboarding_nickname_next_button).setOnClickListener {
            viewModel.submitNickname()
        }
    }

    private fun UserNicknameState.renderState()
    {
        val button = containerView!!.findViewById<MagicAnimatedButton>(R.id.onboarding_nickname_next_button)
        val input = containerView!!.findViewById<MagicEditText>(R.id.onboarding_validatable_field)
        val field = containerView!!.findViewById<MagicEditText>(R.id.onboarding_validatable_field)
        // The next button is enabled only while the state is Verified, the field holds non-blank
        // text and no save is in progress.
        button.isEnabled = verificationState == UserNicknameState.VerificationState.Verified.INSTANCE && (field.text?.isNotBlank())==true && isNicknameSaving.not()
        // The input stays locked while a save runs, so the text cannot change under a pending
        // submit.
        input.isEnabled = isNicknameSaving.not()
        fields?.applyState(verificationState.toFieldState())
        // Only the Verified state changes the background. Other states leave whatever background
        // the field already has.
        if(verificationState == UserNicknameState.VerificationState.Verified.INSTANCE) {
            val input = containerView!!.findViewById<MagicEditText>(R.id.onboarding_validatable_field)
            input.background = fieldStyle
        }
    }

    // Unchecked, Verified, Idle and Checking show no error. BusyNickname and InvalidNickname show
    // their own messages. Any other state gives an Error built with no message argument.
    private fun UserNicknameState.VerificationState.toFieldState(): FieldState
    {
        return when(this){
            UserNicknameState.VerificationState.Unchecked.INSTANCE,UserNicknameState.VerificationState.Verified.INSTANCE,UserNicknameState.VerificationState.Idle.INSTANCE,is UserNicknameState.VerificationState.Checking->FieldState.Normal.INSTANCE
            is UserNicknameState.VerificationState.NicknameError.BusyNickname->FieldState.Error(getString2(R.string.error_nickname_taken))
            is UserNicknameState.VerificationState.NicknameError.InvalidNickname->FieldState.Error(getString2(R.string.invalid_nickname))
            else->FieldState.Error()
        }
    }

    // Reporting back as handled keeps the user on this step when they press back.
    override fun handleBack(): Boolean
    {
        return true
    }

    override fun navigateTo(controller: BaseController,handler: ControllerChangeHandler?)
    {
    }

    companion object
}
