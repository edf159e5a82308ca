/*
 * Drives the conversation list screen by holding one view state that combines paged conversation
 * rows with a requests count, and by turning taps into navigation events. On creation it collects
 * paging data, reloads the pager whenever stored media change, starts a sync and follows the
 * ratings count. Each collector writes the state on the main thread and replaces only its own
 * field. The companion's extension turns a domain model into a list row.
 */
package app.midetra.chatlist

import android.app.Application
import android.graphics.Rect
import android.net.Uri

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.paging.map

import app.midetra.conversations.items.ConversationItem
import app.midetra.conversations.list.ConversationListDataSourceFactory
import app.midetra.formatting.getFullName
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

    /**
     * Both collectors read the current value and copy it, so each update keeps the field written
     * by the other.
     */
    private val internalViewState =
        NonNullLiveData(ConversationListViewState())
    /**
     * Observers are notified only when the new state is unequal to the previous one.
     */
    val viewState: LiveData<ConversationListViewState>
        get() = Transformations.distinctUntilChanged(internalViewState)

    private val pagingProvider = ConversationListDataSourceFactory(
        conversationRepository,
        this,
    )

    init {
        subscribeOnConversationsPagingData()
        subscribeOnConversationsChanges()

        launch {
            // Runs once per view model creation; its result is not read here.
            onlineStatusRepository.sync()
        }
        launch {
            chatRequestsRepository.observeRatings().collect { count ->
                withContext(Dispatchers.Main) {
                    // LiveData.value may only be set on the main thread, hence the switch; the
                    // conversations stay as they are and only the count is replaced.
                    internalViewState.value = internalViewState.value.copy(
                        internalViewState.value.conversations, count,
                    )
                }
            }
        }
    }

    // Invalidates the paging source whenever the stored conversations change.
    private fun subscribeOnConversationsChanges() {
        launch {
            // distinctUntilChanged skips equal consecutive emissions, and collectLatest cancels an
            // unfinished block when a newer one arrives, so repeated data does not cause extra
            // reloads.
            conversationRepository.observeAllMedia()
                .distinctUntilChanged()
                .collectLatest {
                    pagingProvider.invalidate()
                }
        }
    }

    private fun subscribeOnConversationsPagingData() {
        launch {
            pagingProvider.getPagingData().collect { pagingData ->
                withContext(Dispatchers.Main) {
                    internalViewState.value = internalViewState.value.copy(
                        pagingData.map { it.toConversationItem() }, internalViewState.value.requestsCount,
                    )
                }
            }
        }
    }

    fun navigateToContacts() {
        events.enqueue(GoToNextScreen(Destination.ConversationDestination.ConversationSearch))
    }

    fun navigateToNewConversation() {
        events.enqueue(GoToNextScreen(Destination.Chat.ChatRequests))
    }

    fun openConversation(chatId: Long) {
        events.enqueue(GoToNextScreen(Destination.Chat(chatId)))
    }

    fun openConversationFromRect(chatId: Long, globalRect: Rect) {
        launch {
            // The row's id is the companion's user id: the board sends to the dialog with them.
            val dialogId = conversationRepository.fetchMediaForChat(chatId).firstOrNull()?.id ?: return@launch
            events.enqueue(
                GoToNextScreen(
                    Destination.StickerBoard(
                        chatId = dialogId,
                        reveal = true,
                        originRect = globalRect,
                        userId = chatId,
                    ),
                ),
            )
        }
    }

    companion object {
        fun ConversationModel.toConversationItem(): ConversationItem {
            // Only the first member counts as the companion; with no members, every field derived
            // from it falls back to a default.
            val companion = members.firstOrNull()
            val photoUri = companion?.photoUri ?: Uri.EMPTY
            // A non-empty full name wins, then a non-empty nickname, then the fixed placeholder;
            // for example, an empty full name and the nickname "kat" give "kat".
            val displayName = companion?.let {
                it.getFullName().ifEmpty { null }
                    ?: it.nickname.ifEmpty { null }
            } ?: "?????"
            return ConversationItem(
                photoUri,
                displayName,
                companion?.isUnseen() == true && companion?.isSystem == false,
                unreadMessagesCount,
                companion?.isSystem == true,
                companion?.userId ?: -1L,
                companion?.isMidetraUser == true
            )
        }
    }
}
