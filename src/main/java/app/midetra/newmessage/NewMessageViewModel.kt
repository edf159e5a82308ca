/*
 * Backs a screen where the user picks a conversation to receive shared or forwarded content. A
 * paged conversation list is mapped into destination items and pushed into uiState, and each
 * distinct emission from observeAllMedia invalidates the pager so the list reloads. On a click,
 * the kind of shareData decides the action: forward an existing message, send parsed text, or send
 * a file as a photo or video part. Navigation, exit and loading signals go through the events
 * queue, and failures go to handleError.
 */
package app.midetra.newmessage

import app.analytics.AnalyticsEvent
import app.analytics.EventTracker2
import android.app.Application
import android.net.Uri
import androidx.paging.map
import app.midetra.assembly.onFailure
import app.midetra.assembly.onSuccess
import app.midetra.conversations.list.ConversationListDataSourceFactory
import app.midetra.data.MediaApi
import app.midetra.formatting.getDisplayName
import app.midetra.domain.interactors.chat.MessageInteractor
import app.midetra.domain.model.Album.MediaFile.AlbumPhoto
import app.midetra.domain.model.Album.MediaFile.AlbumVideo
import app.midetra.domain.model.ConversationModel
import app.midetra.domain.model.MessagePart
import app.midetra.events2.ExitEvent
import app.midetra.events2.GoToNextScreen
import app.midetra.events2.LoadingEvent
import app.midetra.navigation.Destination
import app.midetra.newmessage.MessageDestination.FileDestination
import app.midetra.newmessage.MessageDestination.ForwardDestination
import app.midetra.newmessage.MessageDestination.TextDestination
import app.midetra.newmessage.item.NewMessageDestinationItem
import app.midetra.screens.base.BaseViewModel
import app.midetra.util.NonNullLiveData
import io.magic.common.MediaType2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

class NewMessageViewModel(
    application: Application,
    private val shareData: MessageDestination,
    private val messageInteractor: MessageInteractor,
    private val conversationRepository: MediaApi
) : BaseViewModel(application) {

    /**
     * Starts from a default state; later only the paging data is replaced, through copy.
     */
    val uiState = NonNullLiveData(NewMessageViewState())

    /**
     * The pager receives this view model as its second argument and is shared by both collectors
     * started in init.
     */
    private val conversationsPager =
        ConversationListDataSourceFactory(conversationRepository, this)

    init {
        subscribeOnConversationsPagingData()
        subscribeOnConversationsChanges()
    }


    private fun subscribeOnConversationsChanges() {
        launch {
            // distinctUntilChanged skips equal consecutive emissions, so an unchanged result does
            // not force a reload; collectLatest drops an earlier handler if a newer value arrives.
            conversationRepository.observeAllMedia().distinctUntilChanged().collectLatest {
                conversationsPager.invalidate()
            }
        }
    }

    private fun subscribeOnConversationsPagingData() {
        launch {
            conversationsPager.pagingData.collect { pagingData ->
                withContext(Dispatchers.Main) {
                    // The value is assigned on the Main dispatcher because LiveData values must be
                    // set on the main thread.
                    uiState.value =
                        uiState.value.copy(pagingData.map { conversion ->
                            buildUserItem(conversion)
                        })
                }
            }
        }
    }

    private fun buildUserItem(item: ConversationModel): NewMessageDestinationItem {
        // Only the first member is treated as the companion; a conversation with no members yields
        // Uri.EMPTY, an empty name, user id 0 and both flags false.
        val companion = item.members.firstOrNull()
        return NewMessageDestinationItem(
            companion?.photoUri ?: Uri.EMPTY,
            companion?.getDisplayName() ?: "",
            companion?.userId ?: 0,
            item.id,
            companion?.isSystem ?: false,
            companion?.isUnseen() ?: false
        )
    }

    fun onMessageDestinationClick(companionId: Long, conversationId: String) {
        launch {
            when (shareData) {
                is ForwardDestination -> {
                    // Unlike the text and file branches, navigation is queued before the forward
                    // finishes and happens whatever its outcome.
                    events.enqueue(GoToNextScreen(Destination.Chat(companionId, conversationId)))
                    // Finish forwarding even if this scope gets cancelled
                    withContext(NonCancellable) {
                        messageInteractor.forwardMessage(
                            conversationId,
                            shareData.messageUuid
                        ).onSuccess {
                            EventTracker2.track(AnalyticsEvent.ChatEvent.ChatForwardMessage.instance)
                        }.onFailure { handleError(it) }
                    }
                }

                is TextDestination -> {
                    // The parsed part's type supplies the mime type reported to analytics.
                    val messagePart = MessagePart.Companion.parse(shareData.text)
                    messageInteractor.sendMessage(
                        conversationId,
                        messagePart
                    ).onSuccess {
                        EventTracker2.track(AnalyticsEvent.ChatEvent.ChatExternalShare(messagePart.type.mimeType))
                        events.enqueue(GoToNextScreen(Destination.Chat(companionId, conversationId)))
                    }.onFailure { handleError(it) }
                }

                is FileDestination -> {
                    // Only a mime type starting with "video/" gives a video part; any other type,
                    // such as "image/png" or "application/pdf", becomes a photo part tagged
                    // IMAGE_JPG, with its metadata fields empty or zero.
                    val messagePart =
                        if (shareData.mimeType.startsWith("video/"))
                            AlbumVideo(shareData.uri, MediaType2.VIDEO, "", 0L, 0L, 0, 0).let { MessagePart.MediaPart(it) }
                        else
                            AlbumPhoto(shareData.uri, MediaType2.IMAGE_JPG, "", 0L, 0, 0).let { MessagePart.MediaPart(it) }

                    // Navigation to the chat is queued only after the send succeeds; on failure
                    // the user stays on this screen.
                    messageInteractor.sendMessage(
                        conversationId,
                        messagePart
                    ).onSuccess {
                        EventTracker2.track(AnalyticsEvent.ChatEvent.ChatExternalShare(messagePart.type.mimeType))
                        events.enqueue(GoToNextScreen(Destination.Chat(companionId, conversationId)))
                    }.onFailure { handleError(it) }
                }
            }
        }
    }

    /**
     * In forward mode closing queues LoadingEvent.Finished instead of ExitEvent.
     */
    fun onCloseClick() {
        if (shareData is ForwardDestination) {
            events.enqueue(LoadingEvent.Finished.INSTANCE)
        } else {
            events.enqueue(ExitEvent.INSTANCE)
        }
    }
}
