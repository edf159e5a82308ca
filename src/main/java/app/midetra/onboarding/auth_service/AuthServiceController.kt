/*
 * Shows a sign-in screen with a camera-driven avatar preview, one button per external sign-in
 * provider and a phone-login button. All button clicks are merged into one debounced flow. A
 * provider click records that provider's accountName in platformAuthInProgress, runs its signIn
 * and hands the result to the view model through handleAuthResult. The recorded name decides which
 * provider's onActivityResult value is used and which provider onContextAvailable leaves signed
 * in. View-model state drives the avatar bundles and the progress indicator.
 */
package app.midetra.onboarding.auth_service

import android.content.Context
import android.content.Intent
import android.util.Size
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import androidx.core.view.ViewCompat

import app.midetra.R
import app.midetra.avatars.MagicCamera
import app.midetra.avatars.camera.CameraFeedListener
import app.midetra.avatars.camera.YuvFrame
import app.midetra.data.model.AvatarBundle
import app.midetra.domain.model.AppError
import app.midetra.domain.model.Result
import app.midetra.face_scan.AvatarSurface
import app.midetra.home2.HomeController
import app.midetra.onboarding.user_info.contacts.ContactsController
import app.midetra.screens.base.ArgumentDelegate
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.BaseViewModel
import app.midetra.screens.base.asTransaction
import app.midetra.screens.base.getDip
import app.midetra.util.SignInProvider
import app.midetra.util.providers.ActivityItemsSource
import app.midetra.screens.base.viewModel

import com.bluelinelabs.conductor.ControllerChangeHandler

import io.magic.common.util.clicks
import io.magic.common.util.debounce

