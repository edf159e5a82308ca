/*
 * Acts on the captured attachment for the preview screen. Discarding deletes the file and sends an
 * exit event. Sending converts the attachment into an album media file of the matching kind and
 * adds it to the repository's selection. It then clears the repository's cache and attachments and
 * signals that loading has finished.
 */
package app.midetra.camera.preview

import android.app.Application
import app.midetra.camera.Attachment as CameraResult
import app.midetra.data.AttachmentApi
import app.midetra.domain.model.Album
import app.midetra.events2.ExitEvent
import app.midetra.events2.LoadingEvent
import app.midetra.screens.base.BaseViewModel
import kotlinx.coroutines.launch

class CameraPreviewViewModel(
    application: Application,
    private val mediaPickerRepository: AttachmentApi,
    private val cameraResult: CameraResult
) : BaseViewModel(application) {

    fun discardCapture() {
        cameraResult.file.delete()
        events.send(ExitEvent.INSTANCE)
    }

    fun onSendClick() {
        launch {
            val media = when (cameraResult) {
                is CameraResult.PhotoAttachment -> Album.MediaFile.AlbumPhoto(cameraResult.file, cameraResult.mimeType)
                is CameraResult.VideoAttachment -> Album.MediaFile.AlbumVideo(cameraResult.file, cameraResult.mimeType, cameraResult.duration)
            }
            // The selection is added before both clears run, and the finished event is sent only
            // after all three calls return.
            mediaPickerRepository.addSelection(media)
            mediaPickerRepository.clearCache()
            mediaPickerRepository.clearAttachments()
            events.send(LoadingEvent.Finished.INSTANCE)
        }
    }
}
