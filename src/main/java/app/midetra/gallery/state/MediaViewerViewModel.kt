/*
 * Backs a full-screen media viewer in a picker, holding the viewer content (page and preview
 * items) and a send-button state as wrapped observable values. Two coroutines started in init
 * collect the album's selection and the selected URIs from the repository and write both states on
 * the main dispatcher. Pick and send actions pass the current page's file to the repository, and
 * the resulting emissions flow back into both states.
 */
package app.midetra.gallery.state

import android.app.Application
import android.net.Uri
import app.midetra.media.picker.MaxItemsController
import app.midetra.gallery.preview.PreviewItem
import app.midetra.data.AttachmentApi
import app.midetra.domain.model.Album
import app.midetra.events2.LoadingEvent
import app.midetra.screens.base.BaseViewModel
import app.midetra.util.ValueWrappers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MediaViewerViewModel(
    private val albumTitle: String,
    currentPosition: Int,
    private val multiSelect: Boolean,
    application: Application,
    private val mediaPickerRepository: AttachmentApi
) : BaseViewModel(application) {

    val viewerState = ValueWrappers.wrapValue(PickerState.Content.getEmpty())

    val countState = ValueWrappers.wrapValue(PickerState.SendButtonState.getEmpty())

    /**
     * Written by the URI collector and read by canAddMore and the count state; it stays empty
     * until the first emission.
     */
    private var selectedFiles: List<Uri> = emptyList()

    init {
        viewerState.value = PickerState.Content.copyWithDefaults(viewerState.value, null, currentPosition, multiSelect, 1, null)
        launch {
            mediaPickerRepository.observeSelection(albumTitle).collect { item ->
                withContext(Dispatchers.Main) {
                    // Each emission is converted to preview items and replaces the viewer content
                    // on the main dispatcher.
                    viewerState.value =
                        PickerState.Content.copyWithDefaults(viewerState.value, item.convert(), 0, false, 6, null)

                }
            }
        }

        launch {
            mediaPickerRepository.observeUris().collect { items ->
                selectedFiles = items
                withContext(Dispatchers.Main) {
                    // The button is enabled when any URI is selected, or always in multi-select
                    // mode; for example, none selected with multiSelect false gives (0, false).
                    countState.value =
                        PickerState.SendButtonState(
                            selectedFiles.size,
                            selectedFiles.isNotEmpty() || multiSelect
                        )

                }
            }
        }
    }

    /**
     * A file is marked selected when its content URI is in the source's uris. Audio or any other
     * type throws, and the exception propagates out of the selection collector.
     */
    private fun AttachmentApi.AttachmentSource.convert(): List<PreviewItem> {
        return files.map { mediaFile ->
            val isSelected = uris.any { it == mediaFile.contentUri }
            when (mediaFile) {
                is Album.MediaFile.AlbumAudio -> {
                    throw IllegalArgumentException("Audio is not supported in MediaViewerViewModel")
                }

                is Album.MediaFile.AlbumPhoto -> {
                    PreviewItem.ImagePreviewItem(
                        mediaFile,
                        isSelected,
                        true
                    )
                }

                is Album.MediaFile.AlbumVideo -> {
                    PreviewItem.VideoPreviewItem(
                        mediaFile,
                        isSelected,
                        true
                    )
                }
                else -> throw IllegalArgumentException("Unknown media file $mediaFile")
            }
        }
    }

    // At most 30 files can be selected at once
    private fun canAddMore() = selectedFiles.size < 30

    fun setCurrentPage(position: Int) {
        viewerState.value = PickerState.Content.copyWithDefaults(viewerState.value, null, position, false, 5, null)
    }

    fun onPickClicked() {
        launch {
            changeCurrentFilePickState()
        }
    }

    /**
     * In multi-select mode the current page's file goes through the selection step before the
     * cache and attachments are cleared and the finished event is queued.
     */
    fun onSendClick() {
        launch {
            if (multiSelect) {
                changeCurrentFilePickState()
            }
            mediaPickerRepository.clearCache()
            mediaPickerRepository.clearAttachments()
            events.enqueue(
                LoadingEvent.Finished.INSTANCE
            )
        }
    }

    private suspend fun changeCurrentFilePickState() {
        val page = viewerState.value.currentPosition
        val file = viewerState.value.mediaItems.getOrNull(page)
            ?.mediaFile

        // An empty list or an out-of-range page index ends the step without change.
        if (file == null) return

        // A file that is already selected is passed through even at the limit. A new file is
        // passed only while fewer than 30 are selected; with 30 selected, MaxItemsController is
        // enqueued instead.
        if (selectedFiles.contains(file.contentUri) || canAddMore()) {
            mediaPickerRepository.addSelection(file)
        } else {
            events.enqueue(MaxItemsController())
        }
    }
}
