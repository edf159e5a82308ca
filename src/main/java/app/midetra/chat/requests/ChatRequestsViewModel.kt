/*
 * Builds the chat requests screen state from paged conversations supplied by RequestsAdapter and
 * keeps it current. In init, paging data is collected, each ConversationModel is mapped to a
 * RequestItem, and the result is published through internalViewState on the main thread. Changes
 * from observeRatings, from the size of observeHistory, and from observeLikeCount for each listed
 * conversation all call requestsAdapter.invalidate() to reload the pages. The per-conversation
 * listeners share one SupervisorJob, which is replaced each time a new paging data set arrives.
 */
package app.midetra.chat.requests

import android.app.Application
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.paging.map
import app.midetra.chat.requests.adapter.RequestsAdapter
import app.midetra.chat.requests.item.RequestItem
import app.midetra.data.FeedApi
import app.midetra.data.OrderHistoryRepository
import app.midetra.data.RatingRepository
import app.midetra.domain.model.ConversationModel
import app.midetra.events2.GoToNextScreen
import app.midetra.formatting.getDisplayName
import app.midetra.navigation.Destination
import app.midetra.screens.base.BaseViewModel
import app.midetra.util.NonNullLiveData
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.*

class ChatRequestsViewModel(
    application: Application,
    private val requestsRepository: RatingRepository,
    private val blackListRepository: OrderHistoryRepository,
    private val messageRepository: FeedApi
) : BaseViewModel(application) {

    // Starts from a default ChatRequestsViewState, and withRequests swaps in each new paging data.
    private val internalViewState = NonNullLiveData(ChatRequestsViewState())
    private val requestsAdapter = RequestsAdapter(
        requestsRepository,
        this
    )

    init {
        subscribeOnConversationsPagingData()
        subscribeOnConversationsChanges()
    }

    private fun listenLastMessage(job: Job, conversationId: String) {
        // The listener runs on IO as a child of the given job, so cancelling that job stops it.
        launch(Dispatchers.IO + job) {
            messageRepository.observeLikeCount(conversationId)
                .distinctUntilChanged()
                .drop(1)
                .collect {
                    requestsAdapter.invalidate()
                }
        }
    }

    private fun subscribeOnConversationsChanges() {
        launch {
            requestsRepository.observeRatings()
                .collect {
                    requestsAdapter.invalidate()
                }
        }

        launch {
            // Only changes in the list's size reload, so a new list of the same length does not.
            blackListRepository.observeHistory()
                .map { list -> list.size }
                .distinctUntilChanged()
                .collect {
                    requestsAdapter.invalidate()
                }
        }
    }

    private fun subscribeOnConversationsPagingData() {
        launch {
            // Listeners started for one page set are cancelled when a new page set arrives
            var job = SupervisorJob(this.coroutineContext[Job])
            requestsAdapter.pagingData
                .onEach {
                    // The old job is cancelled before the new data is mapped, so listeners from
                    // the previous page set stop.
                    job.cancel()
                    job = SupervisorJob(this.coroutineContext[Job])
                }
                .collect { pagingData ->
                    withContext(Dispatchers.Main) {
                        internalViewState.value =
                            internalViewState.value.withRequests(
                                pagingData.map {
                                    // Runs as each item is mapped, attaching its listener to the
                                    // job current at that time.
                                    listenLastMessage(job, it.id)
                                    it.toConversationItem()
                                }
                            )
                    }
                }
        }
    }

    private fun ConversationModel.toConversationItem(): RequestItem {
        // With no members, the item gets Uri.EMPTY, user id 0 and an empty name.
        val member = members.firstOrNull()
        return RequestItem(
            member?.photoUri ?: Uri.EMPTY,
            member?.userId ?: 0,
            member?.getDisplayName().orEmpty(),
            unreadMessagesCount
        )
    }

    fun getViewState(): LiveData<ChatRequestsViewState> {
        // Consecutive equal states are not sent to observers.
        return Transformations.distinctUntilChanged(internalViewState)
    }

    fun openConversation(chatId: Long) {
        events.enqueue(GoToNextScreen(
            Destination.Chat(chatId),
        ))
    }
}
