package app.midetra.chatlist

import android.app.Application
import android.graphics.Rect
import android.net.Uri

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.paging.map

import app.midetra.conversations.items.ConversationItem
import app.midetra.conversations.list.ConversationListDataSourceFactory
import app.midetra.formatting.CompanionTextFormatter
import app.midetra.data.MediaApi
import app.midetra.data.RatingRepository
import app.midetra.data.SyncRepository
import app.midetra.domain.model.ConversationModel
import app.midetra.events2.GoToNextScreen
import app.midetra.navigation.Destination
import app.midetra.screens.base.BaseViewModel
import app.midetra.util.NonNullLiveData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ConversationListViewModel(
    application: Application,
    private val conversationRepository: MediaApi,
    private val onlineStatusRepository: SyncRepository,
    private val chatRequestsRepository: RatingRepository,
) : BaseViewModel(application) {

    private val internalViewState =
        NonNullLiveData(ConversationListViewState())
    val viewState: LiveData<ConversationListViewState>
        get() = Transformations.distinctUntilChanged(internalViewState)

    private val pagingProvider = ConversationListDataSourceFactory(
        repository = conversationRepository,
        viewModel = this,
    )

    init {
        // The paging collector starts before the change observer, so invalidations triggered by
        // early changes already have a collector.
        subscribeOnConversationsPagingData()
        subscribeOnConversationsChanges()

        launch {
            onlineStatusRepository.sync()
        }
        launch {
            chatRequestsRepository.observeRatings().collect { count ->
                withContext(Dispatchers.Main) {
                    // Copies the current state so that conversations loaded by the paging
                    // collector are kept alongside the new requests count.
                    internalViewState.value = internalViewState.value.copy(
                        requestsCount = count,
                    )
                }
            }
        }
    }

    // Invalidates the paging source whenever the stored conversations change.
    private fun subscribeOnConversationsChanges() {
        launch {
            conversationRepository.observeAllMedia()
                .distinctUntilChanged()
                .collectLatest {
                    // collectLatest drops an invalidation still in progress when a newer emission
                    // arrives, and distinctUntilChanged skips emissions equal to the previous one.
                    pagingProvider.invalidate()
                }
        }
    }

    private fun subscribeOnConversationsPagingData() {
        launch {
            pagingProvider.getPagingData().collect { pagingData ->
                withContext(Dispatchers.Main) {
                    // State writes happen on the main thread, because NonNullLiveData.value is set
                    // from the collector.
                    internalViewState.value = internalViewState.value.copy(
                        conversations = pagingData.map { it.toConversationItem() },
                    )
                }
            }
        }
    }

    fun navigateToContacts() {
        events.post(GoToNextScreen(Destination.Conversation.ConversationSearch))
    }

    fun navigateToNewConversation() {
        events.post(GoToNextScreen(Destination.Chat.ChatRequests))
    }

    fun openConversation(chatId: Long) {
        events.post(GoToNextScreen(Destination.Conversation(chatId)))
    }

    /**
     * Opens with a reveal animation that starts from globalRect, given in screen coordinates.
     */
    fun openConversationFromRect(chatId: Long, globalRect: Rect) {
        events.post(
            GoToNextScreen(
                Destination.StickerBoard(
                    chatId = chatId,
                    reveal = true,
                    originRect = globalRect,
                ),
            ),
        )
    }

    companion object {
        fun ConversationModel.toConversationItem(): ConversationItem {
            // Only the first member is shown as the companion, and a conversation with no members
            // gets an empty photo URI.
            val companion = members.firstOrNull()
            val photoUri = companion?.photoUri ?: Uri.EMPTY
            // Takes the first non-empty of the primary and fallback names, and uses "?????" when
            // both are empty or the conversation has no members.
            val displayName = companion?.let {
                CompanionTextFormatter.primaryName(it).ifEmpty { null }
                    ?: CompanionTextFormatter.fallbackName(it).ifEmpty { null }
            } ?: "?????"
            return ConversationItem(
                photoUri,
                displayName,
                isUnseen = companion?.isUnseen == true && companion?.isSystem == false,
                unreadMessagesCount,
                isSystem = companion?.isSystem == true,
                userId = companion?.userId ?: -1L,
                isMidetraUser = companion?.isMidetraUser == true
            )
        }
    }
}
