/*
 * Shows the progress of an asset download and its cancel control. The view model is built from the
 * parcelable list stored in the controller's args under "download_items". Each view state it emits
 * is turned into a label with downloaded and total sizes plus a progress bar. Debounced cancel
 * clicks go back to the view model. Incoming events are either handed to the base class, pop this
 * controller, or write a completion flag into the args. Routing away always throws, and the back
 * press is always consumed.
 */
package app.midetra.asset.download

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import app.midetra.R
import app.midetra.download.state.assetdone.AssetDownloadDone
import app.midetra.events2.Alert
import app.midetra.events2.AlertContent
import app.midetra.events2.ExitEvent
import app.midetra.events2.MessageEvent
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.getString2
import app.midetra.screens.base.viewModel
import com.bluelinelabs.conductor.ControllerChangeHandler
import io.magic.common.util.clicks
import io.magic.common.util.debounce
import io.magic.views.progress.HorizontalProgressView
import java.util.Locale
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlin.math.roundToLong
import org.koin.core.parameter.parametersOf

class AssetDownloadController(
    bundle: Bundle
) : BaseController(
    R.layout.controller_assets_progress,
    "AssetDownloadController",
    bundle
) {
    /**
     * If the args hold no list under that key, getParcelableArrayList yields null and that null is
     * what the view model receives.
     */
    private val downloadViewModel: AssetDownloadViewModel by viewModel {
        parametersOf(
            args.getParcelableArrayList<Parcelable>("download_items")
        )
    }

    override val viewModel: AssetDownloadViewModel
        get() = downloadViewModel

    /**
     * Any routing request from the base class fails here with IllegalStateException.
     */
    override fun navigateTo(
        controller: BaseController,
        handler: ControllerChangeHandler?
    ): Unit = throw IllegalStateException("AssetDownloadController should not route anywhere!")

    /**
     * Returning true reports the back press as handled, so back never leaves this screen.
     */
    override fun handleBack(): Boolean = true

    override fun handleEvent(event: AlertContent) {
        // Any AlertContent type not listed here is ignored.
        when (event) {
            is Alert,
            is MessageEvent -> super.handleEvent(event)
            is ExitEvent -> popCurrentIfNotEmpty()
            is AssetDownloadDone -> markDownloadComplete(true)
        }
    }

    private fun renderProgress(state: AssetDownloadViewState) {
        // At zero progress only the plain label is shown, and the bar is not touched because of
        // the early return.
        if (state.progress == 0f) {
            downloading.text = downloadingLabel
            return
        }

        // With totalBytes 10485760 and progress 0.5, the downloaded part is 5242880 bytes, giving
        // "<label> 5.0/10.0<unit>". Locale.ENGLISH keeps '.' as the decimal separator.
        val totalSpace = "${downloadingLabel} %.1f/%.1f$megaByteLabel"
        downloading.text =
            totalSpace.format(
                Locale.ENGLISH,
                (state.totalBytes * state.progress).roundToLong().toMegabytes(),
                state.totalBytes.toMegabytes()
            )
        downloadProgress.setProgress(state.progress)
    }

    override fun onViewReady(view: View) {
        // Resolve both labels up front
        this::downloadingLabel.get()
        this::megaByteLabel.get()
        super.onViewReady(view)

        // The flow is launched in this controller's scope, so clicks are only collected while that
        // scope is active.
        cancel
            .clicks()
            .debounce()
            .onEach {
                downloadViewModel.onCancelClicked()
            }.launchIn(this)
    }

    override fun observeDefaultEvents() {
        super.observeDefaultEvents()

        // Only AssetDownloadViewState values are rendered; any other state is dropped.
        downloadViewModel.getViewStates()
            .observe(this) { state ->
                when (state) {
                    is AssetDownloadViewState -> renderProgress(state)
                }
            }
    }

    /**
     * The view is looked up again on every access, and the !! throws if no view is attached.
     */
    private val downloadProgress: HorizontalProgressView
        get() = containerView!!.findViewById(R.id.assets_progress_bar)

    private val downloading: TextView
        get() = containerView!!.findViewById(R.id.assets_progress_text)

    private val cancel: TextView
        get() = containerView!!.findViewById(R.id.assets_progress_cancel)

    /**
     * The divisor is 1024 * 1024, so 1048576 bytes become 1.0.
     */
    private fun Long.toMegabytes(): Double = this.toDouble() / BYTE_UNIT

    /**
     * The flag is kept in the controller's own args bundle under DOWNLOAD_COMPLETE_KEY.
     */
    private fun markDownloadComplete(value: Boolean) {
        args.putBoolean(DOWNLOAD_COMPLETE_KEY, value)
    }

    private val megaByteLabel by lazy {
        getString2(R.string.mega_byte)
    }

    private val downloadingLabel by lazy {
        getString2(R.string.downloading)
    }

    companion object {
        private const val DOWNLOAD_COMPLETE_KEY = "is_download_complete"
        private const val BYTE_UNIT: Int = 1024 * 1024
    }
}
