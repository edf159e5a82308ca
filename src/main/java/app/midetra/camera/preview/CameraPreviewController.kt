/*
 * Shows a just-captured photo or video from the attachment stored in the arguments under
 * "camera_result", and lets the user accept or decline it. The same attachment is passed to the
 * view model as a Koin parameter, so the controller and the view model work on one file. A photo
 * is loaded from a file URI into the drawee view. A video gets a pooled player that is bound to
 * both the playback controls and the player view. Accept shows progress and asks the view model to
 * send. Decline goes through handleBack, which asks the view model to discard. Player resources
 * are released when the view is destroyed.
 */
package app.midetra.camera.preview

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.midetra.R
import app.midetra.camera.Attachment as CameraResult
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.BaseViewModel
import app.midetra.screens.base.viewModel
import app.midetra.util.PlayerPool
import app.midetra.view.PlaybackControls
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.google.android.exoplayer2.ui.PlayerView
import io.magic.common.MagicDraweeView
import io.magic.common.util.clicks
import io.magic.views.curved.MagicCurveImageView
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import org.koin.core.parameter.parametersOf

class CameraPreviewController(bundle: Bundle? = null) :
    BaseController(R.layout.controller_camera_preview, "camera_preview", bundle) {

    /**
     * The cast throws if the argument is missing or is not an attachment, so this screen must
     * always be created with one.
     */
    private val cameraResult: CameraResult = args.get("camera_result") as CameraResult

    override val viewModel: CameraPreviewViewModel by viewModel {
        parametersOf(cameraResult)
    }

    private var playbackControls: PlaybackControls? = null


    override fun navigateTo(controller: BaseController, handler: ControllerChangeHandler?) {
        pushController(controller, handler)
    }

    override fun onViewReady(view: View) {
        super.onViewReady(view)

        when (cameraResult) {
            is CameraResult.PhotoAttachment -> view.findViewById<MagicDraweeView>(R.id.photo_preview).apply {
                val uri = Uri.fromFile(cameraResult.file)

                loadImage(
                    ImageRequestBuilder.newBuilderWithSource(uri).apply {
                        // Enables Fresco's local thumbnail preview, so a thumbnail can appear
                        // while the full image decodes.
                        setLocalThumbnailPreviewsEnabled(true)
                        setRotationOptions(null)
                    }.build()
                )
            }

            is CameraResult.VideoAttachment -> view.findViewById<PlayerView>(R.id.video_preview).run {
                // The video view is made visible only on this branch; for a photo it keeps
                // whatever visibility the layout gives it.
                visibility = View.VISIBLE
                // The player is keyed by the video file and comes from a shared pool;
                // onDestroyView releases the pool.
                val player = PlayerPool.acquirePlayer(PlayerPool.PlayerKey(cameraResult.file))

                playbackControls = PlaybackControls(
                    view as ViewGroup,
                    R.id.video_preview
                ).apply {
                    setPlayer(player)
                }

                // The controls were given the player above, and the view itself is also bound to
                // that same player.
                view.findViewById<PlayerView>(R.id.video_preview)
                    .setPlayer(player)
            }
        }

        view.findViewById<MagicCurveImageView>(R.id.camera_accept_preview).apply {
            // take(1) lets accept fire only once per view, so repeated taps cannot trigger a
            // second send.
            clicks()
                .take(1)
                .onEach {
                    // Progress is shown once send is pressed; the view model signals
                    // LoadingEvent.Finished once sending is done.
                    conductorActivity.showProgress()
                    viewModel.onSendClick()
                }
                .launchIn(this@CameraPreviewController)
        }

        view.findViewById<ImageView>(R.id.camera_decline_preview).apply {
            // Decline is also limited to one click and runs the same path as handleBack.
            clicks()
                .take(1)
                .onEach { handleBack() }
                .launchIn(this@CameraPreviewController)
        }
    }

    /**
     * Returning true marks back as handled here; leaving the screen depends on the exit event the
     * view model sends after deleting the file.
     */
    override fun handleBack(): Boolean {
        viewModel.discardCapture()
        return true
    }

    override fun onDestroyView(view: View) {
        // The pool is released first, then the controls' player, and both happen before the
        // superclass tears the view down.
        PlayerPool.releaseAll()
        playbackControls?.releasePlayer()
        super.onDestroyView(view)
    }

    companion object
}
