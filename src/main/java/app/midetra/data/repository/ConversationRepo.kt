/*
 * Keeps a local ObjectBox store of conversations in step with a remote dialog service and hands
 * them out as domain models through the MediaApi and ContactApi methods. Reads go through
 * convQuery and messageQuery and are turned into models by ConversationMapper. Writes come either
 * from server responses, which are merged into stored entities, or from local field changes. The
 * observing methods wrap ObjectBox query subscriptions in callbackFlow and emit a snapshot in
 * onStart, so a collector sees the current state at once. Read-modify-write changes to one
 * conversation hold the KeyedMutex for that conversation id, and construction first backfills
 * missing memberIds.
 */
package app.midetra.data.repository

import android.annotation.SuppressLint
import app.midetra.m.settings.ContactApi
import app.midetra.mapper.ConversationMapper
import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.database.observeBox
import app.midetra.data.database.WipeKt.wipeConversationAsync
import app.midetra.data.database.convQuery
import app.midetra.data.database.messageQuery
import app.midetra.data.model.Conversation
import app.midetra.data.model.Conversation.AuthorizeKind
import app.midetra.data.model.ConversationEntityInfo as ConversationProperties
import app.midetra.data.model.Dialog2
import app.midetra.data.model.MessageData
import app.midetra.data.model.MessageEntityInfo as MessageProperties
import app.midetra.data.model.User
import app.midetra.domain.model.AppError
import app.midetra.domain.model.ConversationModel
import app.midetra.domain.model.EmptyModel
import app.midetra.domain.model.ReadOnlyModelList
import app.midetra.domain.model.Result
import app.midetra.data.MediaApi
import app.midetra.protocol.ProtocolModule
import app.protocol.Envelope
import app.dialog.proto.Dialog2 as Dialog
import io.magic.common.KeyedMutex
import io.objectbox.query.Query
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

