/*
 * Loads every media attachment of the dialog containing a given message and exposes it as a
 * pageable list with a current index. Init resolves the dialog id from the message uuid, then
 * refreshItems fetches the dialog's messages, converts each into MediaItems and publishes them in
 * state. Deletion and paging change the same state object. dialogId has to be assigned before
 * refreshItems runs.
 */
package app.midetra.attachmentviewer

import android.app.Application
import android.net.Uri
import app.midetra.preview.items.MediaItem
import app.midetra.domain.interactors.chat.AttachmentInteractor
import app.midetra.domain.interactors.chat.AttachmentViewerInteractor
import app.midetra.domain.interactors.chat.MessageInteractor
import app.midetra.data.CurrentUserStore
import app.midetra.domain.model.AttachmentModel
import app.midetra.domain.model.MessageModel
import app.midetra.domain.model.MessageContent as MetaData
import app.midetra.domain.model.asFailure
import app.midetra.domain.model.asSuccess
import app.midetra.domain.model.requireValue
import app.midetra.domain.model.valueOrNull
import app.midetra.events2.ExitEvent
import app.midetra.events2.ShareEvent
import app.midetra.screens.base.BaseViewModel
import app.midetra.util.NonNullLiveData
import app.midetra.util.ValueWrappers.wrapValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AttachmentViewerViewModel internal constructor(
    application: Application,
    private val messageUuid: String,
    private val targetUuid: String?,
    private val credentialHolder: CurrentUserStore,
    private val attachmentViewerInteractor: AttachmentViewerInteractor,
    private val messageInteractor: MessageInteractor,
    private val attachmentInteractor: AttachmentInteractor
) : BaseViewModel(application) {

    /**
     * Starts empty; each update replaces it with a copy carrying the item list and the current
     * index.
     */
    val state: NonNullLiveData<AttachmentViewerState> = wrapValue(AttachmentViewerState.getEmpty())

    /**
     * Assigned only after getDialogId succeeds, and read by every refreshItems call.
     */
    private lateinit var dialogId: String

    init {
        launch {
            val result = attachmentViewerInteractor.getDialogId(messageUuid)
            if (result.isSuccess) {
                val message = result.requireValue()
                dialogId = message.dialogId

                // True so the first position points at the target attachment or the opening
                // message, not at a kept index.
                refreshItems(true)
            }
            result.defaultErrorHandle()
        }
    }

    fun onDeleteClick(forAll: Boolean) {
        launch {
            // Without a current item the delete is silently skipped.
            val message =
                state.value.currentItem?.messageUuid
                    ?: return@launch

            val result = messageInteractor.deleteMessage(message, forAll)
            if (result.isSuccess) {
                result.asSuccess()
                // False keeps the current index, clamped to the shorter list, so the viewer stays
                // near the deleted item.
                refreshItems(false)
            }
            result.defaultErrorHandle()
        }
    }

    fun updatePosition(position: Int) {
        state.value = state.value.copy(state.value.items, position)
    }

    fun openFile() {
        val file = state.value.currentItem?.file ?: return
        events.enqueue(ShareEvent.Files(file))
    }

    /**
     * With findTarget, matches targetUuid against item keys if given, else messageUuid against
     * each item's message; a miss (-1) becomes 0. Otherwise the old index is clamped, e.g. index 5
     * with 3 items gives 2.
     */
    private fun findPosition(list: List<MediaItem>, findTarget: Boolean): Int {
        return if (findTarget) {
            val position = list.indexOfFirst { item ->
                if (targetUuid != null) {
                    targetUuid == item.key
                } else {
                    messageUuid == item.messageUuid
                }
            }
            position.coerceAtLeast(0)
        } else {
            // The list is non-empty here because refreshItems exits before calling this on an
            // empty list, so size - 1 is at least 0.
            state.value.currentPosition.coerceAtMost(list.size - 1)
        }
    }

    private fun refreshItems(trySetPosition: Boolean) {
        launch {
            val result = attachmentViewerInteractor.getAttachments(dialogId)
            if (result.isSuccess) {
                val models = result.requireValue().models
                // distinctBy keeps the first item for each key, so attachments reached through
                // several messages appear once.
                val items = models
                    .flatMap { convert(it) }
                    .distinctBy { it.key }

                // An empty list closes the viewer through ExitEvent instead of showing nothing.
                if (items.isEmpty()) {
                    events.enqueue(ExitEvent.INSTANCE)
                } else {
                    // LiveData's value setter must run on the main thread.
                    withContext(Dispatchers.Main) {
                        state.value = state.value.copy(
                            items,
                            findPosition(items, trySetPosition)
                        )
                    }
                }
            }
            result.defaultErrorHandle()
        }
    }

    private suspend fun convert(message: MessageModel): List<MediaItem> {
        return message.attachmentsId
            .mapNotNull { id ->
                val result = attachmentInteractor.getAttachment(id)
                // A failed lookup throws IllegalArgumentException, aborting the conversion of
                // every message in this refresh.
                val attachment = requireNotNull(result.valueOrNull) {
                    "failed to get ${AttachmentModel::class.simpleName}. ${result.asFailure()}"
                }
                // Attachments still in progress are dropped.
                if (attachment.isInProgress) null else attachment
            }
            .map {
                val outgoing = credentialHolder.userId == message.senderId
                // Own attachments load from the local source unless the status check passes
                val loadableUri = when {
                    !outgoing -> it.thumbnailUri
                    message.status.isSentOrLater() -> it.thumbnailUri
                    it.downloadUri != Uri.EMPTY -> it.downloadUri
                    else -> Uri.fromFile(it.file)
                }

                when (it.meta) {
                    is MetaData.VideoContent -> MediaItem.VideoItem(message.id, it.id, it.file, outgoing, loadableUri)
                    is MetaData.UnspecifiedContent -> {
                        // Unspecified content counts as a photo only when its duration is exactly
                        // 0; any other duration makes it a video.
                        if ((it.meta as MetaData.UnspecifiedContent).duration == 0L) MediaItem.PhotoItem(message.id, it.id, it.file, outgoing)
                        else MediaItem.VideoItem(message.id, it.id, it.file, outgoing, loadableUri)
                    }
                    is MetaData.ImageContent -> MediaItem.PhotoItem(message.id, it.id, it.file, outgoing)
                    else -> throw UnsupportedOperationException("reached exhaustive branch of if statement in $javaClass")
                }
            }
    }

}
