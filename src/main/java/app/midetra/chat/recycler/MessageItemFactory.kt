/*
 * Turns a stored chat message and its attachments into one MessageItem.ContentItem for the chat
 * list. createMessage is the only public entry point: it picks a builder from the attachment
 * count, expiry and content type. Every builder fills the same message fields (id, timestamps,
 * sender side, delivery status, quote) through isSentByMe and toDeliveryStatus. The only state is
 * the injected CurrentUserStore, which is read for the current user id on each build. An Exception
 * thrown while building is reported and replaced by a plain text item instead of reaching the
 * caller.
 */
package app.midetra.chat.recycler

import android.net.Uri
import android.util.Log
import app.midetra.data.CurrentUserStore
import app.midetra.domain.model.AttachmentModel
import app.midetra.domain.model.MessageContent
import app.midetra.domain.model.MessageModel
import app.midetra.domain.model.OpenGraphObject
import app.midetra.mapper.AttachmentMapper
import app.reporting.CrashReporter
import io.magic.common.JsonProvider
import io.magic.common.MediaType2
import io.magic.common.NetworkTime

/**
 * Holds no mutable state of its own, so one instance can build items for any number of messages;
 * credentialHolder is read only by isSentByMe.
 */
class MessageItemFactory(
    private val credentialHolder: CurrentUserStore,
) {
    /**
     * Routing order matters: the multi-attachment check comes first, stickers skip the expiry
     * check, and every other single attachment is checked for expiry before its type is looked at.
     * lastInGroup is passed on only to the image, video and album builders.
     */
    fun createMessage(
        message: MessageModel,
        attachments: List<AttachmentModel>,
        lastInGroup: Boolean
    ): MessageItem.ContentItem {
        return try {
            val attachment = attachments.firstOrNull()
            if (attachments.size > 1) {
                // A single expired attachment turns the whole album into one expired item, and
                // that item's media type comes from the last attachment, not the expired one.
                if (attachments.any { isAttachmentExpired(it) }) {
                    createRatingMessage(
                        message = message,
                        mediaType =
                            AttachmentMapper.Companion.toAttachmentType(
                                attachments.last().meta,
                            ))
                } else {
                    createAlbumMessage(message, attachments, lastInGroup)
                }
            }
            else
            when (attachment?.meta) {
                // Also reached for an empty attachment list, because firstOrNull returns null and
                // the safe call then yields a null meta.
                null -> {
                    createEmptyMessage(message)
                }
                is MessageContent.StickerContent -> {
                    // A blank serialized sticker selects the animated variant, which plays the
                    // attachment's local file; a non-blank one selects the static thumbnail
                    // variant.
                    if ((attachment.meta as MessageContent.StickerContent).serializedSticker
                            .isBlank()) {
                        createAnimatedStickerMessage(message, attachment)
                    } else {
                        createStickerMessage(message, attachment)
                    }
                }
                else -> {
                    if (attachment.let(::isAttachmentExpired)) {
                        createRatingMessage(
                            message = message,
                            mediaType =
                                AttachmentMapper.Companion.toAttachmentType(
                                    attachment.meta,
                                ))
                    } else {
                        when (attachment.meta) {
                            is MessageContent.ImageContent -> {
                                createImageMessage(message, attachment, lastInGroup)
                            }
                            is MessageContent.VideoContent -> {
                                createVideoMessage(message, attachment, lastInGroup)
                            }
                            is MessageContent.AudioContent -> {
                                // Audio attachments are built as AudioMessageItem by the file
                                // builder; there is no separate audio builder.
                                createFileMessage(message, attachment)
                            }
                            is MessageContent.RichLinkContent -> {
                                createRichLinkMessage(message, attachment)
                            }
                            is MessageContent.EmptyContent -> {
                                // EmptyContent with an attachment produces an avatar-rate item
                                // carrying the attachment thumbnail, not a plain text item.
                                createTextMessage(message, attachment)
                            }
                            else -> {
                                // Content types not listed here, including UnspecifiedContent,
                                // fall back to a text-only item.
                                createEmptyMessage(message) }
                        }
                    }
                }
            }


        } catch (e: Exception) {
            // Failures such as a meta cast or URI error are logged, sent to CrashReporter with the
            // message's string form, and replaced by a text-only item so the list still has an
            // entry for this message.
            Log.e(TAG, "Can't parse message $message\n Fallback to empty message")
            CrashReporter.instance.report(e, "$message")
            this.createEmptyMessage(message)
        }
    }

    private fun createFileMessage(
        message: MessageModel,
        attachment: AttachmentModel,

        ): MessageItem.ContentItem.AudioMessageItem {
        val file = attachment.file
        // File.length() returns 0 for a file that does not exist, so a missing file and an empty
        // file are both treated as not present.
        val isFileExist = file.length() > 0
        val playableUri = Uri.fromFile(file)
        // The playable flag is true only when the attachment is no longer in progress and the
        // local file has content.
        return MessageItem.ContentItem.AudioMessageItem(
            playableUri, attachment.thumbnailUri,
            attachment.idText, !attachment.isInProgress && isFileExist, null,
            message.id, message.timestamp,
            message.updatedTimestamp,
            isSentByMe(message), message.status.toDeliveryStatus(),
            message.quote)
    }

    private fun createImageMessage(
        message: MessageModel,
        attachment: AttachmentModel,
        lastInGroup: Boolean
    ): MessageItem.ContentItem.ImageMessageItem {

        val meta = attachment.meta as MessageContent.ImageContent
        // Float division, so 1920 by 1080 gives about 1.78; a zero height gives Infinity or NaN
        // rather than an exception.
        val aspectRatio: Float = meta.width.toFloat() / meta.height

        return MessageItem.ContentItem.ImageMessageItem(
            resolveAttachmentUri(attachment),
            aspectRatio,
            attachment.idText,
            attachment.file.length() == 0L,
            lastInGroup,
            attachment.id,
            message.id,
            message.timestamp,
            message.updatedTimestamp,
            isSentByMe(message),
            message.status.toDeliveryStatus(),
            message.quote,
        )
    }

    /**
     * Each attachment becomes one MediaItem; the items all share the message's sender side and
     * status.
     */
    private fun createAlbumMessage(
        message: MessageModel,
        attachments: List<AttachmentModel>,
        isJustPosted: Boolean
    ): MessageItem.ContentItem.GroupedMediaMessageItem {
        val isSentByMe = isSentByMe(message)
        val items: List<MessageItem.ContentItem.GroupedMediaMessageItem.MediaItem> = attachments.map { attachment ->

            val downloadUriScheme = attachment.downloadUri.scheme
            // Substring match on the scheme, so a scheme of "content" matches and a null scheme
            // counts as false.
            val looksOnContent = downloadUriScheme?.contains("content") == true
            // An attachment counts as uploading only while its local file is empty and it is in
            // progress, unless the current user sent it and its download URI uses a content
            // scheme.
            val isUploading =
                attachment.file.length() == 0L && attachment.isInProgress && !(isSentByMe && looksOnContent)
            MessageItem.ContentItem.GroupedMediaMessageItem.MediaItem(
                attachment.id,
                attachment.idText,
                resolveAttachmentUri(attachment),
                !attachment.isInProgress,
                getAttachmentSize(attachment),
                isUploading,
                !isJustPosted,
                attachment.meta is MessageContent.VideoContent,
            )
        }

        return MessageItem.ContentItem.GroupedMediaMessageItem(
            items,
            message.id,
            message.timestamp,
            message.updatedTimestamp,
            isSentByMe,
            message.status.toDeliveryStatus(),
            message.quote,
        )
    }


    /**
     * Builds a text-only item from message.text and ignores all attachments; it serves as the
     * fallback for null meta, unlisted types and build failures.
     */
    private fun createEmptyMessage(
        message: MessageModel
    ): MessageItem.ContentItem.TextMessageItem {
        return MessageItem.ContentItem.TextMessageItem(
            message.text,
            message.id,
            message.timestamp,
            message.updatedTimestamp,
            isSentByMe(message),
            message.status.toDeliveryStatus(),
            message.quote,
        )
    }

    private fun createTextMessage(
        message: MessageModel,
                attachment: AttachmentModel

    ): MessageItem.ContentItem.AvatarRateMessageItem {
        // The fourth argument is always an empty string here.
        return MessageItem.ContentItem.AvatarRateMessageItem(
            message.senderId,
            message.text,
            attachment.thumbnailUri,
            "",
            message.id,
            message.timestamp,
            message.updatedTimestamp,
            isSentByMe(message),
            message.status.toDeliveryStatus(),
            message.quote,
        )
    }

    private fun createStickerMessage(
        message: MessageModel,
        attachment: AttachmentModel
    ): MessageItem.ContentItem.StickerMessageItem {

        val meta: MessageContent.StickerContent = attachment.meta as MessageContent.StickerContent
        // The ratio is read from the sticker meta as stored; no width or height division happens.
        val aspectRatio: Float = meta.ratio

        return MessageItem.ContentItem.StickerMessageItem(
            attachment.thumbnailUri, aspectRatio, null,
            message.id, message.timestamp,
            message.updatedTimestamp,
            isSentByMe(message), message.status.toDeliveryStatus(),
            message.quote
        )
    }

    private fun createVideoMessage(
        message: MessageModel,
        attachment: AttachmentModel,
        lastInGroup: Boolean
    ): MessageItem.ContentItem.VideoMessageItem {

        val meta = attachment.meta as MessageContent.VideoContent
        // Same width-by-height float division as for images, for example 1280 by 720 gives about
        // 1.78.
        val aspectRatio = meta.width.toFloat() / meta.height

        return MessageItem.ContentItem.VideoMessageItem(
            resolveAttachmentUri(attachment),
            aspectRatio,
            meta.duration,
            attachment.idText,
            attachment.file.length() == 0L,
            lastInGroup,
            attachment.id,
            message.id,
            message.timestamp,
            message.updatedTimestamp,
            isSentByMe(message),
            message.status.toDeliveryStatus(),
            message.quote
        )
    }

    private fun createAnimatedStickerMessage(
        message: MessageModel,
        attachment: AttachmentModel,
    ): MessageItem.ContentItem.VideoStickerMessageItem {
        val meta = attachment.meta as MessageContent.StickerContent
        val aspectRatio: Float = meta.ratio

        // The third argument is a file URI built from the attachment's local file, and the
        // readiness flag is simply not in progress.
        return MessageItem.ContentItem.VideoStickerMessageItem(
            attachment.thumbnailUri,
            aspectRatio,
            Uri.fromFile(attachment.file),
            !attachment.isInProgress,
            message.id,
            message.timestamp,
            message.updatedTimestamp,
            isSentByMe(message),
            message.status.toDeliveryStatus(),
            message.quote
        )
    }

    private fun createRichLinkMessage(message: MessageModel, attachment: AttachmentModel): MessageItem.ContentItem.RichLinkMessageItem {
        val metaContent = attachment.meta as MessageContent.RichLinkContent
        // An empty payload skips decoding. A payload that fails to decode is reported and treated
        // as absent, so the item is still built.
        val ogpData = metaContent.serializedData.takeIf { it.isNotEmpty() }?.let { jsonString ->
            try {
                JsonProvider.json.decodeFromString(OpenGraphObject.serializer(), jsonString)
            } catch (e: Exception) {
                Log.e("happy", "safe call caught exception")
                CrashReporter.instance.report(e)
                null
            }
        }

        // Missing Open Graph data falls back to empty strings, Uri.EMPTY and zero image
        // dimensions, so a link item is built even without a preview.
        return MessageItem.ContentItem.RichLinkMessageItem(
            message.text, ogpData?.url ?: "", ogpData?.title ?: "", ogpData?.description ?: "",
            ogpData?.imageUrl?.let { Uri.parse(it) } ?: Uri.EMPTY,
            ogpData?.imageWidth ?: 0, ogpData?.imageHeight ?: 0, message.id,
            message.timestamp, message.updatedTimestamp, isSentByMe(message), message.status.toDeliveryStatus(),
            message.quote)
    }



    /**
     * Returns the media duration for video, audio and unspecified content, and -1 for everything
     * else, including images.
     */
    private fun getAttachmentSize(attachment: AttachmentModel): Long {
        return when (val meta = attachment.meta) {
            is MessageContent.VideoContent -> meta.duration
            is MessageContent.AudioContent -> meta.duration
            is MessageContent.UnspecifiedContent -> meta.duration
            else -> -1
        }
    }


    /**
     * Non-video: use the download URI if set, else the local file while uploading with content,
     * else the thumbnail.
     */
    private fun resolveAttachmentUri(
        attachment: AttachmentModel
    ): Uri {
        return if (attachment.meta !is MessageContent.VideoContent) {
            if (attachment.downloadUri != Uri.EMPTY) {
                attachment.downloadUri
            } else if (attachment.isInProgress && attachment.file.length() > 0) {
                Uri.fromFile(attachment.file)
            } else {
                attachment.thumbnailUri
            }
        } else {
            // Video: use the local file while in progress with content. Use the download URI only
            // when in progress with an empty file and no thumbnail. Otherwise use the thumbnail,
            // so a finished video resolves to its thumbnail.
            return if (attachment.isInProgress && attachment.file.length() > 0) {
                Uri.fromFile(attachment.file)
            } else if (attachment.isInProgress && attachment.file.length() == 0L && attachment.thumbnailUri == Uri.EMPTY) {
                attachment.downloadUri
            } else {
                attachment.thumbnailUri
            }
        }
    }

    private fun isAttachmentExpired(attachment: AttachmentModel): Boolean {
        // Network time is in milliseconds and expireDate is in seconds, so the current time is
        // divided by 1000 before comparing.
        val timestamp: Long = NetworkTime.getCurrentTime() / 1000L
        val expiredSec: Long = attachment.expireDate
        // Zero or negative means no expiry. For example, expireDate 500 with the current time at
        // 800 seconds is expired, while expireDate 900 is not yet expired.
        return expiredSec in 1..timestamp
    }

    // a sender id of 0 is also treated as the current user
    private fun isSentByMe(message: MessageModel) = (message.senderId == credentialHolder.userId) || (message.senderId == 0L)

    /**
     * This when is an expression over the enum, so adding a MessageStatus value stops compilation
     * until it is mapped here.
     */
    private fun MessageModel.MessageStatus.toDeliveryStatus() = when (this) {
        MessageModel.MessageStatus.IN_PROGRESS -> MessageItem.ContentItem.DeliveryStatus.SENDING
        MessageModel.MessageStatus.SENT -> MessageItem.ContentItem.DeliveryStatus.SENT
        MessageModel.MessageStatus.DELIVERED -> MessageItem.ContentItem.DeliveryStatus.DELIVERED
        MessageModel.MessageStatus.READ -> MessageItem.ContentItem.DeliveryStatus.READ
        MessageModel.MessageStatus.FAIL -> MessageItem.ContentItem.DeliveryStatus.FAILURE
    }

    /**
     * Builds an ExpiredMessageItem that keeps only the media type and the shared message fields;
     * no attachment URI or file data is carried over.
     */
    private fun createRatingMessage(
        message: MessageModel,
        mediaType: MediaType2,
    ): MessageItem.ContentItem.ExpiredMessageItem {
        return MessageItem.ContentItem.ExpiredMessageItem(
            mediaType,
            message.id,
            message.timestamp,
            message.updatedTimestamp,
            isSentByMe(message),
            message.status.toDeliveryStatus(),
            message.quote
        )
    }

    companion object {

        private const val TAG = "MessageItemFactory"
    }
}
