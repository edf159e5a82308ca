/*
 * Keeps a local message store, reached through box, in step with the messaging server through
 * messageModule, and hands stored messages to the domain layer as ChatMessage models through
 * messageMapper. Server data arrives as MessageData and becomes stored Message records through
 * toMessage, mergeServerMessage or findOrCreateMessage. These build attachments and quotes and
 * reuse attachments that are already stored. Outgoing messages are stored as Pending and sent with
 * a payload from serverMessageFactory; they then get the server's timestamps or are marked Failed,
 * and failed ones are retried in onAuthorized. Status writes that must see the latest stored
 * record run inside box.runInTx, and observers get query results as flows built on box
 * subscriptions.
 */
package app.midetra.data.repository

import app.midetra.data.CommentApi
import app.midetra.data.FeedApi
import app.midetra.assembly.MessageBuilder as ServerMessageFactory
import app.midetra.mapper.MessageMapper
import app.midetra.m.settings.MessageStatusApi
import app.midetra.m.session.CacheDirHolder
import android.net.Uri
import app.midetra.m.session.StatusMapper
import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.database.attachmentQuery
import app.midetra.data.database.messageQuery
import app.midetra.data.database.WipeKt.wipeAttachment
import app.midetra.data.database.WipeKt.wipeMessage
import app.midetra.data.model.AttachmentData
import app.midetra.data.model.AttachmentDataEntityInfo as AttachmentData_
import app.midetra.data.model.Message
import app.midetra.data.model.Message2
import app.midetra.data.model.MessageData
import app.midetra.data.model.MessageQuote
import app.midetra.data.model.MessageEntityInfo as Message_
import app.midetra.data.model.StickerMeta
import app.midetra.data.model.builder.MessageBuilder
import app.midetra.data.model.builder.copyMessage
import app.midetra.data.model.builder.createMessage
import app.midetra.domain.model.MessageModel as ChatMessage
import app.midetra.domain.model.AppError as DomainError
import app.midetra.domain.model.Result as DomainResult
import app.midetra.domain.model.EmptyModel as Done
import app.midetra.domain.model.OpenGraphObject
import app.midetra.domain.model.ReadOnlyModelList as Page
import app.midetra.domain.model.DomainModel as Payload
import app.midetra.domain.model.PlaceholderModel as UpdateStatus
import app.midetra.protocol.result.ProtocolStatus
import app.midetra.protocol.ProtocolModule.SessionModule
import app.message.RemoveMessageRequest as DeleteRequest
import app.chat.history.MessageHistoryRequest
import app.protocol.Envelope.Payload as Response
import io.magic.common.MediaType2 as MediaType
import io.magic.common.json
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield

/**
 * Implements FeedApi, CommentApi and MessageStatusApi over one store. Every read and write goes
 * through box and every server call through messageModule. Apart from currentUserId, no message
 * state is held in fields.
 */
