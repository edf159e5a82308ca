/*
 * Pages a dialog's message history in both directions for the Paging library, turning each page
 * into message items with gap items at day boundaries. load() takes a timestamp and message id
 * from the refresh start or the page key, starts a background page fetch, then reads the messages
 * and passes them to buildItems. buildItems uses and updates the two anchor messages to place gaps
 * where pages meet. Invalidation clears the anchors and cancels the background fetches.
 */
package app.midetra.data.datasource

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import app.midetra.data.CommentApi
import app.midetra.data.CommentApi.CommentDirection
import app.midetra.domain.model.MessageModel
import io.magic.common.NetworkTime
import io.magic.common.TimeFormatter
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MessagePagingSource(
    private val dialogId: String,
    private val messageHistoryRepository: CommentApi,
    private val fromTimestamp: Long?,
    private val coroutineScope: CoroutineScope,
    private val onLastMessageChange: (MessageModel) -> Unit
) : PagingSource<MessagePagingSource.MessageCursor, MessagePagingSource.ListItem>() {

    /**
     * Page key holding the timestamp to load from and the id of the message it came from; the
     * secondary constructor takes both from one message.
     */
    class MessageCursor(val messageUuid: String?, val timestamp: Long) {
        constructor(message: MessageModel) : this(message.id, message.timestamp)
    }

    /**
     * Both kinds expose an id and timestamp; a gap item copies them from a neighbouring message
     * rather than having its own.
     */
    sealed class ListItem(
        val messageUuid: String,
        val timestamp: Long
    ) {
        class MessageItem(val message: MessageModel) : ListItem(message.id, message.timestamp)
        class GapItem(messageUuid: String, timestamp: Long) : ListItem(messageUuid, timestamp)
    }

    /**
     * Anchors from earlier loads: beforeAnchor is the last message of the latest BEFORE page, and
     * afterAnchor is the first message of the latest AFTER page (or of the first BEFORE page).
     * Each is compared with a new page's edge to decide whether a gap goes where two pages meet.
     */
    private var beforeAnchor: MessageModel? = null
    private var afterAnchor: MessageModel? = null
    // load() adds to it on the pager's thread while an invalidation on another thread cancels them
    private val pendingJobs = CopyOnWriteArrayList<Job>()

    init {
        registerInvalidatedCallback {
            beforeAnchor = null
            afterAnchor = null
            pendingJobs.forEach { it.cancel() }
        }
    }

    private fun buildItems(
        messages: List<MessageModel>,
        direction: CommentDirection,
        pageSize: Int
    ): MutableList<ListItem> =
        mutableListOf<ListItem>()
            .apply {
                addAll(messages.map(ListItem::MessageItem))
                insertMissingGaps(messages)

                when (direction) {
                    CommentDirection.AFTER -> {
                        val lastMessage = messages.lastOrNull()
                        if (lastMessage != null) {
                            if (!lastMessage.isSameDay(afterAnchor)) {
                                appendMessage(lastMessage)
                            }
                            afterAnchor = messages.first()
                        }
                    }

                    CommentDirection.BEFORE -> {
                        // A BEFORE page shorter than pageSize gets a closing gap after its last
                        // message, or after beforeAnchor when the page is empty.
                        if (messages.size < pageSize) {
                            (messages.lastOrNull() ?: beforeAnchor)?.let { appendMessage(it) }
                        }

                        val firstMessage = messages.firstOrNull()
                        if (firstMessage != null) {
                            if (!firstMessage.isSameDay(beforeAnchor)) {
                                // the gap heads the newer page's oldest day, as the gaps within a page head theirs
                                prependMessage(requireNotNull(beforeAnchor))
                            }
                            beforeAnchor = messages.last()
                        }

                        // Set only while null, so after a refresh the first AFTER load compares
                        // against the first message of the refresh page.
                        if (afterAnchor == null) {
                            afterAnchor = messages.firstOrNull()
                        }
                    }
                }
            }

    // Puts a gap item before every message that starts a new day.
    private fun MutableList<ListItem>.insertMissingGaps(messages: List<MessageModel>) {
        // The first message has no predecessor, counts as the same day, and so never gets a gap.
        var previousMessage: MessageModel? = null
        messages.forEach { message ->
            if (!message.isSameDay(previousMessage)) {
                // Searches the list built so far, which already holds earlier gaps, so the index
                // accounts for them; if two messages compare equal, the gap lands before the first
                // one.
                val index = indexOfFirst {
                    it is ListItem.MessageItem && it.message == message
                }
                add(
                    index,
                    ListItem.GapItem(
                        requireNotNull(previousMessage).id,
                        requireNotNull(previousMessage).timestamp
                    )
                )
            }
            previousMessage = message
        }
    }

    /**
     * A null other message counts as the same day, because the timestamp is then compared with
     * itself; this is why the requireNotNull calls in buildItems and insertMissingGaps are only
     * reached with a non-null message.
     */
    private fun MessageModel.isSameDay(another: MessageModel?): Boolean =
        TimeFormatter.isSameDay(timestamp, another?.timestamp ?: timestamp)

    private fun MutableList<ListItem>.prependMessage(message: MessageModel) {
        add(0, ListItem.GapItem(message.id, message.timestamp))
    }

    private fun MutableList<ListItem>.appendMessage(message: MessageModel) {
        add(ListItem.GapItem(message.id, message.timestamp))
    }

    // Refresh starts again at fromTimestamp, not at a key.
    override fun getRefreshKey(state: PagingState<MessageCursor, ListItem>): MessageCursor? = null

    override suspend fun load(params: LoadParams<MessageCursor>): LoadResult<MessageCursor, ListItem> {
        // Refresh starts at fromTimestamp, or at network time when it is null, with no target
        // message.
        val (timestamp, targetMessageUuid) = when (params) {
            is LoadParams.Refresh -> (fromTimestamp ?: NetworkTime.getCurrentTime()) to null
            is LoadParams.Prepend -> params.key.timestamp to params.key.messageUuid
            is LoadParams.Append -> params.key.timestamp to params.key.messageUuid
        }

        // Prepend loads the AFTER direction; Refresh and Append both load BEFORE.
        val direction = if (params is LoadParams.Prepend) {
            CommentDirection.AFTER
        } else {
            CommentDirection.BEFORE
        }

        // Refreshes the cache in the background while the current page is read.
        pendingJobs += coroutineScope.launch {
            messageHistoryRepository.fetchCommentsPage(
                dialogId,
                timestamp,
                targetMessageUuid.orEmpty(),
                direction,
                // the server's page holds its anchor too: one more brings loadSize messages beside it, as the read below takes them
                params.loadSize + 1
            )
        }

        // A failed read becomes an empty list, giving an empty page whose two keys are null.
        val messages = messageHistoryRepository.fetchComments(
            dialogId, timestamp, direction, params.loadSize, targetMessageUuid.orEmpty()
        ).getOrNull()
            ?.items ?: emptyList()

        // Refresh and Append report the page's first message; Prepend pages report nothing.
        when (params) {
            is LoadParams.Refresh -> {
                messages.firstOrNull()?.let { nextSyncMessage ->
                    onLastMessageChange.invoke(nextSyncMessage)
                }
            }
            is LoadParams.Append -> {
                messages.firstOrNull()?.let { nextSyncMessage ->
                    onLastMessageChange.invoke(nextSyncMessage)
                }
            }
            else -> {}
        }

        val listItems = buildItems(
            messages,
            direction,
            params.loadSize
        )

        // Each key is kept when the page is full, or when the load went the opposite way. With
        // loadSize 20, an Append returning 12 messages gets prevKey from the newest of them and a
        // null nextKey, so appending stops.
        val prevKey = if (messages.size == params.loadSize || direction == CommentDirection.BEFORE) {
            messages.maxByOrNull { it.timestamp }?.let { MessageCursor(it) }
        } else {
            null
        }
        val nextKey = if (messages.size == params.loadSize || direction == CommentDirection.AFTER) {
            messages.minByOrNull { it.timestamp }?.let { MessageCursor(it) }
        } else {
            null
        }

        return LoadResult.Page(
            data = listItems,
            prevKey = prevKey,
            nextKey = nextKey
        )
    }
}
