/*
 * Converts a received protocol message into an immutable model for the app. The private
 * constructor, reached only through fromMessage, copies the scalar fields, maps the state and type
 * enums, and turns each attachment into a MessageAttachmentData subtype through toAttachment,
 * while forward and reply attachments are built inline. When a forward is present, the message
 * takes the forwarded text and the FORWARD type, and the forwarded message's own attachments are
 * moved to the front of the list. Inline photo thumbnails are written to temp files during
 * construction, so building an instance can write to disk.
 */
package app.midetra.data.model

import android.net.Uri
import app.midetra.avatars.data.AppDirs
import app.message.Message as Message2
import app.chat.attachment.MessageAttachment
import app.midetra.data.model.Message2 as MessageAttachmentData
import app.dialog.proto.DialogInfo

class MessageData private constructor(message: Message2) {
    val messageId: String
    val timestamp: Long
    val senderId: Long
    val dialogMeta: DialogMeta?
    val text: String
    val type: MessageType
    val state: MessageState
    val attachments: List<MessageAttachmentData>
    val editTimestamp: Long

    init {
        messageId = message.id
        timestamp = message.timestamp
        senderId = message.from
        dialogMeta = message.dialogInfo?.toDialogMeta()
        state = message.state.toMessageState()
        // An unedited message has no edit value, so editTimestamp falls back to the send
        // timestamp, and the two are then equal.
        editTimestamp =  (message.editTimestamp?.value ?: timestamp)

        // Both values can be replaced by the attachment loop, so they stay mutable until the final
        // assignments at the end of init.
        var resultText = message.text
        var resultType = message.type.toMessageType()
        var attachments: MutableList<MessageAttachmentData> = mutableListOf()

        for (attachment in message.attachments) {
            val  newAttachment = when(attachment.type) {
                MessageAttachment.Type.FORWARDED_MESSAGE -> {
                    // The cast assumes the body matches the declared type. A mismatch throws
                    // ClassCastException and aborts the whole construction.
                    val forward  = (attachment.body as MessageAttachment.Body.Forward).forward
                    // If several forwarded attachments arrive, each one overwrites resultText, so
                    // the last forward's text wins.
                    resultText = forward.text
                    resultType = MessageType.FORWARD

                    MessageAttachmentData.ForwardMessage(
                        forward.message_id,
                        forward.timestamp,
                        forward.from,
                        forward.from_name,
                        forward.text,
                        forward.attachments.mapNotNull { it.toAttachment() }
                    )
                }
                MessageAttachment.Type.REPLIED_MESSAGE -> {
                    val reply = (attachment.body as MessageAttachment.Body.Reply).reply

                    MessageAttachmentData.ReplyMessage(
                        reply.messageId,
                        reply.timestamp,
                        reply.from,
                        reply.fromName,
                        reply.text,
                        reply.attachments.mapNotNull { it.toAttachment() }
                    )
                }
                else -> attachment.toAttachment()
            }

            // Unsupported attachment types map to null and are skipped. This means the list can be
            // shorter than message.attachments.
            newAttachment?.let { attachments.add(it) }
        }

        if (resultType == MessageType.FORWARD) {
            // FORWARD is set only in the branch that also adds a ForwardMessage, so one is present
            // here. With several forwards, this picks the first one, while the text came from the
            // last.
            val forwardAttach = attachments.firstOrNull { it is MessageAttachmentData.ForwardMessage } as MessageAttachmentData.ForwardMessage
            val fwdAttachments = forwardAttach.attachments
            // The forwarded attachments are placed before the message's own list, and the
            // ForwardMessage itself is kept. Every AvatarRateMessage is removed from the combined
            // list. For example, [Forward(with Photo), AvatarRate] becomes [Photo, Forward].
            attachments = (fwdAttachments + attachments).filter { it !is MessageAttachmentData.AvatarRateMessage }.toMutableList()
        }

        this.attachments = attachments
        // A message that carries any chumoji sticker gets its text blanked, even text that came
        // from a forward.
        this.text = if (attachments.any { it is MessageAttachmentData.ChumojiStickerMessage }) "" else resultText
        this.type = resultType
    }

    private fun DialogInfo.toDialogMeta(): DialogMeta {
        return DialogMeta(
            dialogId,
            firstUnreadTimestamp,
            unreadCount
        )
    }