class ChatRepository(
    private val box: DatabaseBoxes,
    private val messageModule: SessionModule,
    private val serverMessageFactory: ServerMessageFactory,
    private val messageMapper: MessageMapper,
) : FeedApi, CommentApi, MessageStatusApi {

    /**
     * Id of the signed-in user, compared with each built message's sender to set its from-user
     * flag. It is read from box.owner at construction, is 0L when no owner is stored, and is
     * replaced in onAuthorized, so messages built before then compare against the starting value.
     */
    private var currentUserId: Long = box.owner?.userId ?: 0L

    /**
     * Stores a newly built attachment so that later lookups in buildAttachments find and reuse it.
     */
    private fun saveAttachment(data: AttachmentData) {
        box.put(data)
    }

    /**
     * Builds a new, unsaved Message from server data. Attachments are built, and stored when new,
     * before the message, so the message links records that already exist. requireNotNull on the
     * dialog id throws when dialogMeta or its id is null; fetchHistory turns that into an
     * UnknownError, and editMessage does not catch it.
     */
    private fun toMessage(serverMessage: MessageData): Message {
        // Forwarded and replied parts become quotes, not attachments
        val parts = serverMessage.attachments.filter {
            it !is Message2.ForwardMessage && it !is Message2.ReplyMessage
        }

        val attachments = buildAttachments(parts)

        return createMessage {
            setUuid { serverMessage.messageId }
            // editTimestamp becomes timestamp and the server's timestamp becomes createdTimestamp;
            // paging and read marking order by createdTimestamp.
            setTimestamp { serverMessage.editTimestamp }
            setDialogId { requireNotNull(serverMessage.dialogMeta?.dialogId) }
            setFrom { serverMessage.senderId }
            setText { serverMessage.text }
            setCreatedTimestamp { serverMessage.timestamp }
            setFromUser { serverMessage.senderId == currentUserId }
            setDeliveryStatus { StatusMapper.toStatus(serverMessage.state) }
            // The content type comes from the first kept attachment, or TEXT when none remain; all
            // kept attachments are then linked.
            applyAttachments(this, attachments)
            setAttachments { attachments }
        }
    }

    /**
     * Turns each part into an AttachmentData and drops the parts that createAttachment has no case
     * for. A sticker is matched to a stored record by its name and any other part by its file URL;
     * a match replaces the new object, so equal parts share one record. Example: two messages
     * carrying the same photo URL both get the record stored for the first one.
     */
    private fun buildAttachments(list: List<Message2>): List<AttachmentData> {
        return list.mapNotNull { part ->
            val isChumojiSticker =
                MediaType.fromMimeType(part.attachmentMimeType()) == MediaType.CHUMOJI_STICKER
            // The sticker check is computed once per part and passed on, so createAttachment and
            // the lookup below agree on it.
            val attachment = createAttachment(part, isChumojiSticker)

            // Reuse an attachment that is already stored
            val result = if (attachment != null) {
                val query = box.attachmentQuery {
                    if (isChumojiSticker) {
                        equal(AttachmentData_.nameProperty, attachment.name)
                    } else {
                        equal(AttachmentData_.fileUrlProperty, attachment.fileUrl)
                    }
                }
                query.findFirst() ?: attachment.also {
                    saveAttachment(it)
                }
            } else {
                null
            }
            result
        }
    }

    /**
     * Maps one part to an unsaved AttachmentData by its kind, and the first matching branch wins.
     * An expired Expirable part that is not a sticker therefore gets only its ttl and media type,
     * whatever its kind. Photo, video and audio parts get a new local file from
     * mediaType.createFile in the cache directory, and kinds with no branch return null.
     */
    private fun createAttachment(part: Message2, isChumojiSticker: Boolean): AttachmentData? {
        val mediaType = MediaType.fromMimeType(part.attachmentMimeType())

        return when {
            part is Message2.Expirable && !isChumojiSticker && part.isExpired -> {
                attachmentData(ttl = part.expireTime, mediaType = mediaType)
            }

            part is Message2.PhotoMessage -> {
                attachmentData(
                    localFile = mediaType.createFile(
                        CacheDirHolder.INSTANCE.cacheDir,
                        null, false,
                    ),
                    filename = part.filename,
                    uri = part.uri,
                    ttl = part.expireTime,
                    width = part.width,
                    height = part.height,
                    previewUri = part.thumbnailUri,
                    mediaType = mediaType,
                    isExpired = true,
                )
            }

            part is Message2.VideoMessage -> {
                // duration is multiplied by 1000 into durationMs, so 12 becomes 12000.
                val durationMs = part.duration * 1000L
                attachmentData(
                    localFile = mediaType.createFile(
                        CacheDirHolder.INSTANCE.cacheDir,
                        null, false,
                    ),
                    durationMs = durationMs,
                    filename = part.filename,
                    uri = part.uri,
                    ttl = part.expireTime,
                    width = part.width,
                    height = part.height,
                    previewUri = part.thumbnailUri,
                    mediaType = mediaType,
                )
            }

            part is Message2.AudioMessage -> {
                val durationMs = part.duration * 1000L
                // Audio stores its single member's userId, pcaUri and avatarId as one-element
                // lists in StickerMeta JSON, kept in the extra field.
                val meta = json.encodeToString(
                    StickerMeta.Companion.serializer(),
                    StickerMeta(
                        part.filename,
                        listOf(part.member.userId),
                        listOf(part.member.pcaUri),
                        listOf(part.member.avatarId),
                    ),
                )
                attachmentData(
                    localFile = mediaType.createFile(
                        CacheDirHolder.INSTANCE.cacheDir,
                        null, false,
                    ),
                    durationMs = durationMs,
                    filename = part.filename,
                    uri = part.uri,
                    ttl = part.expireTime,
                    previewUri = part.thumbnailUri,
                    extra = meta,
                    mediaType = mediaType,
                )
            }

            part is Message2.ChumojiStickerMessage -> {
                // Members are joined as _userId_avatarId_pcaUri, one group each, and the string's
                // hashCode goes into the filename. Example: one member with user id 5, avatar id 7
                // and pcaUri p gives _5_7_p, so the same sticker with other members gets a
                // different filename.
                var members = ""
                part.members.forEach { member ->
                    members += "_${member.userId}_${member.avatarId}_${member.pcaUri}"
                }
                val hash = members.hashCode()
                // ttl is set to Int.MAX_VALUE, the largest value the field can hold.
                attachmentData(
                    filename = "${part.name}${hash}.${MediaType.CHUMOJI_STICKER.extension}",
                    ttl = Int.MAX_VALUE,
                    previewUri = part.thumbnail,
                    extra = json.encodeToString(
                        StickerMeta.Companion.serializer(),
                        StickerMeta(
                            part.name,
                            part.members.map { it.userId },
                            part.members.map { it.pcaUri },
                            part.members.map { it.avatarId },
                        ),
                    ),
                    mediaType = mediaType,
                    isExpired = false,
                )
            }

            part is Message2.OpenGraphMessage -> {
                // The link preview is kept whole as OpenGraphObject JSON in extra; the title, URL,
                // image and image size also fill the plain fields.
                val meta = json.encodeToString(
                    OpenGraphObject.serializer(),
                    OpenGraphObject(
                        part.url,
                        part.title,
                        part.description,
                        part.siteName,
                        part.image,
                        part.imageWidth,
                        part.imageHeight,
                    ),
                )
                attachmentData(
                    filename = part.title,
                    uri = part.url,
                    width = part.imageWidth,
                    height = part.imageHeight,
                    previewUri = part.image,
                    extra = meta,
                    mediaType = mediaType,
                    isExpired = false,
                )
            }

            // Only the thumbnail is kept for an avatar rate; the file, URL and size stay at their
            // defaults.
            part is Message2.AvatarRateMessage -> {
                attachmentData(
                    previewUri = part.thumbnail,
                    mediaType = mediaType,
                    isExpired = false,
                )
            }

            else -> null
        }
    }

    /**
     * This when has no else branch, so a new CommentDirection constant fails to compile until it
     * is mapped here.
     */
    private fun CommentApi.CommentDirection.toHistoryDirection(): MessageHistoryRequest.Direction {
        return when (this) {
            CommentApi.CommentDirection.BEFORE -> MessageHistoryRequest.Direction.BEFORE
            CommentApi.CommentDirection.AFTER -> MessageHistoryRequest.Direction.AFTER
        }
    }

    /**
     * FOR_YOU maps to SELF and FOR_BOTH to BOTH; like the direction mapping, it must stay
     * exhaustive.
     */
    private fun FeedApi.FeedScope.toRemoveTarget(): DeleteRequest.RemoveTarget {
        return when (this) {
            FeedApi.FeedScope.FOR_YOU -> DeleteRequest.RemoveTarget.SELF
            FeedApi.FeedScope.FOR_BOTH -> DeleteRequest.RemoveTarget.BOTH
        }
    }

    /**
     * Applies a server edit to a stored message. Text, edit time and status always come from the
     * server, while the attachment and quote are replaced only when they differ. Only the first
     * server part is considered for the attachment, and a forward takes precedence over a reply
     * for the quote. A replaced or dropped attachment or quote is wiped from the store; the
     * returned copy is not stored here.
     */
    private fun mergeServerMessage(message: Message, serverMessage: MessageData): Message {
        // attachments
        val firstPart = serverMessage.attachments.firstOrNull()
        val isChumojiSticker =
            MediaType.fromMimeType(firstPart.attachmentMimeType()) == MediaType.CHUMOJI_STICKER
        // A null first part, or one that createAttachment has no case for, leaves attachment null;
        // that counts as different and clears any old attachment.
        val attachment = firstPart?.let { createAttachment(it, isChumojiSticker) }

        val oldAttachment = message.attachment.target
        val isSameAttachment = attachment != null && attachment.isSameContentAs(oldAttachment)
        // Only an old attachment that exists is wiped; with none there is nothing to remove.
        if (!isSameAttachment && oldAttachment != null) {
            removeAttachment(oldAttachment)
        }

        // quote
        val oldQuote = message.quote.target
        val forward = serverMessage.attachments.filterIsInstance<Message2.ForwardMessage>().firstOrNull()
        val quote = if (forward == null) {
            val reply = serverMessage.attachments.filterIsInstance<Message2.ReplyMessage>().firstOrNull()
            reply?.let {
                buildQuote(
                    it.attachments,
                    it.text,
                    it.messageId,
                    it.from,
                    it.fromName,
                    it.timestamp,
                    MessageQuote.MessageQuoteType.REPLY,
                )
            }
        } else {
            buildQuote(
                forward.attachments,
                forward.text,
                forward.messageId,
                forward.from,
                forward.fromName,
                forward.timestamp,
                MessageQuote.MessageQuoteType.FORWARD,
            )
        }

        // A null new quote never matches, so an existing quote is removed and the copy's quote
        // becomes null.
        val isSameQuote = quote != null && quote.matches(oldQuote)
        if (!isSameQuote && oldQuote != null) {
            removeQuote(oldQuote)
        }

        return message.copyMessage {
            setText { serverMessage.text }
            setTimestamp { serverMessage.editTimestamp }
            setDeliveryStatus { StatusMapper.toStatus(serverMessage.state) }
            // When the attachment is equal it is left unset, so the copy keeps the stored record
            // instead of the freshly built, unsaved one.
            if (!isSameAttachment) {
                setAttachment { attachment }
            }
            if (!isSameQuote) {
                setQuote { quote }
            }
        }
    }

    /**
     * Builds the quote shown for a forward or reply. The body is empty for a single part that is
     * not an avatar rate, the part count for several parts whose first is not an avatar rate, and
     * the quoted text otherwise. Examples: three photos give body 3 and MULTIPART; one photo gives
     * an empty body and the photo's mime type; no parts give the text and TEXT, because
     * attachmentMimeType maps null to TEXT.
     */
    private fun buildQuote(
        parts: List<Message2>,
        text: String,
        messageId: String,
        fromId: Long,
        fromName: String,
        timestamp: Long,
        quoteType: MessageQuote.MessageQuoteType,
    ): MessageQuote {
        val firstPart = parts.firstOrNull()
        var body = ""
        if (firstPart != null) {
            // Multi-part quotes show the number of parts, avatar rates their text
            if (MediaType.fromMimeType(firstPart.attachmentMimeType()) != MediaType.AVATAR_RATE) {
                if (parts.size > 1) {
                    body = parts.size.toString()
                }
            } else {
                body = text
            }
        } else {
            body = text
        }
        // More than one part gives MULTIPART whatever the first part is, including an avatar rate
        // whose text became the body.
        val mediaType = if (parts.size > 1) {
            MediaType.MULTIPART
        } else {
            MediaType.fromMimeType(firstPart.attachmentMimeType())
        }
        return MessageQuote(
            fromName,
            fromId,
            messageId,
            timestamp,
            mediaType.mimeType,
            body,
            firstPart?.toPreviewUri()?.let { Uri.parse(it) },
            quoteType,
        )
    }

    /**
     * Picks the preview image URI for each part kind; kinds without one give null, which leaves
     * the quote without a preview.
     */
    private fun Message2.toPreviewUri(): String? = when (this) {
        is Message2.PhotoMessage -> thumbnailUri
        is Message2.VideoMessage -> thumbnailUri
        is Message2.AudioMessage -> thumbnailUri
        is Message2.ChumojiStickerMessage -> thumbnail
        is Message2.OpenGraphMessage -> image
        is Message2.AvatarRateMessage -> thumbnail
        else -> null
    }

    /**
     * Every argument has a default, so each branch of createAttachment passes only what its part
     * carries. isExpired defaults to true and localFile to an empty path.
     */
    private fun attachmentData(
        localFile: java.io.File = java.io.File(""),
        durationMs: Long = 0L,
        filename: String = "",
        uri: String = "",
        ttl: Int = 0,
        width: Int = 0,
        height: Int = 0,
        previewUri: String = "",
        extra: String = "",
        mediaType: MediaType = MediaType.UNKNOWN,
        isExpired: Boolean = true,
    ) = AttachmentData(localFile, durationMs, filename, uri, ttl, width, height, previewUri, extra, mediaType, isExpired)

    /**
     * Works on a nullable receiver, so callers can pass firstOrNull() directly; null and unlisted
     * kinds give TEXT's mime type. Stickers, links and avatar rates get fixed types instead of one
     * carried by the part.
     */
    private fun Message2?.attachmentMimeType(): String {
        return when (this) {
            is Message2.PhotoMessage -> this.mimetype
            is Message2.VideoMessage -> this.mimetype
            is Message2.AudioMessage -> this.mimetype
            is Message2.ChumojiStickerMessage -> MediaType.CHUMOJI_STICKER.mimeType
            is Message2.OpenGraphMessage -> MediaType.URL.mimeType
            is Message2.AvatarRateMessage -> MediaType.AVATAR_RATE.mimeType
            else -> MediaType.TEXT.mimeType
        }
    }

    /**
     * Returns the same window as queryMessagesPage with the anchor included; fetchCommentsPage
     * compares it with a server page.
     */
    private fun queryMessages(
        dialogId: String,
        timestamp: Long,
        direction: CommentApi.CommentDirection,
        pageSize: Int,
        anchorUuid: String,
    ): List<Message> {
        return queryMessagesPage(dialogId, timestamp, direction, pageSize, anchorUuid, includeAnchor = true)
    }

    /**
     * Reads up to pageSize messages of one dialog on one side of timestamp, inclusive of the
     * timestamp itself. BEFORE orders newest first, so the limit keeps the newest pageSize at or
     * before timestamp; AFTER keeps the oldest at or after it. The result is always returned
     * oldest first. Example: with timestamps 10, 20, 30 and 40, anchor at 30 and pageSize 2,
     * BEFORE gives 20 and 30, or 10 and 20 when the anchor is excluded.
     */
    private fun queryMessagesPage(
        dialogId: String,
        timestamp: Long,
        direction: CommentApi.CommentDirection,
        pageSize: Int,
        anchorUuid: String,
        includeAnchor: Boolean,
    ): List<Message> {
        val query = box.messageQuery {
            equal(Message_.dialogId, dialogId)
            if (!includeAnchor) {
                notEqual(Message_.uuid, anchorUuid)
            }
            when (direction) {
                CommentApi.CommentDirection.BEFORE -> {
                    lessOrEqual(Message_.createdTimestamp, timestamp)
                    orderDesc(Message_.createdTimestamp)
                }

                CommentApi.CommentDirection.AFTER -> {
                    greaterOrEqual(Message_.createdTimestamp, timestamp)
                    order(Message_.createdTimestamp)
                }
            }
        }

        // The limit applies in the query's order, before the ascending sort below.
        val messages = query.find(0, pageSize.toLong())
        return messages.sortedBy { it.createdTimestamp }
    }

    /**
     * Returns true when the counts differ or any pair at the same position differs by
     * isSameContent. The pairwise check needs both lists in the same oldest-first order, and two
     * empty lists give false.
     */
    private fun hasChanges(localMessages: List<Message>, serverMessages: List<Message>): Boolean {
        if (localMessages.size != serverMessages.size) {
            return true
        }
        return localMessages.zip(serverMessages).any { (local, server) ->
            !local.isSameContent(server)
        }
    }

    /**
     * Copies a server version's fields onto a local message and keeps the local record's identity.
     * The quote is kept when both quotes are null or the local one matches the server's. Otherwise
     * it is replaced by the server's quote, or null when the server has none, and the new quote
     * takes the local quote's target id as its internalId. That id is 0 when the local message had
     * no quote, and storeMessage then skips the separate put.
     */
    private fun updateMessage(
        message: Message,
        editedMessage: Message,
    ): Message {
        return message.copyMessage {
            setText { editedMessage.body }
            setCreatedTimestamp { editedMessage.createdTimestamp }
            setTimestamp { editedMessage.timestamp }
            setFrom { editedMessage.from }
            setFromUser { editedMessage.from == currentUserId }
            setContentType { editedMessage.mimetype }
            setDialogId { editedMessage.dialogId }
            setDeliveryStatus { editedMessage.status }
            setAttachmentIds { editedMessage.attachmentIds }
            if (editedMessage.quote.target == null || message.quote.target != null) {
                val oldQuote = message.quote.target
                if (oldQuote == null || oldQuote.matches(editedMessage.quote.target)) {
                    // return@copyMessage leaves the builder early, so the quote below is not set
                    // and the local quote stays.
                    return@copyMessage
                }
            }
            setQuote {
                editedMessage.quote.target?.apply {
                    internalId = message.quote.targetId
                }
            }
        }
    }

    /**
     * Writes a server page into the store. Each server message is merged into its local twin,
     * looked up first in the page window and then anywhere in the store by uuid; it is stored as
     * it came only when neither exists. Afterwards, window messages with a Remote status whose
     * uuid the page lacks are deleted. Messages outside the window, and local ones that are not
     * yet Remote, are left alone; this runs inside box.runInTx from fetchCommentsPage.
     */
    private fun syncMessages(
        serverMessages: List<Message>,
        localMessages: List<Message>,
    ) {
        serverMessages.forEach { serverMessage ->
            val localMessage = localMessages.firstOrNull { it.uuid == serverMessage.uuid }
            val merged = if (localMessage != null) {
                updateMessage(localMessage, serverMessage)
            } else {
                // A message the window missed, such as one stored with other timestamps, is still
                // found here by uuid and merged rather than stored a second time.
                runBlocking { findMessageByUuid(serverMessage.uuid) }?.let {
                    updateMessage(it, serverMessage)
                }
            }

            storeMessage(merged ?: serverMessage)
        }

        // Remote messages the server no longer returns are removed locally
        val remoteMessages = localMessages.filter { it.status is ProtocolStatus.Remote }
        val missingOnServer = remoteMessages.filter { localMessage ->
            serverMessages.none { it.uuid == localMessage.uuid }
        }
        missingOnServer.forEach {
            deleteMessageById(it.uuid)
        }
    }

    /**
     * Sets the builder's content type from the first attachment's type, or TEXT when the list is
     * empty; callers link the attachments themselves.
     */
    private fun applyAttachments(
        builder: MessageBuilder,
        list: List<AttachmentData>,
    ) {
        builder.setContentType { list.firstOrNull()?.mimetype ?: MediaType.TEXT }
    }

    /**
     * Looks the message up by uuid and removes it through wipeMessage; an unknown uuid does
     * nothing.
     */
    private fun deleteMessageById(uuid: String) {
        val message = box.messageQuery { equal(Message_.uuid, uuid) }.findFirst()
        if (message != null) {
            wipeMessage(box, message)
        }
    }

    private fun removeAttachment(data: AttachmentData) {
        wipeAttachment(box, data)
    }

    private fun removeQuote(quote: MessageQuote) {
        box.remove(quote)
    }

    /**
     * Puts the attachment and quote first, but only when they already carry a non-zero id; those
     * with id 0 are not put here. The message itself is put last.
     */
    private fun storeMessage(message: Message) {
        message.attachment.target?.let { attachment ->
            if (attachment.id != 0L) {
                box.put(attachment)
            }
        }
        message.quote.target?.let { quote ->
            if (quote.internalId != 0L) {
                box.put(quote)
            }
        }
        box.put(message)
    }

    /**
     * Stores the message as Pending before contacting the server. setDeliveredMessageTimestamps
     * and markFailedToSentMessage look it up by uuid, so it must be stored first.
     */
    private suspend fun sendMessage(message: Message): DomainResult<Done> {
        val pending = message.copyMessage {
            setDeliveryStatus { ProtocolStatus.Pending }
        }
        storeMessage(pending)
        return sendMessageToServer(pending)
    }

    /**
     * Compares uuid with dialogId and returns that dialog's newest message by createdTimestamp, or
     * MessageNotFoundError when the dialog has none.
     */
    override suspend fun fetchFeedPosts(uuid: String): DomainResult<ChatMessage> {
        val message = box.messageQuery { equal(Message_.dialogId, uuid); orderDesc(Message_.createdTimestamp) }.findFirst()
        if (message != null) {
            return DomainResult.success(messageMapper.toDomainMessage(message))
        }
        return DomainResult.failure(DomainError.MessagingError.MessageNotFoundError.INSTANCE)
    }

    /**
     * Streams every stored message, from all dialogs, as domain models. onStart emits the current
     * result before the subscription's first delivery, and distinctUntilChanged drops a list equal
     * to the one before it, so an unchanged result is not sent twice. The subscription is
     * cancelled when the collector stops.
     */
    override fun observeFeed(): Flow<List<ChatMessage>> {
        val query = box.messageQuery()

        val changes = callbackFlow {
            // trySend does not suspend inside the observer callback; if the flow's buffer is full,
            // that delivery is dropped.
            val subscription = query.subscribe().observer { messages ->
                trySend(messages)
            }

            awaitClose {
                subscription.cancel()
            }
        }.onStart {
            emit(query.find())
        }

        return changes.map { messages ->
            messages.map { messageMapper.toDomainMessage(it) }
        }.distinctUntilChanged()
    }

    /**
     * Sends an edit of the given message to the server and, on success, stores the edited message
     * with the timestamp from the response's id. attach binds the mapped entity to its box so that
     * its relations work before getAttachments reads them. A null or differently typed payload
     * becomes UnknownError, and a failed response is passed on by failWith with nothing stored.
     */
    override suspend fun unlikePost(message: ChatMessage): DomainResult<Done> {
        val edited = messageMapper.toMessage(message)
        box.boxStore.boxFor(Message::class.java).attach(edited)
        val attachments = getAttachments(edited)
        val response = messageModule.editMessage(serverMessageFactory.buildMessage(edited, attachments))

        return if (response.isSuccess) {
            try {
                val editResponse = requireNotNull(response.getOrNull()) as Response.EditMessageResponsePayload
                storeMessage(
                    edited.copyMessage {
                        setTimestamp { editResponse.id.timestamp }
                    },
                )
                DomainResult.success(Done)
            } catch (e: Exception) {
                DomainResult.failure(DomainError.UnknownError(e))
            }
        } else {
            DomainResult.failWith(response)
        }
    }

    /**
     * Sends a stored message and records the outcome. On success the server's timestamp is written
     * through setDeliveredMessageTimestamps; any failure marks the message Failed. An own message
     * with an attachment still in progress returns success without sending, unless its quote is a
     * forward, and keeps its current status.
     */
    private suspend fun sendMessageToServer(message: Message): DomainResult<Done> {
        val attachments = getAttachments(message)

        // Own messages are not sent while one of their attachments is still in progress
        if (message.isFromUser()) {
            val quote = message.quote.target
            // Example: an own message with an attachment in progress and no quote returns success
            // here and stays Pending; the same message quoting a forward is sent.
            if ((quote == null || !quote.isForward()) && attachments.any { it.isInProgress() }) {
                return DomainResult.success(Done)
            }
        }

        val response = messageModule.sendMessage(
            serverMessageFactory.buildMessage(
                message,
                attachments,
            ),
        )

        val result = if (response.isSuccess) {
            try {
                // A payload of another type throws ClassCastException, which becomes UnknownError
                // and also marks the message Failed below.
                val sent = requireNotNull(response.getOrNull()) as Response.MessageResponse
                setDeliveredMessageTimestamps(message.uuid, sent.id.timestamp)
                DomainResult.success(Done)
            } catch (e: Exception) {
                DomainResult.failure(DomainError.UnknownError(e))
            }
        } else {
            DomainResult.failWith(response)
        }

        if (!result.isSuccess) {
            // Throws when a failed result carries no error, and the message is then not marked
            // Failed.
            requireNotNull(result.errorOrNull())
            markFailedToSentMessage(message.uuid)
        }
        return result
    }

    /**
     * Returns the stored message with the server message's id, or builds, stores and returns a new
     * one. Unlike toMessage, it builds attachments from every part, forward and reply parts
     * included, and links only the first built attachment. An existing message is returned as
     * stored, without applying the server data.
     */
    fun findOrCreateMessage(serverMessage: MessageData): Message {
        var message = box.messageQuery { equal(Message_.uuid, serverMessage.messageId) }.findFirst()
        if (message == null) {
            message = createMessage {
                setUuid { serverMessage.messageId }
                setTimestamp { serverMessage.editTimestamp }
                setDialogId { requireNotNull(serverMessage.dialogMeta?.dialogId) }
                setFrom { serverMessage.senderId }
                setText { serverMessage.text }
                setCreatedTimestamp { serverMessage.timestamp }
                setFromUser { serverMessage.senderId == currentUserId }
                setDeliveryStatus { StatusMapper.toStatus(serverMessage.state) }
                val attachments = buildAttachments(serverMessage.attachments)
                applyAttachments(this, attachments)
                setAttachment { attachments.firstOrNull() }
            }
            storeMessage(message)
        }
        return message
    }

    /**
     * Applies the server's send time to a stored message. createdTimestamp and timestamp both
     * become sentTimestamp unless deliveredTimestamp is given, and an unknown uuid does nothing.
     */
    private suspend fun setDeliveredMessageTimestamps(
        uuid: String,
        sentTimestamp: Long,
        deliveredTimestamp: Long = sentTimestamp,
    ) = box.runInTx {
        // read and stored in one transaction, so that a delivered mark stored meanwhile is kept
        val message = findMessageByUuid(uuid)
        if (message != null) {
            storeMessage(
                message.copyMessage {
                    setCreatedTimestamp { sentTimestamp }
                    setTimestamp { deliveredTimestamp }
                    // a delivered or read mark that came ahead of this answer stays, with the server's times
                    if (message.status == ProtocolStatus.Pending || message.status == ProtocolStatus.Failed) {
                        setDeliveryStatus { ProtocolStatus.Remote.Sent }
                    }
                },
            )
        }
    }

    /**
     * Counts the messages of one dialog and emits the count on start and again after each change
     * the subscription reports. distinctUntilChanged filters out a count equal to the previous
     * one.
     */
    override fun observeLikeCount(dialogId: String): Flow<Int> {
        val query = box.messageQuery { equal(Message_.dialogId, dialogId) }

        val changes = callbackFlow {
            val subscription = query.subscribe().observer {
                trySend(query.count().toInt())
            }

            awaitClose { subscription.cancel() }
        }

        return changes.onStart {
            emit(query.count().toInt())
        }.distinctUntilChanged()
    }

    /**
     * Maps the domain message to a Message and sends it through sendMessage, which stores it as
     * Pending first.
     */
    override suspend fun likePost(message: ChatMessage): DomainResult<Done> {
        return sendMessage(messageMapper.toMessage(message))
    }

    /**
     * Requests one page of a dialog's history and converts each entry with toMessage, which also
     * builds and stores any new attachments. A conversion or cast failure, such as a message
     * without a dialog id, becomes UnknownError; the messages themselves are not stored here.
     */
    private suspend fun fetchHistory(
        dialogId: String,
        direction: CommentApi.CommentDirection,
        timestamp: Long,
        anchorUuid: String,
        pageSize: Int,
    ): DomainResult<ChatHistory> {
        val response = messageModule.getHistory(
            dialogId,
            direction.toHistoryDirection(),
            timestamp,
            anchorUuid,
            pageSize,
        )

        return if (response.isSuccess) {
            try {
                val history = requireNotNull(response.getOrNull()) as Response.MessageHistoryResponse
                val messages = history.id.messages.map { toMessage(MessageData.fromMessage(it)) }
                DomainResult.success(ChatHistory(messages))
            } catch (e: Exception) {
                DomainResult.failure(DomainError.UnknownError(e))
            }
        } else {
            DomainResult.failWith(response)
        }
    }

    /**
     * Raises a stored message's status. The new status is written when its level is above the
     * stored one, or whenever the stored status is Pending; otherwise nothing changes. The passed
     * message is used only for its uuid.
     */
    private suspend fun updateMessageStatusIfNewer(
        message: Message,
        status: ProtocolStatus,
    ) = box.runInTx {
        // the message as stored now, read in the write transaction: the send's answer may have given it the server's times
        val stored = findMessageByUuid(message.uuid) ?: return@runInTx
        if (stored.status.level < status.level || stored.status == ProtocolStatus.Pending) {
            storeMessage(stored.copyMessage { setDeliveryStatus { status } })
        }
    }

    /**
     * Loads the stored attachments whose ids are in attachmentIds; ids with no stored record are
     * simply not found.
     */
    private suspend fun getAttachments(message: Message): List<AttachmentData> {
        return box.attachmentQuery {
            `in`(AttachmentData_.idProperty, message.attachmentIds.toLongArray())
        }.find()
    }

    /**
     * Marks as Seen every message of the dialog created at or before the given message (with
     * includeCurrent) or strictly before it, whoever sent them. Each goes through
     * updateMessageStatusIfNewer in its own transaction, so a message that already has a higher
     * level keeps it. Example: for messages at 10, 20 and 30 and a target at 20, includeCurrent
     * marks 10 and 20, and without it only 10.
     */
    private suspend fun updateReadStatusForCurrentAndPrevious(
        message: Message,
        includeCurrent: Boolean,
    ) {
        val messages = box.messageQuery {
            equal(Message_.dialogId, message.dialogId)
            if (includeCurrent) {
                lessOrEqual(Message_.createdTimestamp, message.createdTimestamp)
            } else {
                less(Message_.createdTimestamp, message.createdTimestamp)
            }
        }.find()

        for (previous in messages) {
            updateMessageStatusIfNewer(previous, ProtocolStatus.Remote.Seen)
        }
    }

    /**
     * Sends a displayed mark for the newest message in the dialog from the same sender as uuid's
     * message. That target is found by dialog and sender, so it can be a later message than uuid's
     * own. Locally it and all earlier messages of the dialog are then marked Seen, but only after
     * the server accepted the mark; a failed or differently typed answer returns an error and
     * changes nothing.
     */
    override suspend fun hidePost(uuid: String): DomainResult<Done> {
        val message = findMessageByUuid(uuid)
            ?: return DomainResult.failure(DomainError.MessagingError.MessageNotFoundError.INSTANCE)

        val target = box.messageQuery {
            equal(Message_.dialogId, message.dialogId)
            equal(Message_.from, message.from)
            orderDesc(Message_.createdTimestamp)
        }.findFirst() ?: return DomainResult.failure(DomainError.MessagingError.MessageAlreadyMarkedError.INSTANCE)

        val response = messageModule.markDisplayed(target.uuid, target.dialogId, target.createdTimestamp)
        val result = if (response.isSuccess) {
            try {
                requireNotNull(response.getOrNull()) as Response.MessageDisplayedEvent
                DomainResult.success(Done)
            } catch (e: Exception) {
                DomainResult.failure(DomainError.UnknownError(e))
            }
        } else {
            DomainResult.failWith(response)
        }

        if (!result.isSuccess) {
            return DomainResult.failure(requireNotNull(result.errorOrNull()))
        }

        updateReadStatusForCurrentAndPrevious(target, includeCurrent = true)
        return DomainResult.success(Done)
    }

    /**
     * Looks up by message uuid, unlike fetchFeedPosts, which matches a dialog id.
     */
    override suspend fun fetchPost(uuid: String): DomainResult<ChatMessage> {
        val message = findMessageByUuid(uuid)
        if (message != null) {
            return DomainResult.success(messageMapper.toDomainMessage(message))
        }
        return DomainResult.failure(DomainError.MessagingError.MessageNotFoundError.INSTANCE)
    }

    private fun findMessageByUuid(uuid: String): Message? {
        return box.messageQuery { equal(Message_.uuid, uuid) }.findFirst()
    }

    /**
     * Deletes the stored message with this uuid through deleteMessageById; an unknown uuid does
     * nothing.
     */
    override suspend fun markRead(uuid: String) {
        deleteMessageById(uuid)
    }

    /**
     * Re-reads the message by uuid and stores it as Failed; retryFailedMessages later finds
     * messages by this status.
     */
    private suspend fun markFailedToSentMessage(uuid: String) {
        findMessageByUuid(uuid)?.let { message ->
            val updatedMessage = message.copyMessage {
                setDeliveryStatus { ProtocolStatus.Failed }
            }
            storeMessage(updatedMessage)
        }
    }

    /**
     * Reads a page from the local store only, never from the server, and leaves out the anchor
     * message itself.
     */
    override suspend fun fetchComments(
        dialogId: String,
        timestamp: Long,
        direction: CommentApi.CommentDirection,
        pageSize: Int,
        anchorUuid: String,
    ): DomainResult<Page<ChatMessage>> {
        val messages =
            queryMessagesPage(dialogId, timestamp, direction, pageSize, anchorUuid, includeAnchor = false)
        // newest first, as the chat's list (its first item at the bottom) and MessagePagingSource's edges read a page
        val domainMessages = messages.asReversed().map { messageMapper.toDomainMessage(it) }
        return DomainResult.success(Page(domainMessages))
    }

    /**
     * For a message already stored with this id, raises its status to Sent through
     * updateMessageStatusIfNewer. An unknown one is stored from the server data through
     * editMessage.
     */
    override suspend fun sendMessage(serverMessage: MessageData) {
        val message = findMessageByUuid(serverMessage.messageId)
        if (message != null) {
            updateMessageStatusIfNewer(message, ProtocolStatus.Remote.Sent)
        } else {
            editMessage(serverMessage)
        }
    }

    /**
     * Emits Unit once on start and again after each change the subscription reports. Nothing
     * removes repeats, so collectors react to every signal.
     */
    override suspend fun observeCommentUpdates(dialogId: String): Flow<Unit> {
        val query = box.messageQuery { equal(Message_.dialogId, dialogId) }

        val changes = callbackFlow {
            val subscription = query.subscribe().observer {
                trySend(Unit)
            }
            awaitClose {
                subscription.cancel()
            }
        }

        return changes.onStart {
            emit(Unit)
        }
    }

    /**
     * Resends the stored message through sendMessage, which resets it to Pending before sending.
     * Returns MessageNotFoundError when the uuid is unknown.
     */
    override suspend fun deletePost(uuid: String): DomainResult<Done> {
        val message = findMessageByUuid(uuid)
            ?: return DomainResult.failure(DomainError.MessagingError.MessageNotFoundError.INSTANCE)
        return sendMessage(message)
    }

    /**
     * Stores server data for a message, merging into the stored record when one exists and
     * building a new one otherwise. When the stored result is Pending, a delivered mark is sent to
     * the server and its outcome is not checked.
     */
    override suspend fun editMessage(serverMessage: MessageData) {
        val message = findMessageByUuid(serverMessage.messageId)
        val merged = message?.let { mergeServerMessage(it, serverMessage) } ?: toMessage(serverMessage)

        storeMessage(merged)

        if (merged.status is ProtocolStatus.Pending) {
            messageModule.markDelivered(merged.uuid, merged.dialogId, merged.createdTimestamp)
        }
    }

    /**
     * currentUserId is set first, then the messages stored as Failed are retried.
     */
    override suspend fun onAuthorized(isConnected: Boolean, userId: Long) {
        currentUserId = userId
        retryFailedMessages()
    }

    /**
     * Refreshes one page from the server. It fetches the history page, reads the matching local
     * window and, when they differ, writes the server page into the store in one transaction. The
     * yield calls between steps let a cancelled caller stop before the next step. The result
     * reports whether anything differed, and a failed fetch returns its error and touches nothing.
     */
    override suspend fun fetchCommentsPage(
        dialogId: String,
        timestamp: Long,
        anchorUuid: String,
        direction: CommentApi.CommentDirection,
        pageSize: Int,
    ): DomainResult<UpdateStatus> {
        val history = fetchHistory(dialogId, direction, timestamp, anchorUuid, pageSize)
        yield()

        if (!history.isSuccess) {
            return DomainResult.failure(requireNotNull(history.errorOrNull()))
        }

        val localMessages = queryMessages(dialogId, timestamp, direction, pageSize, anchorUuid)
        yield()

        // Sorted oldest first to match the order of queryMessages, which hasChanges compares by
        // position.
        val serverMessages = requireNotNull(history.getOrNull()).messages.sortedBy { it.createdTimestamp }
        yield()

        val hasChanges = hasChanges(localMessages, serverMessages)
        yield()

        if (hasChanges) {
            box.runInTx {
                syncMessages(serverMessages, localMessages)
            }
        }
        return DomainResult.success(UpdateStatus(hasChanges))
    }

    /**
     * Seen also covers every earlier message of the dialog. Any other status touches only this
     * message, and only when it raises the level; unknown uuids are ignored.
     */
    override suspend fun updateStatus(
        uuid: String,
        status: ProtocolStatus,
    ) {
        val message = findMessageByUuid(uuid)
        if (message != null) {
            if (status == ProtocolStatus.Remote.Seen) {
                updateReadStatusForCurrentAndPrevious(message, includeCurrent = true)
            } else {
                updateMessageStatusIfNewer(message, status)
            }
        }
    }

    /**
     * Resends every message whose stored status equals Failed's level. The loop stops at the first
     * retry that fails, so the rest wait for the next onAuthorized. A send skipped for an
     * in-progress attachment counts as success.
     */
    private suspend fun retryFailedMessages() {
        val uuids = box.messageQuery {
            equal(Message_.status, ProtocolStatus.Failed.level.toLong())
        }.property(Message_.uuid).findStrings()

        for (uuid in uuids) {
            val result = retrySendMessage(uuid)

            if (!result.isSuccess) {
                break
            }
        }
    }

    /**
     * Returns all stored messages of the dialog, without an explicit order and without paging.
     */
    override suspend fun fetchPostPage(dialogId: String): DomainResult<Page<ChatMessage>> {
        val messages = box.messageQuery { equal(Message_.dialogId, dialogId) }.find()
        val domainMessages = messages.map { messageMapper.toDomainMessage(it) }
        return DomainResult.success(Page(domainMessages))
    }

    /**
     * Resends a stored message unless its status is Remote; sendMessageToServer marks it Failed
     * again if the send fails.
     */
    suspend fun retrySendMessage(uuid: String): DomainResult<Done> {
        val message = findMessageByUuid(uuid)
            ?: return DomainResult.failure(DomainError.MessagingError.MessageNotFoundError.INSTANCE)
        return if (message.status !is ProtocolStatus.Remote) {
            sendMessageToServer(message)
        } else {
            DomainResult.failure(DomainError.MessagingError.MessageAlreadySentError.INSTANCE)
        }
    }

    /**
     * Removes a message. A Remote message is removed on the server for the chosen scope and
     * deleted locally once the server confirms; a failed or differently typed answer returns an
     * error and keeps the local copy. Any other message, or an unknown uuid, is only deleted
     * locally and reported as success.
     */
    override suspend fun setFeedScope(uuid: String, scope: FeedApi.FeedScope): DomainResult<Done> {
        val message = findMessageByUuid(uuid)
        if (message != null && message.status is ProtocolStatus.Remote) {
            val response = messageModule.removeMessage(uuid, scope.toRemoveTarget())
            return if (response.isSuccess) {
                try {
                    requireNotNull(response.getOrNull()) as Response.RemoveMessageResponse
                    deleteMessageById(uuid)
                    DomainResult.success(Done)
                } catch (e: Exception) {
                    DomainResult.failure(DomainError.UnknownError(e))
                }
            } else {
                DomainResult.failWith(response)
            }
        }

        // Messages the server does not know are only removed locally
        markRead(uuid)
        return DomainResult.success(Done)
    }

    /**
     * Holds the converted history messages as a Payload for fetchHistory's result.
     */
    private data class ChatHistory(
        val messages: List<Message>,
    ) : Payload()
}
