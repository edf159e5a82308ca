package app.midetra.data.model

import android.net.Uri
import app.midetra.avatars.data.AppDirs
import midetra.proto.messages.Message2
import midetra.proto.messages.attachments.MessageAttachment
import app.dialog.proto.DialogInfo

/**
 * This is an immutable view of a Message2 that is built only through create(). All mapping runs
 * once, in init, and the photo branch can write temp files as a side effect.
 */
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
        // If there is no edit timestamp, it falls back to the send timestamp, so this is never
        // earlier than an unedited send time.
        editTimestamp =  (message.editTimestamp?.value ?: timestamp)

        var resultText = message.text
        var resultType = message.type.toMessageType()
        var attachments: MutableList<MessageAttachmentData> = mutableListOf()

        for (attachment in message.attachments) {
            val  newAttachment = when(attachment.type) {
                MessageAttachment.Type2.FORWARDED_MESSAGE -> {
                    // The casts here and in toAttachment assume the body variant matches the
                    // declared type. A mismatch throws ClassCastException and aborts construction
                    // of the whole message.
                    val forward  = (attachment.body as MessageAttachment.Body.Forward).body
                    // A forwarded message replaces the outer text and type with its own. With
                    // several forwards, the last one processed wins.
                    resultText = forward.text
                    resultType = MessageType.FORWARD

                    MessageAttachmentData.Forward(
                        id = forward.messageId,
                        timestamp = forward.timestamp,
                        from = forward.from,
                        fromName = forward.fromName,
                        text = forward.text,
                        attachments = forward.attachments.mapNotNull { it.toAttachment() }
                    )
                }
                MessageAttachment.Type2.REPLIED_MESSAGE -> {
                    val reply = (attachment.body as MessageAttachment.Body.Reply).body

                    MessageAttachmentData.ReplyMessage(
                        id = reply.messageId,
                        timestamp = reply.timestamp,
                        from = reply.from,
                        fromName = reply.fromName,
                        text = reply.text,
                        attachments = reply.attachments.mapNotNull { it.toAttachment() }
                    )
                }
                else -> attachment.toAttachment()
            }

            // Attachments of unsupported types map to null and are skipped, so this list can be
            // shorter than the incoming one.
            newAttachment?.let { attachments.add(it) }
        }

        // For a forward, the attachments nested inside the forwarded message come first, followed
        // by the outer ones (the Forward entry itself among them), and avatar-rate entries are
        // dropped. This cast assumes a Forward entry exists, which holds because FORWARD is only
        // set while adding one.
        if (resultType == MessageType.FORWARD) {
            val forwardAttach = attachments.firstOrNull { it is MessageAttachmentData.Forward } as MessageAttachmentData.Forward
            val fwdAttachments = forwardAttach.attachments
            attachments = (fwdAttachments + attachments).filter { it !is MessageAttachmentData.AvatarRateMessage }.toMutableList()
        }

        this.attachments = attachments
        // A message with a sticker attachment always gets empty text, whatever text it carried,
        // including forwarded text.
        this.text = if (attachments.any { it is MessageAttachmentData.ChumojiStickerMessage }) "" else resultText
        this.type = resultType
    }

    private fun DialogInfo.toDialogMeta(): DialogMeta {
        return DialogMeta(
            dialogId = dialogId,
            firstUnreadTimestamp = firstUnreadTimestamp,
            unreadCount = unreadCount
        )
    }

    /**
     * This returns null for types it does not handle. The nested attachments of forwards and
     * replies pass through here too, so a nested forward or reply is dropped.
     */
    private fun MessageAttachment.toAttachment(): MessageAttachmentData? {
        return when(type) {
            MessageAttachment.Type2.PHOTO -> {
                //prepare thumbnail data
                val photo = (body as MessageAttachment.Body.Photo).body
                // An inline thumbnail is written to a new temp file on every conversion, and its
                // file URI takes precedence over the remote thumbnailUri. An empty or missing byte
                // array falls back to the remote URI.
                val thumblData = photo.instantThumbnail?.value?.let {
                    if (it.size() > 0) {
                        //thumbnail exist in the attachment data
                        val tempFile = createTempFile(directory = AppDirs.tempDir)
                        // The temp directory is created after the file, so this only helps when
                        // createTempFile itself succeeded.
                        tempFile.parentFile?.mkdirs()
                        tempFile.writeBytes(it.toByteArray())
                        tempFile
                    } else null
                }

                val thumblUri = thumblData?.let { Uri.fromFile(it).toString() } ?: photo.thumbnailUri

                MessageAttachmentData.PhotoMessage(
                    uri = photo.uri,
                    filename = photo.filename,
                    mimeType = photo.mimetype,
                    expireTime = photo.expireTime,
                    width = photo.width,
                    height = photo.height,
                    thumblUri = thumblUri
                )
            }
            MessageAttachment.Type2.VIDEO -> {
                val video = (body as MessageAttachment.Body.Video).body

                MessageAttachmentData.VideoMessage(
                    uri = video.uri,
                    filename = video.filename,
                    mimeType = video.mimetype,
                    expireTime = video.expireTime,
                    width = video.width,
                    height = video.height,
                    thumblUri = video.thumbnailUri,
                    lenght = video.duration,
                    thumblSticker = video.sticker?.value
                )
            }
            MessageAttachment.Type2.AUDIO -> {
                val audio = (body as MessageAttachment.Body.Audio).body
                // Audio attachments must carry the sender's personal data. Without it, this throws
                // IllegalArgumentException and the message cannot be built.
                val uPersonal = requireNotNull(audio.userPca)

                val uPers = StickerPers(
                    userId = uPersonal.userId,
                    pcaUri = uPersonal.pcaUri,
                    avatar = uPersonal.avatar
                )

                MessageAttachmentData.AudioMessage(
                    uri = audio.uri,
                    filename = audio.filename,
                    mimeType = audio.mimetype,
                    expireTime = audio.expireTime,
                    lenght = audio.duration,
                    uPers = uPers,
                    waveUri = audio.thumbnailUri
                )
            }
            MessageAttachment.Type2.FILE -> {
                val file = (body as MessageAttachment.Body.File).body

                MessageAttachmentData.FileMessage(
                    uri = file.uri,
                    filename = file.filename,
                    mimeType = file.mimetype,
                    expireTime = file.expireTime
                )
            }
            MessageAttachment.Type2.CONTACT -> {
                val contact = (body as MessageAttachment.Body.Contact).body

                MessageAttachmentData.ContactMessage(
                    firstName = contact.firstName,
                    lastName = contact.lastName,
                    userId = contact.userId,
                    msisdn = contact.msisdn
                )
            }
            MessageAttachment.Type2.GEOLOCATION -> {
                val geo = (body as MessageAttachment.Body.Geolocation).body

                MessageAttachmentData.GeolocationMessage(
                    lat = geo.lat,
                    lng = geo.lng,
                    name = geo.name,
                    address = geo.address
                )
            }
            MessageAttachment.Type2.CHUMOJI_PHOTO -> {
                val photo = (body as MessageAttachment.Body.Chumoji_photo).body

                MessageAttachmentData.ChumojiPhotoMessage(
                    uri = photo.uri,
                    expireTime = photo.expireTime
                )
            }
            MessageAttachment.Type2.CHUMOJI_VIDEO -> {
                val video = (body as MessageAttachment.Body.Chumoji_video).body

                MessageAttachmentData.ChumojiVideoMessage(
                    uri = video.uri,
                    expireTime = video.expireTime
                )
            }
            MessageAttachment.Type2.OPEN_GRAPH -> {
                val ogp = (body as MessageAttachment.Body.Ogp).body

                // Optional Open Graph fields default to an empty string or 0 rather than null, so
                // callers cannot tell a missing value from an empty one.
                MessageAttachmentData.OpenGraphMessage(
                    title = ogp.title?.value ?: "",
                    image = ogp.image?.value ?: "",
                    url = ogp.url,
                    description = ogp.description?.value ?: "",
                    siteName = ogp.siteName?.value ?: "",
                    imageWidth = ogp.imageWidth?.value ?: 0,
                    imageHeight = ogp.imageHeight?.value ?: 0
                )
            }
            MessageAttachment.Type2.CHUMOJI_STICKER -> {
                val sticker = (body as MessageAttachment.Body.Chumoji_sticker).body

                MessageAttachmentData.ChumojiStickerMessage(
                    thumbnail = sticker.thumbnail,
                    members = sticker.members.map { StickerPers(it.userId, it.pcaUri, it.avatar) },
                    subtitle = sticker.name
                )
            }
            MessageAttachment.Type2.AVATAR_RATE -> {
                val mids = (body as MessageAttachment.Body.Avatar_rate).body.mids

                MessageAttachmentData.AvatarRateMessage(
                    mids = mids
                )
            }
            else -> null
        }
    }

    /**
     * This when is exhaustive without an else, so adding a proto enum value breaks compilation
     * here until it is mapped. Proto never yields FORWARD, which is assigned only from
     * attachments.
     */
    private fun Message2.MessageType.toMessageType(): MessageType {
        return when (this) {
            Message2.MessageType.UNRECOGNIZED -> MessageType.UNRECOGNIZED
            Message2.MessageType.REGULAR_MESSAGE -> MessageType.REGULAR
            Message2.MessageType.USER_JOINED_EVENT -> MessageType.USER_JOINED_EVENT
        }
    }

    /**
     * This is exhaustive over the proto states in the same way as toMessageType.
     */
    private fun Message2.MessageState.toMessageState(): MessageState {
        return when (this) {
            Message2.MessageState.UNRECOGNIZED -> MessageState.UNRECOGNIZED
            Message2.MessageState.UNDELIVERED -> MessageState.UNDELIVERED
            Message2.MessageState.DELIVERED -> MessageState.DELIVERED
            Message2.MessageState.DISPLAYED -> MessageState.DISPLAYED
        }
    }

    /**
     * The string includes the message text and attachment data, so anything that logs it logs
     * message content.
     */
    override fun toString(): String {
        return "MessageData(id='$messageId', timestamp=$timestamp, " +
                "from=$senderId, dialogMeta=$dialogMeta, " +
                "text='$text', type=$type, state=$state, " +
                "attachments=$attachments, editTimestamp=$editTimestamp)"
    }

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
        fun create(message: Message2): MessageData = MessageData(message)
    }
}
