/*
 * Shows a GL preview of a build template and turns a capture tap into a JPEG thumbnail passed to
 * the creation view model. That view model is taken from the hosting activity's store, so it is
 * not scoped to this controller, while PreviewViewModel supplies the shape colors. onViewReady
 * wires the back and capture buttons, attaches the renderer to the preview view, then loads colors
 * and the template file from viewModel.dataFilePath into it. The loading flag in uiState drives
 * the progress indicator and blocks back navigation. onDestroy frees the renderer's native object.
 */
package app.midetra.build_tempate.creation.preview

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModelStoreOwner
import app.midetra.R
import app.midetra.ViewIds
import app.midetra.avatars.data.AssetLoader
import app.midetra.build.creation.BuildTemplateCreationViewModel
import app.midetra.build.creation.BuildTemplateCreationViewState
import app.midetra.events2.GenericError
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.asTransaction
import app.midetra.screens.base.viewModel
import app.zaltavan.input.TouchHandler
import app.reporting.CrashReporter
import com.bluelinelabs.conductor.ControllerChangeHandler
import io.magic.common.util.clicks
import io.magic.common.util.debounce
import java.io.File
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import org.koin.androidx.viewmodel.ext.android.getViewModel

internal class BuildTemplateCreationPreviewController :
    BaseController(
        R.layout.controller_build_template_preview,
        TAG,
    ) {

    /**
     * Resolved through the activity cast to ViewModelStoreOwner, so its state survives this
     * controller being popped and recreated.
     */
    override val viewModel: BuildTemplateCreationViewModel by lazy(LazyThreadSafetyMode.NONE) {
        (activity as ViewModelStoreOwner).getViewModel<BuildTemplateCreationViewModel>()
    }

    private val thumbnailViewModel by viewModel<PreviewViewModel>()

    /**
     * Built on first use, normally in onViewReady; building it loads the shader bundle and creates
     * the native renderer object.
     */
    private val renderer by lazy {
        BuildTemplatePreviewRenderer(AssetLoader.loadBundle(AssetLoader.AssetType.SHADERS))
    }

    companion object {
        private const val TAG = "BuildTemplatePreviewController"
    }

    /**
     * The changeHandler argument is ignored; the target is always pushed with the transaction that
     * asTransaction builds.
     */
    override fun navigateTo(controller: BaseController, changeHandler: ControllerChangeHandler?) {
        router.pushController(controller.asTransaction())
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewReady(view: View) {
        super.onViewReady(view)

        // take(1) means only the first back tap pops this controller, and later taps are dropped.
        view.findViewById<ImageView>(ViewIds.backButton).clicks()
            .take(1)
            .onEach {
                popCurrentIfNotEmpty()
            }
            .launchIn(this)

        val captureClicks = view.findViewById<ImageView>(ViewIds.captureOkButton).clicks()
            .debounce()

        launch {
            // collectLatest cancels a capture still waiting in getThumbData when a newer debounced
            // click arrives.
            captureClicks.collectLatest {
                showProgress()
                val previewView = view.findViewById<BuildTemplatePreviewView>(ViewIds.previewView)
                // Suspends until the GL thread draws a frame and serves the thumbnail request;
                // null means no renderer was attached or the frame did not decode, and is shown as
                // a generic error.
                previewView.getThumbData().also {
                    hideProgress()
                    if (it == null) {
                        handleEvent(GenericError.INSTANCE)
                    } else {
                        viewModel.onCaptureClick(it)
                    }
                }
            }
        }

        val previewView = view.findViewById<BuildTemplatePreviewView>(ViewIds.previewView)

        // Must run before the loading coroutine and touch forwarding below, and it also gives the
        // view the typed reference that getThumbData needs.
        previewView.setRenderer(renderer)

        launch {
            // Colors are applied before the template binary, so the template is set after its
            // materials.
            val buildShapeColors = thumbnailViewModel.loadBuildShapeColors()
            renderer.setMaterialColors(buildShapeColors)
            // If the data file is missing or unreadable, the error is reported and the flow goes
            // back rather than showing an empty preview.
            try {
                val binary = File(viewModel.dataFilePath).readBytes()
                renderer.setTemplateBinary(binary)
            } catch (e: Exception) {
                Log.e("happy", "safe call caught exception")
                CrashReporter.report(e)
                viewModel.onBackClick()
            }
        }

        // Every touch goes to the native renderer and is consumed by returning true, so the view
        // does no click handling; this is why the accessibility lint is suppressed.
        previewView.setOnTouchListener { _, motionEvent ->
            renderer.onTouchEvent(TouchHandler.Companion(null).toTouchEvent(motionEvent, null))
            true
        }
    }

    override fun observeDefaultEvents() {
        super.observeDefaultEvents()
        viewModel.uiState.observe(this) { state ->
            (state as? BuildTemplateCreationViewState)?.updateProgress()
        }
    }

    override fun handleBack(): Boolean {
        // Back is swallowed while the view model is loading, so the user cannot leave in the
        // middle of an operation.
        if ((viewModel.uiState.value as BuildTemplateCreationViewState).isLoading) {
            return true
        }
        return super.handleBack()
    }

    override fun onDestroy() {
        // Releases the native object before base teardown; the renderer must not be used
        // afterwards.
        renderer.close()
        super.onDestroy()
    }

    private fun BuildTemplateCreationViewState.updateProgress() {
        when (isLoading) {
            true -> showProgress()
            else -> hideProgress()
        }
    }
}
