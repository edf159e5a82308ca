/*
 * Builds, sends, edits, quotes and deletes chat messages by combining the message API, the
 * attachment repository, the user lookup and the current user's id. Each outgoing message starts
 * from a draft with a random UUID, the network time and IN_PROGRESS status. The draft is then
 * copied with text, dialog id, attachment ids and, for replies and forwards, a quote model.
 * Attachments are uploaded under the new message id before likePost is called, so a failed upload
 * stops the send and its error is returned instead. Two conflated broadcast channels carry bare
 * Unit signals that callers emit and observe separately from any message data.
 */
package app.midetra.domain.interactors.chat

import android.net.Uri
import android.util.Log
import app.midetra.data.AttachmentRepository
import app.midetra.data.CurrentUserStore
import app.midetra.data.FeedApi
import app.midetra.data.OrderRepository
import app.midetra.data.model.StickerMeta
import app.midetra.domain.model.AppError
import app.midetra.domain.model.AttachmentModel
import app.midetra.domain.model.EmptyModel
import app.midetra.domain.model.ReadOnlyModelList as ListOf
import app.midetra.domain.model.MessageModel
import app.midetra.domain.model.MessagePart
import app.midetra.domain.model.MessageQuoteModel
import app.midetra.domain.model.Result
import app.midetra.domain.model.asSuccess
import app.midetra.domain.model.copy
import app.midetra.domain.model.requireError
import app.midetra.domain.model.requireValue
import app.midetra.formatting.getDisplayName
import app.midetra.mapper.AttachmentMapper
import io.magic.common.JsonProvider
import io.magic.common.MediaType2
import io.magic.common.NetworkTime
import java.util.UUID
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow

/**
 * Работа с сообщениями диалога: отправка, ответ, пересылка, редактирование и удаление
 */