import kotlinx.android.synthetic.main.controller_auth_service.*
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class AuthServiceController : BaseController(R.layout.controller_auth_service, "AuthServiceController"), KoinComponent {

    /**
     * Bundle last queued to the avatar surface; renderState compares against it so the same bundle
     * is not sent twice.
     */
    private var currentUser: AvatarBundle? = null

    private val presenter: AuthServiceViewModel
            by viewModel {
                // The view model receives true when the argument already holds a non-empty
                // provider name, and false when it is empty or null.
                parametersOf(!platformAuthInProgress.isNullOrEmpty())
            }

    private val camera: MagicCamera by inject()

    /**
     * Built once per controller; the same provider instances serve the buttons, activity results
     * and sign-outs.
     */
    private val clients by lazy {
        get<ActivityItemsSource>().getItems(conductorActivity)
    }

    /**
     * Holds the accountName of the provider whose sign-in is under way; handleAuthResult resets it
     * to an empty string on every outcome except NotSupportedError.
     */
    private var platformAuthInProgress: String by ArgumentDelegate("AuthServiceController.PLATFORM_AUTH_IN_PROGRESS", String::class.java)

    override val viewModel: BaseViewModel get() = presenter

    override fun navigateTo(controller: BaseController, changeHandler: ControllerChangeHandler?) {
        // the contacts screen is opened on top of a fresh home backstack
        if (controller is ContactsController) {
            // setBackstack puts the last transaction on top, so Contacts is shown with Home under
            // it and this screen is dropped from the stack.
            setInitialBackstack()
        } else {
            pushController(controller)
        }
    }

    override fun observeDefaultEvents() {
        super.observeDefaultEvents()
        // States that are not AuthServiceState are ignored here.
        presenter.state.observe(this) {
            (it as? AuthServiceState)?.run(::renderState)
        }
    }

    override fun onViewReady(view: View) {
        super.onViewReady(view)
        setupFaceSurface()
        setupButtons()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every client is told about the result, but only the one matching platformAuthInProgress
        // has its returned value handled; the others' values are dropped.
        for (client in clients) {
            client.onActivityResult(requestCode, resultCode, data)
                .takeIf { platformAuthInProgress == client.accountName }
                ?.let { handleAuthResult(it as Result<SignInProvider.SignInResult>, client) }
        }
    }

    override fun onContextAvailable(context: Context) {
        super.onContextAvailable(context)
        for (client in clients) {
            // The provider still signing in is skipped so its pending sign-in is kept; every other
            // available provider is signed out.
            if (client.accountName == platformAuthInProgress) {
                continue
            } else if (client.isAvailable) {
                client.signOut()
            }
        }
    }

    override fun onDestroyView(view: View) {
        // Undoes setupFaceSurface: the observer added there is removed and the camera is stopped
        // under the same tag it was started with.
        lifecycle.removeObserver(camera)
        camera.stop(tag)
        super.onDestroyView(view)
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        // Clearing it makes renderState push the bundle again after the view comes back.
        currentUser = null
    }

    // private methods

    private fun createButtonLayoutParams() = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT).apply {
        gravity = Gravity.CENTER
        topMargin = getDip(8)
        bottomMargin = getDip(8)
    }

    private fun setInitialBackstack() {
        router.setBackstack(listOf(
                HomeController().asTransaction(),
                ContactsController().asTransaction()
        ), null)
    }

    /**
     * Success sends the token and account name to the view model. On failure, cancelled and
     * not-supported errors are not reported; for any other error the UnknownError cause is
     * reported when it is an Exception, then loading is hidden. The result is returned unchanged.
     */
    private fun handleAuthResult(it: Result<SignInProvider.SignInResult>, client: SignInProvider) = with(it) {
        if (isSuccess) {
            presenter.platformSignIn(
                    (requireNotNull(getOrNull()) as SignInProvider.SignInResult).token,
                    client.accountName
            )
        }
        if (!isSuccess) {
            requireNotNull(errorOrNull()).run {
                if (this !is AppError.CancelledError && this !is AppError.NotSupportedError) {
                    ((this as AppError.UnknownError).cause as? Exception)?.let { err ->
                        err.printStackTrace()
                        presenter.reportError(err, client.accountName)
                    }
                }
            }
            presenter.hideLoading()
        }
        // A not-supported result keeps platformAuthInProgress set; success and all other errors
        // clear it, so later activity results are no longer routed to that provider.
        if (errorOrNull() is AppError.NotSupportedError) {
            // do nothing
        } else {
            platformAuthInProgress = ""
        }
        it
    }

    // private render state

    private fun renderState(state: AuthServiceState) {
        // A null bundle leaves the surface as it is and does not touch currentUser.
        if (state.avatarBundle != currentUser) {
            state.avatarBundle?.run {
                val surface = auth_service_avatar
                if (ViewCompat.isAttachedToWindow(surface)) {
                    surface.queueEvent {
                        surface.setBundles(baseBundle, attributesBundle, colorsBundle)
                    }
                    currentUser = this
                } else {
                    // When the surface is not yet attached, the bundles are queued on its first
                    // attach; the listener removes itself so this runs once, and currentUser is
                    // set only then.
                    surface.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                        override fun onViewDetachedFromWindow(view: View) {
                        }

                        override fun onViewAttachedToWindow(v: View) {
                            surface.removeOnAttachStateChangeListener(this)
                            (v as AvatarSurface).queueEvent {
                                v.setBundles(baseBundle, attributesBundle, colorsBundle)
                            }
                            currentUser = this@run
                        }
                    })
                }
            }
        }
        if (state.isAuthProgress) {
            showProgress()
        } else {
            hideProgress()
        }
    }

    // private setup

    private fun setupButtons() {
        // Each client builds its own button, which is added to the container in client order with
        // 8dp vertical margins and turned into a click flow tagged with that client.
        val buttonsClicks = clients.asSequence()
                .map {
                    it to it.createView(requireNotNull(activity)).apply {
                        layoutParams = createButtonLayoutParams()
                    }
                }
                .onEach { (_, button) ->
                    auth_service_buttons.addView(button)
                }
                .map { (client, button) ->
                    button.clicks().map { AuthState.PlatformClient(client) }
                }
                .toList()
        (buttonsClicks + listOf(auth_service_enter_by_phone
                .clicks().map { AuthState.Idle }))
                .merge()
                .debounce()
                .onEach {
                    // The phone button (Idle) returns to phone login; a provider button starts
                    // that provider's sign-in.
                    when (it) {
                        AuthState.Idle -> {
                            presenter.returnToPhoneLogin()
                        }
                        is AuthState.PlatformClient -> {
                            signIn(it.client)
                        }
                    }
                }
                .launchIn(this)
    }

    private fun setupFaceSurface() {
        lifecycle.addObserver(camera)
        auth_service_avatar.setFixedSize(true)
        // Only preview-size changes are used, to size the avatar surface; frames and stop events
        // are ignored. The controller tag ties this start to the stop in onDestroyView.
        camera.start(true,
                false,
                object : CameraFeedListener {
                    override fun onCameraStopped() = Unit

                    override fun onFrame(frame: YuvFrame, useMLKit: Boolean) = Unit

                    override fun onPreviewSizeChanged(previewSize: Size, previewFps: Float) {
                        // Safe call, since the synthetic view can be null when the callback
                        // arrives.
                        auth_service_avatar?.setSurfaceSize(previewSize, previewFps)
                    }
                },
                auth_service_avatar.getTrackingListener(),
                null,
                tag
        )
    }

    private fun signIn(client: SignInProvider) {
        presenter.showLoading()
        // Loading is shown before the coroutine starts; the provider name is stored before signIn
        // so an activity result arriving during the flow is matched to this provider.
        launch {
            platformAuthInProgress = client.accountName
            client.signIn(
                    conductorActivity
            ).let { handleAuthResult(it, client) }
        }
    }

    /**
     * Tags each merged click with where it came from so one collector can handle both kinds of
     * button.
     */
    private sealed class AuthState {

        object Idle : AuthState()

        data class PlatformClient(
                val client: SignInProvider
        ) : AuthState()
    }

    companion object {

    }
}