@SuppressLint("CheckResult")
class ConversationRepo(
    private val box: DatabaseBoxes,
    private val dialogModule: ProtocolModule.WorldModule,
    private val conversationMapper: ConversationMapper
) : MediaApi, ContactApi {

    // Serializes updates to the same conversation, keyed by conversation id.
    private val mutex = KeyedMutex()

    init {
        // Fill in member ids for stored conversations that have none.
        syncConversationUsers()
    }

    /**
     * Only AUTHORIZED conversations are loaded, and the result is then passed through
     * filterBlockedConversations together with the box.
     */
    private fun findAllConversations(): List<Conversation> =
        BlockedConversationFilter.filterBlockedConversations(box, 
            box.convQuery {
                equal(ConversationProperties.authorizeKindProperty, AuthorizeKind.AUTHORIZED.value)
            }.find()
        )

    private fun findConversation(id: String): Conversation? =
        box.convQuery {
            equal(ConversationProperties.dialogIdProperty, id)
        }.findFirst()

    private fun getUserConversationsQuery(userId: Long): Query<Conversation> =
        box.convQuery {
            equal(ConversationProperties.typeProperty, Conversation.ConversationType.SINGLE.value)
            // memberIds is stored as one text, so its members are matched on the read entities
            filter { userId in it.memberIds }
        }

    /**
     * Runs synchronously inside the constructor. It rebuilds memberIds from the userId of each
     * entry in the members relation, then saves only the conversations whose set was empty, so a
     * repeat run skips rows it has already filled.
     */
    private fun syncConversationUsers() =
        box.putAll(box.convQuery().find().filter { it.memberIds.isEmpty() }.map {
            val membersIds = it.members.map { member -> member.userId }.toMutableSet()
            it.copy(memberIds = membersIds).also { copy -> copy.mergeFrom(it, box) }
        })

    override suspend fun fetchMediaPage(
        page: Int,
        pageSize: Int,
    ): Result<ReadOnlyModelList<ConversationModel>> {
        // Conversations without a last message have a null key, which sorts last when descending.
        val sorted = findAllConversations()
            .sortedByDescending { it.lastMessage.target?.createdTimestamp }
        // The range end is exclusive once it is passed to subList. For example, page 2 with
        // pageSize 10 gives 20..30, which selects indices 20 to 29. With 25 stored conversations
        // the end is clamped to 25, leaving five items. With 20 stored, 19 < 20, so the result is
        // empty.
        val range = page * pageSize..(pageSize + (page * pageSize))
        val conversations = (
            if (sorted.size - 1 < range.first) emptyList()
            else sorted.subList(range.first, range.last.coerceAtMost(sorted.size)).toList()
            )
            .map { conversationMapper.toConversationModel(it) }
        return Result.success(ReadOnlyModelList(conversations))
    }

    override suspend fun saveContact(dialog: Dialog2) {
        val conversation = findConversation(dialog.dialogId)
        val result = conversationMapper.consumeDialogData(dialog, conversation)
        box.putAndGetId(result)
    }

    override suspend fun clearMediaCache(
        page: Int,
        pageSize: Int
    ) {
        // Pulls one page of dialogs from the server and collects only the conversations that need
        // writing, so that everything is saved in one putAll.
        val conversations = mutableListOf<Conversation?>()
        (dialogModule.getDialogs(page, pageSize).getOrNull() as? Envelope.Payload.DialogsResponse)
            ?.type?.dialogs?.forEach { dialog ->
                val isRequest = dialog.requestInfo?.isRequest ?: false
                // A dialog with no last message counts as timestamp 0, so it never looks newer
                // than a stored conversation.
                val timestamp = dialog.lastMessage?.timestamp ?: 0L

                val conversation = findConversation(dialog.id)
                if (conversation != null) {
                    // A remote request for a conversation stored as AUTHORIZED is rebuilt from the
                    // dialog. Otherwise, only a strictly newer remote last message replaces the
                    // stored one.
                    if (isRequest && conversation.authorizeKind == AuthorizeKind.AUTHORIZED) {
                        conversations.add(conversationMapper.fromDialog(dialog, conversation))
                    } else if ((conversation.lastMessage.target?.createdTimestamp ?: 0L) < timestamp) {
                        val lastMessage = MessageData.fromMessage(requireNotNull(dialog.lastMessage))
                        conversationMapper.setLastQuote(conversation, lastMessage)
                        conversations.add(conversation)
                    }
                } else {
                    // Dialogs not yet stored are created from the dialog alone.
                    conversations.add(conversationMapper.fromDialog(dialog, null))
                }
            }
        if (conversations.isNotEmpty()) {
            box.putAll(conversations)
        }
    }

    override suspend fun deleteContact(conversationId: String) {
        box.convQuery {
            equal(ConversationProperties.dialogIdProperty, conversationId)
        }.findFirst()?.let {
            wipeConversationAsync(box, it)
        }
    }

    override suspend fun renameMedia(
        conversationId: String,
        uuid: String,
    ): Result<EmptyModel> = mutex.withLock(conversationId) {
        val conversation = findConversation(conversationId)
        // Resolves the message uuid to its internal id, which is null when no message matches.
        // Either lookup failing yields NothingToUpdateConversationsError and writes nothing.
        val lastMessageInternalId = box.messageQuery {
            equal(MessageProperties.uuid, uuid)
        }.property(MessageProperties.internalId).findLong()
        if (conversation != null && lastMessageInternalId != null) {
            conversation.apply {
                memberIds.addAll(conversation.memberIds)
                draftMessage.targetId = conversation.draftMessage.targetId
                lastMessage.targetId = lastMessageInternalId
            }
            box.putAndGetId(conversation)
            Result.success(EmptyModel)
        } else {
            Result.failure(AppError.ConversationsError.NothingToUpdateConversationsError.INSTANCE)
        }
    }

    override fun observeMediaPaths(): Flow<List<String>> {
        val query = box.convQuery()
        // The onStart snapshot and the subscription can deliver the same id list back to back, and
        // distinctUntilChanged drops a consecutive repeat.
        return callbackFlow<List<String>> {
            val subscription = query.subscribe().observer { conversations ->
                trySend(conversations.map { it.dialogId })
            }
            awaitClose { subscription.cancel() }
        }.onStart {
            emit(query.find().map { it.dialogId })
        }.distinctUntilChanged()
    }

    override suspend fun countMedia(): Long = box.convQuery().count()

    override suspend fun fetchMediaForChat(userId: Long): List<ConversationModel> =
        getUserConversationsQuery(userId).find().map { conversationMapper.toConversationModel(it) }

    override fun observeMediaCount(excludeConversationId: String): Flow<Int?> {
        // Sums unread messages over every conversation except the excluded one. For example,
        // counts 3, 0 and 2 with the 2 excluded give 5. An empty result emits 0.
        val query = box.convQuery { notEqual(ConversationProperties.dialogIdProperty, excludeConversationId) }
        return callbackFlow<Int?> {
            val subscription = query.subscribe().observer { conversations ->
                trySend(conversations.sumOf { it.unreadMessages })
            }
            awaitClose { subscription.cancel() }
        }.onStart {
            emit(query.find().sumOf { it.unreadMessages })
        }
    }

    override fun observeMediaForChat(chatId: Long): Flow<ConversationModel> =
        observeFirst(getUserConversationsQuery(chatId))

    /**
     * Emits the model for the first match only, and emits nothing while the query matches nothing.
     */
    private fun observeFirst(query: Query<Conversation>): Flow<ConversationModel> {
        return callbackFlow<ConversationModel> {
            // send suspends until the collector takes the value, so it runs in a coroutine
            // launched in the producer scope rather than blocking the observer callback.
            val subscription = query.subscribe().observer { conversations ->
                conversations.firstOrNull()?.let { conversation ->
                    launch { send(conversationMapper.toConversationModel(conversation)) }
                }
            }
            awaitClose { subscription.cancel() }
        }.onStart {
            query.find().firstOrNull()?.let { emit(conversationMapper.toConversationModel(it)) }
        }
    }

    override fun observeDialog(chatId: String): Flow<ConversationModel> =
        observeFirst(box.convQuery { equal(ConversationProperties.dialogIdProperty, chatId) })

    override suspend fun fetchAllMedia(): List<ConversationModel> =
        findAllConversations().map { conversationMapper.toConversationModel(it) }

    override fun observeAllMedia(): Flow<List<ConversationModel>> =
        // Re-queries the chat list whenever any User or Conversation changes.
        box.observeBox<User>().combine(box.observeBox<Conversation>()) { _, _ ->
            findAllConversations()
                .map { conversationMapper.toConversationModel(it) }
        }

    override suspend fun fetchMediaById(id: Long): Result<ConversationModel> =
        createConversationWith(listOf(id))

    /**
     * Only asks the server for the dialog with this recipient and maps it. Nothing is stored
     * locally.
     */
    override suspend fun deleteMedia(id: Long): Result<ConversationModel> {
        val result = dialogModule.getDialogByRecipient(id)
        return if (result.isSuccess) {
            try {
                // A missing payload, a payload of another type or a missing dialog throws here and
                // is returned as UnknownError.
                val rawDialog = requireNotNull(result.getOrNull()) as Envelope.Payload.GetDialogByRecipientResponsePayload
                Result.success(
                    conversationMapper.toDialogModel(requireNotNull(rawDialog.type.dialog))
                )
            } catch (ex: Exception) {
                Result.failure(AppError.UnknownError(ex))
            }
        } else {
            Result.failWith(result)
        }
    }

    override suspend fun searchMedia(query: String, page: Int, pageSize: Int): Result<ReadOnlyModelList<ConversationModel>> {
        // An empty query returns an empty list without calling the server.
        if (query.isEmpty()) {
            return Result.success(ReadOnlyModelList(emptyList()))
        }
        val result = dialogModule.searchDialogs(query, page, pageSize)
        return if (result.isSuccess) {
            try {
                (requireNotNull(result.getOrNull()) as Envelope.Payload.SearchDialogsResponsePayload).let { response ->
                    val models = response.id.dialogs
                        .map(conversationMapper::toDialogModel)
                    Result.success(ReadOnlyModelList(models))
                }
            } catch (ex: Exception) {
                Result.failure(AppError.UnknownError(ex))
            }
        } else {
            Result.failWith(result)
        }
    }

    override suspend fun fetchMediaByName(id: String): Result<ConversationModel> =
        findConversation(id)?.let {
            Result.success(conversationMapper.toConversationModel(it))
        } ?: Result.failure(AppError.NotFoundError("conversation with id  = $id not found"))

    /**
     * Exactly one id makes a SINGLE dialog. Any other count, including zero, makes a GROUP dialog.
     */
    suspend fun createConversationWith(ids: List<Long>): Result<ConversationModel> {
        val dialogType =
            if (ids.size == 1) Dialog.DialogType.SINGLE
            else Dialog.DialogType.GROUP
        val result = dialogModule.createDialog(dialogType, ids)
        if (!result.isSuccess) {
            return Result.failWith(result)
        }
        return try {
            val response = (requireNotNull(result.getOrNull()) as Envelope.Payload.CreateDialogResponse).createDialogResponse
            val dialog = response.dialog
                ?: throw IllegalArgumentException("Dialog saving failed in response $response")
            // An already stored conversation with the returned dialog id is passed to the mapper,
            // so the response is merged into it rather than creating a second row.
            val conversation = findConversation(dialog.id)
            val conversationModel =
                conversationMapper.fromDialog(dialog, conversation)
                    ?.also { box.putAndGetId(it) }
                    ?: throw IllegalArgumentException("Dialog saving failed in response $response")

            Result.success(conversationMapper.toConversationModel(conversationModel))
        } catch (ex: Exception) {
            Result.failure(AppError.UnknownError(ex))
        }
    }

    override suspend fun hideMedia(conversationId: String, unreadCount: Int) {
        // Sets the unread count to the given value on a copy, merges the copy with the stored
        // entity and saves it under the conversation lock. An unknown id does nothing.
        mutex.withLock(conversationId) {
            findConversation(conversationId)?.let { conversation ->
                conversation.copy(unreadMessages = unreadCount).also { cleared ->
                    cleared.mergeFrom(conversation, box)
                    box.putAndGetId(cleared)
                }
            }
        }
    }

    /**
     * Removes the dialog on the server first. The local conversation is wiped only when the
     * response has the RemoveDialogResponse type. A server failure or a wrong response type leaves
     * local data untouched.
     */
    override suspend fun fetchMediaPreview(conversationId: String): Result<EmptyModel> {
        val result = dialogModule.removeDialog(conversationId)
        if (!result.isSuccess) {
            return Result.failWith(result)
        }
        return try {
            requireNotNull(result.getOrNull()) as Envelope.Payload.RemoveDialogResponse
            deleteContact(conversationId)
            Result.success(EmptyModel)
        } catch (ex: java.lang.Exception) {
            Result.failure(AppError.UnknownError(ex))
        }
    }
}
