/*
 * Keeps a local store of chat requests, meaning stored conversations not marked authorized, in
 * step with the server and publishes how many there are. setRating pulls a page from the server,
 * saves it and drops stored entries of that page that the server no longer lists. listRatings
 * pages over the local list after blocked conversations are filtered out and the rest are sorted
 * by recency. Accepting, syncing or authorizing a conversation changes the store and then asks the
 * server for a fresh total. The count is held in requestsCount and reaches observers through
 * countChannel, with setCount and the needsNotify flag deciding when it is published.
 */
package app.midetra.data.repository

import app.midetra.assembly.failWith
import app.midetra.mapper.ConversationMapper
import app.midetra.m.settings.ContactSyncApi
import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.model.Conversation
import app.midetra.data.model.ConversationEntityInfo as Conversation_
import app.midetra.data.model.Dialog2
import app.midetra.data.model.User
import app.midetra.data.database.OwnerUserQueryBlock
import app.midetra.domain.model.AppError
import app.midetra.domain.model.ConversationModel
import app.midetra.domain.model.EmptyModel
import app.midetra.domain.model.ReadOnlyModelList
import app.midetra.domain.model.Result
import app.midetra.protocol.modules.DialogModule
import app.midetra.data.RatingRepository
import app.protocol.Envelope
import io.objectbox.query.Query
import io.objectbox.query.QueryBuilder.StringOrder
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class ChatRequestsRepo(
    private val objectBox: DatabaseBoxes,
    private val conversationMapper: ConversationMapper,
    private val dialogModule: DialogModule,
) : RatingRepository, ContactSyncApi {

    /**
     * Conflated, so a slow observer only sees the latest count; observeRatings adds the current
     * value when collection starts.
     */
    private val countChannel = BroadcastChannel<Int>(Channel.CONFLATED)
    /**
     * Last count handed to setCount: computed locally at construction, then taken from server
     * totals.
     */
    private var requestsCount: Int = 0
    /**
     * Set when setRating stores a dialog that had no stored row, so the next setCount publishes
     * even if the total is unchanged.
     */
    private var needsNotify = false

    init {
        // Seeds the count from the local store; with zero requests nothing is published, because
        // requestsCount already starts at 0.
        setCount(requestsList().count())
    }

    /**
     * Emits Unit whenever the owner-user query result changes, starting with its current result;
     * callers only need the change signal, not the users.
     */
    private fun observeActiveUsers(): Flow<Unit> {
        val query = objectBox.queryUser { OwnerUserQueryBlock.INSTANCE.invoke(it) }
        return callbackFlow<List<User>> {
            // Each new query result is offered to the flow; awaitClose cancels the subscription
            // once the collector stops.
            val subscription = query.subscribe().observer { offer(it) }
            awaitClose { subscription.cancel() }
        }
            .onStart { emit(query.find()) }
            .distinctUntilChanged()
            .map { }
    }

    /**
     * Any conversation whose authorizeKind is not AUTHORIZED counts as a request.
     */
    private fun requestsQuery(): Query<Conversation> =
        objectBox.queryConversation {
            it.notEqual(
                Conversation_.authorizeKindProperty,
                Conversation.AuthorizeKind.AUTHORIZED.value
            )
        }

    // Publishes the count when it changed or when a new request was stored since the last publish.
    private fun setCount(count: Int) {
        val changed = requestsCount != count
        requestsCount = count
        if (changed || needsNotify) {
            needsNotify = false
            countChannel.offer(count)
        }
    }

    /**
     * Compares by position: the size check first stops zip from silently ignoring extra items, so
     * the same dialogs in a different order compare unequal.
     */
    private fun sameConversations(a: List<Conversation>, b: List<Conversation>): Boolean =
        a.count() == b.count() && a.zip(b).all { (left, right) ->
            left.dialogId == right.dialogId && left.unreadMessages == right.unreadMessages
        }

    /**
     * Both paging methods slice this list, so listRatings and setRating see the same filtering and
     * order.
     */
    private fun requestsList(): List<Conversation> =
        BlockedConversationFilter.filterBlockedConversations(objectBox, requestsQuery().find())
            .sortedWith(ConversationRecencyComparator())

    /**
     * Returns true only when the server answer carries a total, which then goes through setCount;
     * a null success payload yields false.
     */
    private suspend fun updateRequestsCount(): Boolean =
        (dialogModule.getRequestsCount().asSuccess() as Envelope.Payload.DialogsResponse?)
            ?.type
            ?.total
            ?.let { total ->
                setCount(total)
                true
            }
            ?: false

    override fun observeRatings(): Flow<Int> =
        countChannel.asFlow().onStart { emit(requestsCount) }

    override suspend fun listRatings(
        page: Int,
        pageSize: Int,
    ): Result<ReadOnlyModelList<ConversationModel>> {
        val visible = requestsList()
        val offset = page * pageSize
        // With page 2 and pageSize 10 the range is 20..30. With 25 visible items, subList(20, 25)
        // returns 5; with 20 items, 19 < 20 gives an empty page. The end index is exclusive, so a
        // full page holds pageSize items.
        val range = IntRange(offset, pageSize + offset)
        val pageItems = if (visible.size - 1 < range.first) {
            emptyList()
        } else {
            visible.subList(range.first, range.last.coerceAtMost(visible.size)).toList()
        }

        return Result.success(
            ReadOnlyModelList(pageItems.map { conversationMapper.toConversationModel(it) })
        )
    }

    override suspend fun setRating(page: Int, pageSize: Int) {
        dialogModule.getRequests(page, pageSize).let { result ->
            if (!result.isSuccess) return

            val dialogsResponse =
                requireNotNull(result.asSuccess()) as Envelope.Payload.DialogsResponse
            val requestsPage = dialogsResponse.type
            val updates = mutableListOf<Conversation>()

            requestsPage.dialogs.forEach { dialog ->
                val existing = objectBox.queryConversation {
                    it.equal(Conversation_.dialogIdProperty, dialog.id, StringOrder.CASE_SENSITIVE)
                }
                    .findFirst()
                // Mapping receives the stored row, if there is one, so its local data can be
                // combined with the server dialog.
                val conversation = conversationMapper.fromDialog(dialog, existing)
                updates.add(conversation)
                if (existing == null) needsNotify = true
            }

            objectBox.putAll(updates)
            // Re-read after the save so current holds the merged rows in local order.
            val visible = requestsList()

            val offset = page * pageSize
            val range = IntRange(offset, offset + pageSize)
            val current = if (visible.size - 1 < range.first) {
                emptyList()
            } else {
                visible.subList(range.first, range.last.coerceAtMost(visible.size)).toList()
            }

            // Removal runs only when the local slice differs from the server page in dialog ids,
            // unread counts or order, and it only touches this page's range; stale rows outside
            // that range stay.
            if (!sameConversations(current, updates)) {
                objectBox.runInTx {
                    // Drop stored requests of this page that the server no longer lists.
                    val freshIds = updates.map { it.dialogId }
                    objectBox.removeAll(current.filter { it.dialogId !in freshIds })
                }
            }
            // The server total replaces the count; needsNotify forces a publish even when the
            // total is unchanged.
            setCount(requestsPage.total)
        }
    }

    override suspend fun syncContact(dialog: Dialog2) {
        objectBox.putAndGetId(
            conversationMapper.consumeDialogData(dialog)
        )
        launchUpdateCount()
    }

    override suspend fun onAuthorized(isNewSession: Boolean, authTimeout: Long) {
        coroutineScope {
            withTimeout(Long.MAX_VALUE) {
                // The onStart emission of the current owner-user result lets first() return as
                // soon as the query has run.
                observeActiveUsers().first()
            }
        }
        // coroutineScope waits for the launched refresh, so onAuthorized returns only after the
        // count request ends.
        coroutineScope {
            launch { updateRequestsCount() }
        }
    }

    override suspend fun getRating(id: String): Result<EmptyModel> {
        val result = dialogModule.acceptRequest(id)
        if (!result.isSuccess) return Result.failWith(result)

        return try {
            // If the payload is null or of another type, this line throws and the error comes back
            // as UnknownError; the count refresh runs only after the check passes.
            requireNotNull(result.asSuccess()) as Envelope.Payload.AcceptDialogResponsePayload
            launchUpdateCount()
            Result.success(EmptyModel)
        } catch (e: Exception) {
            Result.failure(AppError.UnknownError(e))
        }
    }

    override suspend fun fetchContact(id: String) {
        objectBox.queryConversation {
            it.equal(Conversation_.dialogIdProperty, id, StringOrder.CASE_SENSITIVE)
        }
            .findFirst()
            ?.run {
                // The stored row is copied as AUTHORIZED and merged with the stored original, so
                // it drops out of requestsQuery; an unknown id changes nothing.
                objectBox.putAndGetId(
                    copy(authorizeKind = Conversation.AuthorizeKind.AUTHORIZED).apply {
                        mergeFrom(this@run, objectBox)
                    }
                )
                launchUpdateCount()
            }
    }

    // The refresh must not be cancelled together with the caller.
    private suspend fun launchUpdateCount(): Job = coroutineScope {
        launch {
            withContext(NonCancellable) {
                updateRequestsCount()
            }
        }
    }
}
