/*
 * Holds the camera screen's settings (facing, flash mode, photo or video mode) as one immutable
 * state value, and turns a finished capture into a navigation event to the preview destination.
 * Each setting change reads the current value and assigns a modified copy. A photo arrives as raw
 * bytes and is encoded into a new JPEG file in the cache directory on the default dispatcher. The
 * event is sent from the main dispatcher once encoding returns. A video arrives as an already
 * written file and is forwarded with its duration. In both cases the file is wrapped in an
 * attachment carried by the destination.
 */
package app.midetra.camera

import android.app.Application
import app.midetra.camera.Attachment as CameraResult
import app.midetra.events2.GoToNextScreen
import app.midetra.m.session.BitmapEncoder
import app.midetra.m.session.CacheDirHolder
import app.midetra.navigation.Destination
import app.midetra.screens.base.BaseViewModel
import app.midetra.util.NonNullLiveData
import app.midetra.util.wrapValue
import com.facebook.spectrum.EncodedImageSink
import com.facebook.spectrum.EncodedImageSource
import io.magic.common.MediaType2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class CameraViewModel(
    application: Application,
    private val imageEncoder: BitmapEncoder
) : BaseViewModel(application) {
    /**
     * Starts as DEFAULT, which is the front camera, AUTO flash and photo mode; every mutator below
     * replaces the whole value rather than changing a field.
     */
    val state: NonNullLiveData<CameraState> = wrapValue(CameraState.DEFAULT)

    data class CameraState(
        val isFrontFacing: Boolean,
        val flashMode: FlashMode,
        val isPhotoMode: Boolean
    ) {
        enum class FlashMode {
            AUTO,
            ON,
            OFF
        }

        companion object {
            val DEFAULT = CameraState(
                isFrontFacing = true,
                flashMode = FlashMode.AUTO,
                isPhotoMode = true
            )
        }
    }

    fun togglePhotoMode() {
        state.value = state.value.copy(isPhotoMode = !state.value.isPhotoMode)
    }

    /**
     * Cycles in enum declaration order, AUTO to ON to OFF and back to AUTO; from OFF at index 2,
     * getOrElse(3) is out of range and falls back to modes[0], which is AUTO.
     */
    fun cycleFlashMode() {
        val currentMode = state.value.flashMode
        val modes = CameraState.FlashMode.values()
        // Wraps around to the first mode after the last one
        val nextMode = modes.getOrElse(modes.indexOf(currentMode) + 1) { modes[0] }
        state.value = state.value.copy(flashMode = nextMode)
    }

    fun toggleFacing() {
        state.value = state.value.copy(isFrontFacing = !state.value.isFrontFacing)
    }

    fun onPhotoReady(byteArray: ByteArray) {

        launch(Dispatchers.Default) {
            // The target file is created before encoding so the encoder has a sink to write into.
            val file = MediaType2.IMAGE_JPG.createFile(CacheDirHolder.INSTANCE.cacheDir, null, false)

            imageEncoder.encodeFile(
                EncodedImageSource.from(byteArray),
                EncodedImageSink.from(file),
                false
            )

            // Navigation happens only after encodeFile returns, so the preview is handed the file
            // the encoder wrote.
            withContext(Dispatchers.Main) {
                events.send(
                    GoToNextScreen(
                        Destination.ChatAttachmentDestination.ChatAttachmentCameraPreview(
                            cameraResult = CameraResult.PhotoAttachment(file, MediaType2.IMAGE_JPG)
                        )
                    )
                )
            }
        }
    }

    /**
     * The video file and duration are passed through unchanged; there is no encoding step and no
     * dispatcher switch here.
     */
    fun onVideoReady(video: File, duration: Long) {
        events.send(
            GoToNextScreen(Destination.ChatAttachmentDestination.ChatAttachmentCameraPreview(
                cameraResult = CameraResult.VideoAttachment(video, MediaType2.VIDEO, duration)
            ))
        )
    }

}
