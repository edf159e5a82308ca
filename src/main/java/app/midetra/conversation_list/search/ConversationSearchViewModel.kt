/*
 * Runs a conversation search screen. Each query change waits half a second, then either resets the
 * state to idle when the query is empty or starts a pager search whose paging data is mapped to
 * conversation items and published as search state. State is written on the main thread through a
 * private live value that observers see only when it changes. Opening a conversation, opening the
 * sticker board, and repository changes are sent as one-off events.
 */
package app.midetra.conversation_list.search

import android.app.Application
import android.graphics.Rect

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import androidx.paging.PagingData
import androidx.paging.map

import app.midetra.chatlist.ConversationListViewModel.Companion.toConversationItem
import app.midetra.search.SearchState
import app.midetra.search.state.conversation.ConversationSearchPager
import app.midetra.data.MediaApi
import app.midetra.domain.model.DomainModel
import app.midetra.paging.base.QueryPager
import kotlin.coroutines.Continuation
import app.midetra.data.SmsCallRepository
import app.midetra.events2.EmptyAlert
import app.midetra.events2.GoToNextScreen
import app.midetra.navigation.Destination
import app.midetra.screens.base.BaseViewModel
import app.midetra.util.NonNullLiveData
import app.midetra.util.ValueWrappers

import io.magic.common.util.jobDelegate

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ConversationSearchViewModel(
    application: Application,
    private val conversationRepository: MediaApi,
    private val authenticateRepository: SmsCallRepository,
) : BaseViewModel(application) {

    private val internalViewState: NonNullLiveData<SearchState> =
        ValueWrappers.wrapValue(SearchState.Idle.INSTANCE)
    /**
     * Observers get a new value only when it differs from the last one, so setting Idle again
     * while already idle emits nothing.
     */
    val viewState: LiveData<SearchState> = Transformations.distinctUntilChanged(internalViewState)

    private var searchJob: Job? by jobDelegate()

    /**
     * Holds the latest settled query; it is written only after the debounce delay and is read by
     * startSearch.
     */
    private var query = ""
    private val searchPager = ConversationSearchPager(
        conversationRepository,
        this
    )

    /**
     * Reads the shared query field, so it must run after query has been set. Each batch the pager
     * delivers launches a coroutine that switches to Main, because a live data value may only be
     * set on the main thread.
     */
    private suspend fun startSearch() {
        searchPager.collectQuery(query) { pagingData ->
            launch {
                withContext(Dispatchers.Main) {
                    internalViewState.value = SearchState.Search(
                        pagingData.map {
                            it.toConversationItem()
                        }
                    )
                }
            }
        }
    }

    init {
        subscribeOnConnectingState()
    }

    private fun subscribeOnConnectingState() {
        // Every change emission queues an EmptyAlert, and collection is tied to this view model's
        // scope through launchIn(this).
        authenticateRepository.observeChanges()
            .onEach {
                events.enqueue(EmptyAlert.INSTANCE)
            }
            .launchIn(this)
    }

    fun openConversation(chatId: Long) {
        events.enqueue(GoToNextScreen(
            Destination.Chat(chatId)
        ))
    }

    fun openConversationFromRect(chatId: Long, globalRect: Rect) {
        launch {
            // The row's id is the companion's user id: the board sends to the dialog with them.
            val dialogId = conversationRepository.fetchMediaForChat(chatId).firstOrNull()?.id ?: return@launch
            events.enqueue(GoToNextScreen(
                Destination.StickerBoard(
                    chatId = dialogId,
                    fromCenter = true,
                    globalRect = globalRect,
                    userId = chatId,
                )
            ))
        }
    }

    fun onSearchQueryChange(newQuery: String) {
        // The new query is stored only after the 500 ms wait, so startSearch never sees a query
        // before it settles.
        searchJob = launch {
            // Wait for typing to settle before searching
            delay(timeMillis = 500)

            query = newQuery

            when {
                // An empty query skips the pager and resets the state to Idle on the main thread.
                query.isEmpty() -> this@ConversationSearchViewModel.launch {
                    withContext(Dispatchers.Main) {
                        internalViewState.value = SearchState.Idle.INSTANCE
                    }
                }
                else -> startSearch()
            }
        }
    }
}

/** The pager's collection with a suspending block, which its Java form takes as a plain function. */
@Suppress("UNCHECKED_CAST")
private suspend fun <T : DomainModel> QueryPager<T>.collectQuery(query: String, block: suspend (PagingData<T>) -> Unit) =
    collectQuery(query, block as Function2<PagingData<T>, Continuation<Unit>, Any?>)
