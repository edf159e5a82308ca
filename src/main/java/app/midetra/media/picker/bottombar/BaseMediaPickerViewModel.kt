/*
 * Shared picker state: it follows the repository's selected uris and republishes their count as
 * countState on the main thread. On cancel or send, it clears the attachments and then queues
 * LoadingEvent.Finished.
 */
package app.midetra.media.picker.bottombar

import android.app.Application
import android.net.Uri
import app.midetra.data.AttachmentApi
import app.midetra.events2.LoadingEvent
import app.midetra.screens.base.BaseViewModel
import app.midetra.util.ValueWrappers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseMediaPickerViewModel(
    application: Application,
    mediaPickerRepository: AttachmentApi
) : BaseViewModel(application) {

    private val repository: AttachmentApi = mediaPickerRepository

    val countState = ValueWrappers.wrapValue(MediaPickerBottomBarState.EMPTY)

    private var selectedUris: List<Uri> = listOf()

    init {
        launch {
            // Each new list from observeUris replaces the stored selection and updates the count;
            // for example, five uris give a state of 5.
            repository.observeUris().collect { uris ->
                selectedUris = uris
                withContext(Dispatchers.Main) {
                    countState.value = MediaPickerBottomBarState(selectedUris.size)
                }
            }
        }
    }

    fun onCancelClick() {
        launch {
            repository.clearAttachments()
            events.enqueue(LoadingEvent.Finished.INSTANCE)
        }
    }

    fun onSendClick() {
        launch {
            // Send differs from cancel only in clearing the cache first.
            repository.clearCache()
            repository.clearAttachments()
            events.enqueue(LoadingEvent.Finished.INSTANCE)
        }
    }
}