    /**
     * Returns null for attachment types it does not handle. Forwards and replies are handled by
     * the caller.
     */
    private fun MessageAttachment.toAttachment(): MessageAttachmentData? {
        return when(type) {
            MessageAttachment.Type.PHOTO -> {
                //prepare thumbnail data
                val photo = (body as MessageAttachment.Body.Photo).photo
                // A thumbnail of zero bytes counts as absent, and the code then falls back to the
                // photo's remote thumbnailUri.
                val thumblData = photo.instantThumbnail?.value?.let {
                    if (it.size > 0) {
                        //thumbnail exist in the attachment data
                        val tempFile = createTempFile(directory = AppDirs.INSTANCE.tempDir)
                        tempFile.parentFile?.mkdirs()
                        tempFile.writeBytes(it.toByteArray())
                        tempFile
                    } else null
                }

                // A local file URI, if one was written, takes priority over the server-provided
                // thumbnail URI.
                val thumblUri = thumblData?.let { Uri.fromFile(it).toString() } ?: photo.thumbnailUri

                MessageAttachmentData.PhotoMessage(
                    photo.uri,
                    photo.filename,
                    photo.mimetype,
                    photo.expireTime,
                    photo.width,
                    photo.height,
                    thumblUri
                )
            }
            MessageAttachment.Type.VIDEO -> {
                val video = (body as MessageAttachment.Body.Video).video

                MessageAttachmentData.VideoMessage(
                    video.uri,
                    video.filename,
                    video.mimetype,
                    video.expireTime,
                    video.width,
                    video.height,
                    video.thumbnailUri,
                    video.duration,
                    video.sticker?.value
                )
            }
            MessageAttachment.Type.AUDIO -> {
                val audio = (body as MessageAttachment.Body.Audio).audio
                // An audio attachment without user data makes requireNotNull throw
                // IllegalArgumentException, which fails the whole message rather than just this
                // attachment.
                val uPersonal = requireNotNull(audio.userPca)

                val uPers = StickerPers(
                    uPersonal.user_id,
                    uPersonal.pca_uri,
                    uPersonal.avatar
                )

                MessageAttachmentData.AudioMessage(
                    audio.uri,
                    audio.filename,
                    audio.mimetype,
                    audio.expireTime,
                    audio.duration,
                    uPers,
                    audio.thumbnailUri
                )
            }
            MessageAttachment.Type.FILE -> {
                val file = (body as MessageAttachment.Body.File).file

                MessageAttachmentData.FileMessage(
                    file.uri,
                    file.filename,
                    file.mimetype,
                    file.expireTime
                )
            }
            MessageAttachment.Type.CONTACT -> {
                val contact = (body as MessageAttachment.Body.Contact).contact

                MessageAttachmentData.ContactMessage(
                    contact.firstName,
                    contact.lastName,
                    contact.userId,
                    contact.msisdn
                )
            }
            MessageAttachment.Type.GEOLOCATION -> {
                val geo = (body as MessageAttachment.Body.Geolocation).geolocation

                MessageAttachmentData.GeolocationMessage(
                    geo.lat,
                    geo.lng,
                    geo.name,
                    geo.address
                )
            }
            MessageAttachment.Type.CHUMOJI_PHOTO -> {
                val photo = (body as MessageAttachment.Body.Chumoji_photo).chumoji_photo

                MessageAttachmentData.ChumojiPhotoMessage(
                    photo.uri,
                    photo.expireTime
                )
            }
            MessageAttachment.Type.CHUMOJI_VIDEO -> {
                val video = (body as MessageAttachment.Body.Chumoji_video).chumoji_video

                MessageAttachmentData.ChumojiVideoMessage(
                    video.uri,
                    video.expireTime
                )
            }
            MessageAttachment.Type.OPEN_GRAPH -> {
                val ogp = (body as MessageAttachment.Body.Ogp).ogp

                // Missing optional fields become an empty string or 0, so the result has no nulls.
                // Only url is passed through unchanged.
                MessageAttachmentData.OpenGraphMessage(
                    ogp.title?.value ?: "",
                    ogp.image?.value ?: "",
                    ogp.url,
                    ogp.description?.value ?: "",
                    ogp.site_name?.value ?: "",
                    ogp.image_width?.value ?: 0,
                    ogp.image_height?.value ?: 0
                )
            }
            MessageAttachment.Type.CHUMOJI_STICKER -> {
                val sticker = (body as MessageAttachment.Body.Chumoji_sticker).chumoji_sticker

                MessageAttachmentData.ChumojiStickerMessage(
                    sticker.thumbnail,
                    sticker.members.map { StickerPers(it.user_id, it.pca_uri, it.avatar) },
                    sticker.name
                )
            }
            MessageAttachment.Type.AVATAR_RATE -> {
                // Only the photo URI is kept from this attachment. These attachments are later
                // removed from forwarded messages.
                val mids = (body as MessageAttachment.Body.Avatar_rate).avatar_rate.photoUri

                MessageAttachmentData.AvatarRateMessage(
                    mids
                )
            }
            else -> null
        }
    }

    /**
     * The incoming type has no forward value. FORWARD is produced only by the attachment loop in
     * init.
     */
    private fun Message2.MessageType.toMessageType(): MessageType {
        return when (this) {
            Message2.MessageType.UNRECOGNIZED -> MessageType.UNRECOGNIZED
            Message2.MessageType.REGULAR_MESSAGE -> MessageType.REGULAR
            Message2.MessageType.USER_JOINED_EVENT -> MessageType.USER_JOINED_EVENT
        }
    }

    private fun Message2.MessageState.toMessageState(): MessageState {
        return when (this) {
            Message2.MessageState.UNRECOGNIZED -> MessageState.UNRECOGNIZED
            Message2.MessageState.UNDELIVERED -> MessageState.UNDELIVERED
            Message2.MessageState.DELIVERED -> MessageState.DELIVERED
            Message2.MessageState.DISPLAYED -> MessageState.DISPLAYED
        }
    }

    /**
     * Overridden to give readable logs. A plain class would otherwise print only its identity
     * hash.
     */
    override fun toString(): String {
        return "MessageData(id='$messageId', timestamp=$timestamp, " +
                "from=$senderId, dialogMeta=$dialogMeta, " +
                "text='$text', type=$type, state=$state, " +
                "attachments=$attachments, editTimestamp=$editTimestamp)"
    }

    /**
     * FORWARD has no counterpart in the incoming enum and is set only from attachments.
     */
    enum class MessageType {
        UNRECOGNIZED,
        REGULAR,
        FORWARD,
        USER_JOINED_EVENT
    }

    enum class MessageState {
        UNRECOGNIZED,
        UNDELIVERED,
        DELIVERED,
        DISPLAYED
    }

    companion object {
        /**
         * The only way to create an instance, since the constructor is private. It runs all the
         * conversion above, including any temp file writes and the exceptions they can raise.
         */
        fun fromMessage(message: Message2): MessageData = MessageData(message)
    }
}
