/*
 * Shows an update screen that either waits with a spinner and a connecting label or offers
 * try-again and cancel buttons. Button clicks go to the view model, and the events it sends back
 * choose which widgets show, move to another screen, pop this one or record success. The view
 * state's loading flag separately drives the spinner and label. When a child screen is pushed, a
 * router change listener hands the download or unpack result back to the view model once that
 * child returns here.
 */
package app.midetra.asset_loading.update_requirement

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.midetra.R
import app.midetra.asset.download.AssetDownloadController
import app.midetra.assets.unpack.UnpackAssetController
import app.midetra.download.update.choice.UpdateDismissed
import app.midetra.download.update.choice.UpdateOptional
import app.midetra.download.update.choice.UpdateRequired
import app.midetra.events2.AlertContent
import app.midetra.events2.ExitEvent
import app.midetra.events2.GoToNextScreen
import app.midetra.events2.MessageEvent
import app.midetra.navigation.toController
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.BaseViewModel
import app.midetra.screens.base.ChangeListenerAdapter
import app.midetra.screens.base.asTransaction
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import io.magic.common.util.clicks
import io.magic.common.util.debounce
import io.magic.views.MagicAnimatedButton
import io.magic.views.progress.InfiniteProgressView
import io.magic.views.progress.pauseInfiniteProgress
import io.magic.views.progress.setRotationAngle
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.koin.getViewModel
import org.koin.core.context.GlobalContext

class UpdateRequirementController :
    BaseController(R.layout.controller_update_requirement, "UpdateRequirementController") {

    /**
     * Created on first access from the global Koin context and scoped to this controller's view
     * model store; the lazy is unsynchronized, so first access must come from a single thread.
     */
    override val viewModel: UpdateRequirementViewModel by lazy(LazyThreadSafetyMode.NONE) {
        GlobalContext.get().getViewModel(
            owner = { ViewModelOwner.from(viewModelStore) },
            clazz = UpdateRequirementViewModel::class
        )
    }
    override fun onViewReady(view: View) {
        super.onViewReady(view)
        conductorActivity.showProgress()
        with(view) {
            // Both buttons are debounced, and the flows are collected in this controller's
            // coroutine scope, so they stop with it.
            findViewById<MagicAnimatedButton>(R.id.update_connection_try_again).clicks().debounce()
                .onEach { viewModel.onTryAgainClick() }
                .launchIn(this@UpdateRequirementController)
            findViewById<TextView>(R.id.update_connection_cancel).clicks()
                .debounce()
                .onEach { viewModel.dismissState() }
                .launchIn(this@UpdateRequirementController)
        }
    }

    /**
     * Each event type maps to one screen change; message events go to the base handler, and any
     * other event type throws.
     */
    override fun handleEvent(event: AlertContent) {
        when (event) {
            is UpdateOptional -> showConnecting()
            is UpdateDismissed -> showConnectionGroup()
            is GoToNextScreen -> navigateTo(event.destination.toController(), null)
            is ExitEvent -> popCurrentIfNotEmpty()
            is UpdateRequired -> {
                // The activity is told first, and then the flag is written into this controller's
                // args, where it can be read later.
                conductorActivity.onUpdateSucceeded()
                putUpdateSucceed(true)
            }
            is MessageEvent -> super.handleEvent(event)
            else -> throw UnsupportedOperationException(
                "reached exhaustive branch of if statement in ${UpdateRequirementController::class.java}"
            )
        }
    }


    override fun observeDefaultEvents() {
        super.observeDefaultEvents()
        // States of any other type are ignored.
        viewModel.viewState.observe(this) { (it as? UpdateRequirementViewState)?.let { state -> renderState(state) } }
    }

    override fun handleBack(): Boolean {
        // Returning true consumes every back press, so the user cannot leave this screen with
        // back.
        return true
    }

    private fun renderState(state: UpdateRequirementViewState) {
        // Spinner visibility and animation both follow isLoading; when hidden it is paused rather
        // than left rotating.
        view!!.findViewById<InfiniteProgressView>(R.id.update_infinite_progress).run {
            visibility = if (state.isLoading) View.VISIBLE else View.GONE
            when {
                state.isLoading -> setRotationAngle()
                else -> pauseInfiniteProgress()
            }
        }

        // The connecting label shares the spinner's rule, so the two always change together on a
        // new state.
        view!!.findViewById<TextView>(R.id.update_connecting).isVisible = state.isLoading
    }

    /**
     * These direct toggles can be overridden by the next rendered state, which sets the label and
     * spinner again from isLoading.
     */
    private fun showConnecting() {
        view!!.findViewById<Group>(R.id.update_connection_group).isGone = true
        view!!.findViewById<TextView>(R.id.update_connecting).isVisible = true
        view!!.findViewById<InfiniteProgressView>(R.id.update_infinite_progress).isVisible = true
    }

    /**
     * This is the exact reverse of showConnecting: the label and spinner are hidden and the retry
     * group is shown.
     */
    private fun showConnectionGroup() {
        view!!.findViewById<TextView>(R.id.update_connecting).isGone = true
        view!!.findViewById<InfiniteProgressView>(R.id.update_infinite_progress).isGone = true
        view!!.findViewById<Group>(R.id.update_connection_group).isVisible = true
    }

    private fun putUpdateSucceed(succeed: Boolean) {
        args.putBoolean("is_update_succeed", succeed)
    }

    override fun navigateTo(controller: BaseController, overridePushHandler: ControllerChangeHandler?) {
        // For download and unpack screens the listener stays registered until the child pops back to
        // this screen; for any other destination it is removed as this screen is left. It then forwards
        // the child's result flag and removes itself, so each push delivers its result once.
        router.addChangeListener(object : ChangeListenerAdapter() {
            override fun onChangeCompleted(
                to: Controller?,
                from: Controller?,
                isPush: Boolean,
                container: ViewGroup,
                handler: ControllerChangeHandler
            ) {
                when {
                    from is AssetDownloadController && to is UpdateRequirementController -> {
                        // The child's flag is read from its args; if the key is missing, Bundle
                        // returns false and the view model gets a failed download.
                        viewModel.handleResult(from.args.getBoolean("is_download_complete"))
                        router.removeChangeListener(this)
                    }
                    from is UnpackAssetController && to is UpdateRequirementController -> {
                        // The unpack result goes to onConfirm, not handleResult, so the two child
                        // screens start different follow-up steps.
                        viewModel.onConfirm(from.args.getBoolean("is_unpack_complete"))
                        router.removeChangeListener(this)
                    }
                    // Leaving this screen for any other destination delivers no result.
                    from === this@UpdateRequirementController &&
                        to !is AssetDownloadController && to !is UnpackAssetController ->
                        router.removeChangeListener(this)
                }
            }
        })
        // The listener is added before the push, so the completion of this very push reaches it
        // and removes it when the destination is neither child screen.
        router.pushController(controller.asTransaction())
    }

    companion object
}
