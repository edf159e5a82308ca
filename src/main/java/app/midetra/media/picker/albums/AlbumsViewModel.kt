/*
 * Loads the attachment albums once, when the view model is created, and publishes them as list
 * items through albumsState. showTitle queues navigation to the gallery for the chosen album
 * title. Selection counting and the cancel and send actions come from the base class.
 */
package app.midetra.media.picker.albums

import android.app.Application
import app.midetra.data.AttachmentApi
import app.midetra.domain.model.Album
import app.midetra.events2.GoToNextScreen
import app.midetra.media.picker.albums.adapter.AlbumItem
import app.midetra.media.picker.bottombar.BaseMediaPickerViewModel
import app.midetra.navigation.Destination
import app.midetra.util.ValueWrappers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AlbumsViewModel(
    application: Application,
    mediaPickerRepository: AttachmentApi
) : BaseMediaPickerViewModel(application, mediaPickerRepository) {

    /**
     * A separate reference is kept because the base class holds its repository privately.
     */
    private val repository: AttachmentApi = mediaPickerRepository

    val albumsState = ValueWrappers.wrapValue(AlbumsState.EMPTY)

    init {
        launch {
            // For example, an album with three files becomes an item whose uri is its first file
            // and whose count is 3.
            val albums: List<Album> = repository.fetchAttachments()
            // albums without any media files are skipped
            val items = albums.mapNotNull { album ->
                album.mediaFiles.firstOrNull()?.let { uri ->
                    AlbumItem(uri, album.title, album.mediaFiles.size)
                }
            }
            withContext(Dispatchers.Main) {
                // The state is assigned on the main thread, whatever dispatcher the fetch ran on.
                albumsState.value = AlbumsState(items)
            }
        }
    }

    fun showTitle(title:String) {
        events.enqueue(GoToNextScreen(Destination.ChatAttachmentDestination.ChatAttachmentGallery(title)))
    }
}
