/*
 * Shows an indeterminate-text "processing" screen while downloaded assets are unpacked, reusing
 * the download progress layout. The view model gets the args bundle stored under "ready_assets",
 * turned into a list of key-to-File pairs. Each UnpackAssetViewState animates the progress bar.
 * The label stays fixed and cancel is hidden. UnpackDone writes a flag into the args, and
 * ExitEvent pops this controller.
 */
package app.midetra.assets.unpack

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.midetra.R
import app.midetra.download.unpack.done.UnpackDone
import app.midetra.events2.AlertContent
import app.midetra.events2.ExitEvent
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.BaseViewModel
import app.midetra.screens.base.viewModel
import com.bluelinelabs.conductor.ControllerChangeHandler
import io.magic.views.progress.HorizontalProgressView
import java.io.File
import org.koin.core.parameter.parametersOf

class UnpackAssetController(
    bundle: Bundle,
) : BaseController(
    R.layout.controller_assets_progress,
    "UnpackAssetController",
    bundle
) {
    /**
     * Every key of the nested bundle is paired with its value cast to File. A value that is not a
     * File, including null, makes the cast throw. A missing bundle gives an empty list.
     */
    private val unpackViewModel by viewModel<UnpackAssetViewModel> {
        parametersOf(
            args.getBundle("ready_assets")
                ?.let { bundle -> bundle.keySet().map { it to bundle.get(it) as File } }
                ?: emptyList<Pair<String, File>>()
        )
    }

    override val viewModel: BaseViewModel
        get() = unpackViewModel

    /**
     * The body is empty, so routing requests are silently ignored.
     */
    override fun navigateTo(controller: BaseController, handler: ControllerChangeHandler?) { }

    override fun handleEvent(event: AlertContent) {
        // Events are matched by equality with the two singleton instances. Everything else, alerts
        // included, is not passed to the base class and has no effect.
        when (event) {
            UnpackDone.INSTANCE -> markUnpackComplete(true)
            ExitEvent.INSTANCE -> popCurrentIfNotEmpty()
        }
    }

    override fun onViewReady(view: View) {
        super.onViewReady(view)

        // The text is set once here; renderProgress only moves the bar, so this label stays
        // unchanged.
        downloading.setText(R.string.processing)
        cancel.visibility = View.GONE
    }

    private fun markUnpackComplete(value: Boolean) {
        args.putBoolean(UNPACK_COMPLETE_KEY, value)
    }

    override fun observeDefaultEvents() {
        super.observeDefaultEvents()

        unpackViewModel.viewState.observe(this) { newState ->
            when (newState) {
                is UnpackAssetViewState -> renderProgress(newState)
            }
        }
    }

    private fun renderProgress(state: UnpackAssetViewState) {
        // The progress is animated to the new value rather than set at once.
        unpackProgress.animateProgress(state.progress)
    }

    /**
     * The view is looked up again on each access, and the !! throws when no view is attached.
     */
    private val unpackProgress: HorizontalProgressView
        get() = containerView!!.findViewById(R.id.assets_progress_bar)

    private val downloading: TextView
        get() = containerView!!.findViewById(R.id.assets_progress_text)

    private val cancel: TextView
        get() = containerView!!.findViewById(R.id.assets_progress_cancel)

    companion object {
        private const val UNPACK_COMPLETE_KEY = "is_unpack_complete"
    }
}
