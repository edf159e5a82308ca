/*
 * Runs an asset loading screen that hosts a child router inside its own container and reacts to
 * view model events. onViewReady shows the blank loading state, creates the child router and
 * registers a listener that, once the child backstack is empty, restores system UI and reports the
 * removed controller's "is_update_succeed" flag to the view model. GoToNextScreen events restore
 * the faces background and push the destination onto that child router; IdleState returns to the
 * blank state and ExitEvent pops. navigateTo depends on onViewReady having run first, because it
 * throws while the router is null. onDestroyView clears the backstack and drops the router and
 * listener.
 */
package app.midetra.assetloading

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.midetra.R
import app.midetra.ViewIds
import app.midetra.download.idle.IdleState
import app.midetra.events2.AlertContent
import app.midetra.events2.ExitEvent
import app.midetra.events2.GoToNextScreen
import app.midetra.events2.NavEventBase
import app.midetra.navigation.toController
import app.midetra.onboarding.splash.perlin_noise.PerlinNoiseFacesBackgroundView
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.BaseViewModel
import app.midetra.screens.base.ChangeListenerAdapter
import app.midetra.screens.base.RouterExtensionsKt
import app.midetra.screens.base.viewModel
import app.midetra.view.ViewHighlighter
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.Router
import io.magic.common.util.clicks
import io.magic.common.util.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class AssetLoadingController : BaseController(
    R.layout.controller_asset_loading,
    tag = "AssetLoadingController"
) {

    private val downloadViewModel by viewModel<DownloadViewModel>()

    /**
     * Child router created in onViewReady and nulled in onDestroyView; navigateTo throws
     * IllegalStateException whenever it is null.
     */
    private var router: Router? = null

    /**
     * Kept so onDestroyView can unregister the exact instance that was added.
     */
    private var changeListener: ChangeListenerAdapter? = null


    override val viewModel: BaseViewModel get() = downloadViewModel


    private inline fun <reified V : View> findChildView(viewId: Int): V? =
        containerView?.findViewById(viewId)


    /**
     * True only between showHighlight and removeHighlight, so removal never runs without a
     * preceding show.
     */
    private var loadingShown = false

    private fun setLoadingVisible(isVisible: Boolean) {
        val button = findChildView<View>(ViewIds.assetLoadingButton)!!
        button.isVisible = isVisible

        // Showing sets the flag and blurs around the button with the given 16; hiding calls
        // removeHighlight only if a highlight is up, so repeated hides do nothing.
        if (isVisible) {
            loadingShown = true
            activityView?.showHighlight(
                ViewHighlighter.HighlightOptions.BlurOptions(
                    findChildView<View>(ViewIds.assetLoadingButton)!!,
                    16,
                )
            )
        } else if (loadingShown) {
            loadingShown = false
            activityView?.removeHighlight()
        }
    }

    /**
     * Blank state: button highlighted, faces and tint hidden, background cleared; navigateTo
     * undoes each of these.
     */
    private fun showBlankLoading() {
        setLoadingVisible(isVisible = true)
        findChildView<PerlinNoiseFacesBackgroundView>(ViewIds.assetLoadingFaces)!!.isGone = true
        findChildView<View>(ViewIds.assetLoadingFacesTint)!!.isGone = true

        view?.background = null
    }


    override fun navigateTo(
        controller: BaseController,
        changeHandler: ControllerChangeHandler?,
    ) {
        setLoadingVisible(isVisible = false)

        findChildView<PerlinNoiseFacesBackgroundView>(ViewIds.assetLoadingFaces)!!.isVisible =
            true
        findChildView<View>(ViewIds.assetLoadingFacesTint)!!.isVisible = true

        view?.setBackgroundResource(R.drawable.launch_gradient)

        // Pushes onto the child router, so the destination appears inside the
        // assetLoadingContainer rather than replacing this screen.
        RouterExtensionsKt.routeWithPermissions(router ?: throw IllegalStateException(), controller, null, null, emptyList(), true)
    }

    override fun handleEvent(event: AlertContent) {
        if (event is NavEventBase) {
            // Any navigation event first dismisses the progress view.
            progressView.isDismissed()
        }

        // Any other AlertContent subtype reaches the else branch and throws
        // UnsupportedOperationException.
        when (event) {
            is GoToNextScreen -> navigateTo(event.destination.toController(), null)
            is IdleState -> showBlankLoading()
            is ExitEvent -> popCurrentIfNotEmpty()
            else -> throw UnsupportedOperationException(
                "reached exhaustive branch of if statement in " + AssetLoadingController::class.java
            )
        }
    }


    override fun onViewReady(view: View) {
        showBlankLoading()

        val localRouter = getChildRouter(findChildView<FrameLayout>(ViewIds.assetLoadingContainer)!!)
        localRouter.setPopsLastView(true)
        val listener = object : ChangeListenerAdapter() {
            override fun onChangeCompleted(
                to: Controller?,
                from: Controller?,
                isPush: Boolean,
                container: ViewGroup,
                handler: ControllerChangeHandler,
            ) {
                // Runs after every change but acts only once the child backstack is empty, which
                // setPopsLastView(true) allows when the last controller is popped. `from` is the
                // controller just removed; missing args or a missing key yield false.
                if (localRouter.backstackSize == 0) {
                    conductorActivityOrNull?.restoreSystemUi()
                    val isUpdateSucceed = from?.args?.getBoolean("is_update_succeed") ?: false
                    downloadViewModel.emitState(isUpdateSucceed)
                }
            }
        }
        changeListener = listener
        localRouter.addChangeListener(listener)
        router = localRouter
        super.onViewReady(view)

        // Clicks pass through debounce(3000L) before navigateNext; launchIn(this) ties collection
        // to this controller's scope.
        findChildView<View>(ViewIds.assetLoadingButton)!!.clicks()
            .debounce(3000L)
            .onEach {
                downloadViewModel.navigateNext()
            }
            .launchIn(this)
    }

    override fun onDestroyView(view: View) {
        if (loadingShown) {
            activityView?.removeHighlight()
        }

        // The backstack is cleared while the listener is still registered; only then is the
        // listener removed and the router dropped, so a new view builds a fresh router.
        router?.setBackstack(emptyList(), null)
        changeListener?.let { router?.removeChangeListener(it) }
        changeListener = null
        router = null

        super.onDestroyView(view)
    }

    // Back presses are consumed while this screen is shown
    override fun handleBack(): Boolean {
        return true
    }

    companion object
}
