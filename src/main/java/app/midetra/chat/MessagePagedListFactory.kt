/*
 * Builds a LiveData stream of paged messages for one dialog, each page paired with a
 * scroll-to-bottom flag. Every Pager refresh creates a MessagePagingSource from the current
 * InvalidateConditions and keeps it, so invalidate() can reload from a new timestamp.
 * Single-message updates from the source reach updateEvents on the main thread. Raw items are
 * cached in the scope, then converted by itemFactory.
 */
package app.midetra.chat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.liveData
import androidx.paging.map
import app.midetra.chat.recycler.MessageItem
import app.midetra.data.datasource.MessagePagingSource
import app.midetra.data.datasource.MessagePagingSource.ListItem
import app.midetra.domain.model.MessageModel
import app.midetra.data.CommentApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MessagePagedListFactory(
    private val dialogId: String,
    private val messageHistoryRepository: CommentApi,
    private val coroutineScope: CoroutineScope,
    private val itemFactory: suspend (ListItem) -> MessageItem,
) {
    private var pagingSource: MessagePagingSource? = null
    var invalidateConditions: InvalidateConditions = InvalidateConditions.DEFAULT
        private set

    /**
     * Conditions are set before invalidating so the replacement source reads the new timestamp.
     * Before the first load pagingSource is null and only the conditions change.
     */
    fun invalidate(newInvalidateConditions: InvalidateConditions) {
        this.invalidateConditions = newInvalidateConditions
        pagingSource?.invalidate()
    }

    private val updates = MutableLiveData<MessageModel>()

    val updateEvents: MutableLiveData<MessageModel>
        get() = updates

    fun getPagedListWithScroll(): LiveData<Pair<PagingData<MessageItem>, Boolean>> {
        return Pager(
            config = PagingConfig(pageSize = 10, prefetchDistance = 10, initialLoadSize = 50),
            pagingSourceFactory = {
                MessagePagingSource(
                    dialogId,
                    messageHistoryRepository,
                    invalidateConditions.timeStamp,
                    coroutineScope
                ) { message ->
                    coroutineScope.launch {
                        // LiveData.value must be set on the main thread.
                        withContext(Dispatchers.Main) {
                            updates.value = message
                        }
                    }
                }.also {
                    pagingSource = it
                }
            }
        )
            .liveData
            .cachedIn(coroutineScope)
            .map { pagingData ->
                pagingData.map { itemFactory(it) }
            }
            .map { pagingDataItem ->
                Pair(
                    pagingDataItem,
                    invalidateConditions.needToScrollToBottom
                )
            }
    }

    companion object

    data class InvalidateConditions(
        val timeStamp: Long?,
        val needToScrollToBottom: Boolean
    ) {
        companion object {
            val DEFAULT = InvalidateConditions(
                timeStamp = null,
                needToScrollToBottom = true
            )
        }
    }
}
