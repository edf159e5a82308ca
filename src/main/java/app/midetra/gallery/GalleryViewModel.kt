package app.midetra.gallery

import android.app.Application
import android.net.Uri
import app.midetra.data.AttachmentApi
import app.midetra.domain.model.Album
import app.midetra.events2.GoToNextScreen
import app.midetra.media.picker.MaxItemsController
import app.midetra.media.picker.bottombar.BaseMediaPickerViewModel
import app.midetra.gallery.grid.GalleryItem
import app.midetra.navigation.Destination
import app.midetra.util.NonNullLiveData
import app.midetra.util.wrapValue as nonNullLiveDataOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GalleryViewModel(
    private val albumTitle: String,
    application: Application,
    private val mediaPickerRepository: AttachmentApi
) : BaseMediaPickerViewModel(application, mediaPickerRepository) {

    private var selectedFile: Album.MediaFile? = null
    // Items selected in the latest repository emission, with picks made since
    private var selectedUris: List<Uri> = emptyList()
    val itemsState: NonNullLiveData<GalleryState> = nonNullLiveDataOf(GalleryState.EMPTY)

    /**
     * Empty until an item is tapped, then holds exactly one URI for the shared element transition.
     */
    val selection: List<String> get() = listOfNotNull(selectedFile?.let { GalleryItem.Companion.toUriString(it) })

    init {
        launch {
            // Emissions are mapped and counted on the collecting dispatcher; only the LiveData
            // write is moved to Main, as setting value requires the main thread.
            mediaPickerRepository.observeSelection(albumTitle).collect { source ->
                val items = source.mapToItems()
                selectedUris = source.uris
                withContext(Dispatchers.Main) {
                    itemsState.value = GalleryState(items)
                }
            }
        }
    }

    fun goBack() {
        events.enqueue(
            GoToNextScreen(
                Destination.ChatAttachmentDestination.ChatAttachmentAlbums
            )
        )
    }

    fun selectFile(file: Album.MediaFile) {
        selectedFile = file
        // The position is looked up in the currently rendered list; a file not in it gives -1.
        val files = itemsState.value.galleryItems.map { it.mediaFile }
        val nextDestination = Destination.ChatAttachmentDestination.ChatAttachmentMediaViewer(
            albumTitle = albumTitle,
            selectedPosition = files.indexOf(file),
            fromCamera = countState.value.selectedCount == 0
        )
        events.enqueue(GoToNextScreen(nextDestination))
    }

    fun pickFile(file: Album.MediaFile) {
        // Picking is capped at 30 selected items
        if (selectedUris.size < 30) {
            // The selection is updated at once, so taps made before the next repository emission
            // see this pick; a pick of a selected item removes it, as the repository does. The
            // emission then replaces it with the stored selection.
            selectedUris = if (file.contentUri in selectedUris) selectedUris - file.contentUri else selectedUris + file.contentUri
            launch {
                mediaPickerRepository.addSelection(file)
            }
        } else events.send(MaxItemsController())
    }

    private fun AttachmentApi.AttachmentSource.mapToItems() =
        files.map { GalleryItem(it, getSelectionIndex(it), true) }
}