class MessageInteractor(
    private val messageRepository: FeedApi,
    private val attachmentRepository: AttachmentRepository,
    private val userRepository: OrderRepository,
    private val credentialHolder: CurrentUserStore
) {
    /**
     * With conflated capacity, send never waits and only the latest Unit is kept, so several
     * signals sent before a collector reads collapse into one.
     */
    private val messageEvents = BroadcastChannel<Unit>(Channel.CONFLATED)

    /**
     * Follows the same conflation rules as messageEvents, but it is an independent stream, so
     * emitting one signal never wakes observers of the other.
     */
    private val messageUpdates = BroadcastChannel<Unit>(Channel.CONFLATED)

    /**
     * Подготовка шаблонного сообщения
     */
    private fun createDraftMessage(): MessageModel {
        // A single clock read fills both time fields, so a fresh draft starts with equal created
        // and updated times.
        val time = NetworkTime.getCurrentTime()
        // Every caller in this class replaces the id, text and dialog id via copy, while the
        // sender always stays the current user and the status stays IN_PROGRESS.
        return MessageModel(
            UUID.randomUUID().toString(),
            "",
            time,
            time,
            credentialHolder.userId,
            "",
            listOf(),
            null,
            MessageModel.MessageStatus.IN_PROGRESS
        )
    }

    /**
     * Сигналы о событиях и обновлениях сообщений
     */

    suspend fun emitMessageEvent() = messageEvents.send(Unit)

    /**
     * Although declared suspend, the conflated channel lets send return without waiting for any
     * collector.
     */
    suspend fun emitMessageUpdate() = messageUpdates.send(Unit)

    /**
     * Each call opens a new subscription, and a new collector first receives the most recent
     * signal if one was already sent.
     */
    fun observeMessageEvents(): Flow<Unit> = messageEvents.asFlow()

    fun observeMessageUpdates(): Flow<Unit> = messageUpdates.asFlow()

    /**
     * Отправка сообщения
     */

    suspend fun sendMessage(
        dialogId: String,
        part: MessagePart
    ): Result<EmptyModel> {
        // The id is generated before any upload so the attachments are tied to the same id that
        // the final message carries.
        val messageId = UUID.randomUUID().toString()
        var attachmentsId = listOf<Long>()

        // Only parts flagged linked carry uploadable content, and processContentAttachment
        // requires this flag.
        if (part.linked) {
            // обработка вложения
            val attachment = processContentAttachment(messageId, part)
            // On failure nothing is sent; for a composite part, the pieces that did upload have
            // already been marked deleted by this point.
            if (attachment.isFailure()) return Result.failure(attachment.requireError())
            // выдаем Id
            attachmentsId = attachment.asSuccess()?.items?.map { it.id } ?: listOf()
        }

        // A part without text yields an empty string, so an attachment-only message still has
        // non-null text.
        val message = createDraftMessage().copy(
            id = messageId,
            text = part.text ?: "",
            dialogId = dialogId,
            attachmentsId = attachmentsId
        )

        // The result of likePost is returned unchanged, and no event or update signal is emitted
        // here.
        return messageRepository.likePost(message)
    }

    suspend fun editMessage(
        messageId: String,
        text: MessagePart
    ): Result<EmptyModel> {
        // The stored message is fetched first and only its text is changed, so its attachments,
        // quote and other fields are kept as stored.
        val msgData = messageRepository.fetchPost(messageId)
        if (msgData.isFailure()) {
            Log.e("MessageInteractor", msgData.requireError().toString())
            return Result.failure(msgData.requireError())
        }

        // A part with null text sets the text to an empty string instead of keeping the old text.
        val message = msgData.requireValue().copy(
            text = text.text ?: ""
        )

        return messageRepository.unlikePost(message)
    }

    /**
     * Ответ на сообщение
     */

    suspend fun replyMessage(
        senderName: String,
        replyToId: String,
        part: MessagePart
    ): Result<EmptyModel> {
        // получение сообщения на которое отвечаем
        val replyData = messageRepository.fetchPost(replyToId)
        // A failed fetch returns before the try block, so its original error is kept rather than
        // wrapped.
        if (replyData.isFailure()) {
            return Result.failure(replyData.requireError())
        }
        // Anything thrown by the lookups, uploads or quote building below is returned as
        // AppError.UnknownError.
        return try {
            val replyMessage = replyData.requireValue()

            val messageId = UUID.randomUUID().toString()

            // получение имени отправителя исходного сообщения
            val replySender = if (replyMessage.senderId != credentialHolder.userId) {
                // For another user, a failed lookup turns into null through asSuccess, so the
                // reply still goes out with the fallback name instead of failing.
                userRepository.fetchOrder(replyMessage.senderId).asSuccess()
            } else {
                userRepository.getCurrentOrder()
            }
            val replySenderName = replySender?.let { it.getDisplayName() } ?: "?????"

            // блок с вложением
            var attachmentsId = listOf<Long>()
            // Attachment handling matches sendMessage and uses the new message id for the upload.
            if (part.linked) {
                val attachment = processContentAttachment(messageId, part)
                if (attachment.isFailure()) {
                    return Result.failure(attachment.requireError())
                }
                attachmentsId = attachment.requireValue().items.map { it.id }
            }

            val message = createDraftMessage().copy(
                id = messageId,
                text = part.text ?: "",
                dialogId = senderName,
                attachmentsId = attachmentsId,
                quote = makeReply(replyMessage, replySenderName)
            )

            // Because this call sits inside the try, an exception thrown by likePost is also
            // converted into a failure result.
            messageRepository.likePost(message)
        } catch (e: Exception) {
            Result.failure(AppError.UnknownError(e))
        }
    }

    /**
     * Отметка сообщения как прочитанное
     */

    suspend fun markMessageAsRead(messageId: String): Result<EmptyModel> {
        return messageRepository.hidePost(messageId)
    }

    /**
     * Удаление сообщения (для себя или для всех)
     */

    suspend fun deleteMessage(
        messageId: String,
        isForEveryone: Boolean
    ): Result<EmptyModel> {
        // The boolean maps one-to-one onto the scope: true gives FOR_BOTH and false gives FOR_YOU.
        return messageRepository.setFeedScope(messageId, when (isForEveryone) {
            true -> FeedApi.FeedScope.FOR_BOTH
            false -> FeedApi.FeedScope.FOR_YOU
        })
    }

    /**
     * Пересылка сообщения в другой диалог
     */

    suspend fun forwardMessage(
        dialogId: String,
        messageId: String
    ): Result<EmptyModel> {
        val feedData = messageRepository.fetchPost(messageId)
        if (feedData.isFailure()) {
            Log.e("MessageInteractor", feedData.requireError().toString())
            return Result.failure(feedData.requireError())
        }
        val message = feedData.requireValue()

        // Получение имени отправителя по senderId
        val sender = if (message.senderId != credentialHolder.userId) {
            // As in replyMessage, a failed lookup becomes null and falls back to the placeholder
            // name rather than failing the forward.
            userRepository.fetchOrder(message.senderId).asSuccess()
        } else {
            userRepository.getCurrentOrder()
        }
        val senderName = sender?.let { it.getDisplayName() } ?: "?????"

        // Генерация нового ID
        val timestamp = NetworkTime.getCurrentTime()
        // Here both timestamps are set explicitly from a second clock read, and the new id
        // replaces the draft's random one.
        val newMessageId = UUID.randomUUID().toString()

        // Создание нового сообщения для пересылки
        val forwardedMessage = createDraftMessage().copy(
            id = newMessageId,
            text = message.text,
            attachmentsId = message.attachmentsId,
            timestamp = timestamp,
            updatedTimestamp = timestamp,
            dialogId = dialogId,
            quote = makeForward(message, senderName)
        )

        // The forwarded copy reuses the original attachment ids without uploading again, and its
        // quote is built with the forward flag set.
        return messageRepository.likePost(forwardedMessage)
    }

    /**
     * Получение последнего сообщения в диалоге
     */

    suspend fun getLatestMessage(dialogId: String): Result<MessageModel> {
        return messageRepository.fetchFeedPosts(dialogId)
    }

    /**
     * Поиск сообщения по идентификатору
     */

    suspend fun findMessage(messageId: String): Result<MessageModel> {
        return messageRepository.fetchPost(messageId)
    }

    /**
     * Повторная отправка сообщения
     */
    suspend fun resendMessage(messageId: String): Result<EmptyModel> {
        return messageRepository.deletePost(messageId)
    }

    /**
     * Наблюдение за количеством непрочитанных сообщений
     */

    fun observeUnreadCount(dialogId: String): Flow<Int> {
        return messageRepository.observeLikeCount(dialogId)
    }

    /**
     * Обработка вложений к сообщению
     */

    private suspend fun processContentAttachment(
        messageId: String,
        part: MessagePart
    ): Result<ListOf<AttachmentModel>> {
        // require throws IllegalArgumentException for a part that is not linked, and both callers
        // check linked before calling.
        require(part.linked)

        // Each child is uploaded in list order, one after another, because map calls the suspend
        // function sequentially.
        if (part is MessagePart.CompositePart) {
            val parts = part.parts.map {
                processSingleContentAttachment(messageId, it)
            }

            val firstFail = parts.find { it.isFailure() }
            if (firstFail != null) {
                // если один из приаттачей не загрузился, то удаляем загруженные и на том спасибо
                parts.filter { it.isSuccess }.forEach {
                    // Every child that succeeded is marked deleted before the first error is
                    // returned; for example, with three children where the second fails, the first
                    // and third are marked deleted.
                    attachmentRepository.markDeleted(it.requireValue().id)
                }
                return Result.failure(firstFail.requireError())
            }
            // The list keeps the child order, so the resulting attachment ids follow the order of
            // the parts.
            return Result.success(ListOf(parts.map { it.requireValue() }))
        } else {
            // A single part is wrapped in a one-element list so callers handle both shapes the
            // same way.
            val part = processSingleContentAttachment(messageId, part)
            if (part.isFailure()) {
                return Result.failure(part.requireError())
            }
            return Result.success(ListOf(listOf(part.requireValue())))
        }
    }

    private suspend fun processSingleContentAttachment(
        messageId: String,
        part: MessagePart
    ): Result<AttachmentModel> {
        // Every branch except AvatarRatePart passes the message id to the repository, while
        // AvatarRatePart looks up an attachment by its photo URI.
        return when (part) {
            is MessagePart.MediaPart -> {
                attachmentRepository.createFromMediaFile(
                    part.item,
                    messageId
                )
            }
            is MessagePart.SpeechPart -> {
                // Speech and sticker parts both serialize their meta into a JSON string with the
                // StickerMeta serializer.
                attachmentRepository.uploadAttachment(
                    part.item,
                    JsonProvider.json.encodeToString(StickerMeta.Companion.serializer(), part.meta),
                    part.thumbnail,
                    messageId
                )
            }
            is MessagePart.StickerPart -> {
                attachmentRepository.uploadFile(
                    part.item.id,
                    JsonProvider.json.encodeToString(StickerMeta.Companion.serializer(), part.meta),
                    part.item.image,
                    messageId
                )
            }
            is MessagePart.LinkPart -> {
                // Only the last link becomes an attachment, and links.last() throws
                // NoSuchElementException when the list is empty.
                attachmentRepository.createAttachment(part.links.last(), messageId)
            }
            is MessagePart.AvatarRatePart -> {
                attachmentRepository.findAttachment(part.photoUri)
            }
            else -> {
                // Any other part type, including a composite nested inside a composite, ends here;
                // in replyMessage the try turns this into UnknownError, while from sendMessage it
                // propagates to the caller.
                throw IllegalArgumentException()
            }
        }
    }

    /**
     * создание цитаты для ответа на сообщение
     */

    private suspend fun makeReply(
        replyMessage: MessageModel,
        senderName: String
    ): MessageQuoteModel {
        // Only the first attachment is looked up for the preview, and a failed thumbnail lookup
        // becomes null.
        val firstId = replyMessage.attachmentsId.firstOrNull()
        // Получаем первое вложение для превью (thumbnailUri)
        val attachment = if (firstId != null) {
            // The preview URI prefers thumbnailUri unless it equals Uri.EMPTY, otherwise it uses
            // downloadUri, and it stays null when there is no attachment.
            attachmentRepository.getThumbnail(
                    firstId
                ).asSuccess()
        } else null

        // Используем thumbnailUri если доступен, иначе основной uri
        val uri = attachment?.takeIf { it.thumbnailUri != Uri.EMPTY }?.thumbnailUri
            ?: attachment?.downloadUri

        // More than one id always gives MULTIPART, even when the first lookup failed; for example,
        // 3 ids give MULTIPART, while 1 id with a failed lookup gives TEXT.
        val meta = when {
            replyMessage.attachmentsId.size > 1 -> MediaType2.MULTIPART
            attachment == null -> MediaType2.TEXT
            else -> AttachmentMapper.Companion.toAttachmentType(attachment.meta)
        }

        // The resource flag is true only when the URI scheme contains "resource"; the flag after
        // it is false here and true in makeForward.
        return MessageQuoteModel(
            0,
            senderName,
            replyMessage.senderId,
            when (replyMessage.attachmentsId.size) {
                // With zero or one attachment the quote shows the original text; with more it
                // shows the count as a string, so 3 ids give "3".
                1, 0 -> replyMessage.text
                else -> replyMessage.attachmentsId.size.toString()
            },
            uri,
            replyMessage.timestamp,
            meta.mimeType,
            uri != null && uri.scheme?.contains("resource") == true,
            false,
            replyMessage.id
        )
    }

    /**
     * создание цитаты для пересылки сообщения
     */
    private suspend fun makeForward(
        forwardedMessage: MessageModel,
        senderName: String
    ): MessageQuoteModel {
        // The preview URI and media type are derived exactly as in makeReply.
        val firstId = forwardedMessage.attachmentsId.firstOrNull()

        // Получаем первое вложение для превью (thumbnailUri)
        val attachment = if (firstId != null) {
            attachmentRepository.getThumbnail(firstId).asSuccess()
        } else null

        // Используем thumbnailUri если доступен, иначе основной uri
        val uri = attachment?.takeIf { it.thumbnailUri != Uri.EMPTY }?.thumbnailUri
            ?: attachment?.downloadUri

        val meta = when {
            forwardedMessage.attachmentsId.size > 1 -> MediaType2.MULTIPART
            attachment == null -> MediaType2.TEXT
            else -> AttachmentMapper.Companion.toAttachmentType(attachment.meta)
        }

        // Unlike makeReply, the original text is used even when there are several attachments, and
        // the flag after the resource check is true.
        return MessageQuoteModel(
            0,
            senderName,
            forwardedMessage.senderId,
            forwardedMessage.text,
            uri,
            forwardedMessage.timestamp,
            meta.mimeType,
            uri != null && uri.scheme?.contains("resource") == true,
            true,
            forwardedMessage.id
        )
    }

    companion object
}
