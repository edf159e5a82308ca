/*
 * Represents a chat message attachment as a Wire protobuf message. It carries a type enum at tag
 * 1, at most one payload at tags 2 to 14, and any unrecognised bytes. ADAPTER sizes, writes and
 * reads the message. Writing emits the type, then the single body chosen by its sealed subclass,
 * then the raw unknown bytes. Reading collects the same tags back into a new instance.
 * Type.ADAPTER turns wire integers into constants through fromValue, which falls back to
 * UNRECOGNIZED. The type and the body subclass are stored independently, and no shown code checks
 * them against each other.
 */
package app.chat.attachment

import com.squareup.wire.EnumAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import com.squareup.wire.WireEnum
import okio.ByteString

/**
 * Every field has a default (PHOTO, no body, empty unknown bytes), so decoding an empty input
 * yields an instance equal to MessageAttachment().
 */
data class MessageAttachment(
    val type: Type = Type.PHOTO,
    val body: Body? = null,
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<MessageAttachment, Nothing>(ADAPTER, unknownFields) {
    /**
     * No builder exists: this always throws, so a changed value has to be made with the data class
     * copy instead.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    // Payload of the attachment; the subclass decides the tag it is written under (2 to 14).
    sealed class Body {
        // Written under tag 2. For each body, the tag is the value of the matching Type constant
        // plus 2 (PHOTO 0 → 2 up to AVATAR_RATE 12 → 14), though nothing enforces this pairing.
        data class Photo(val photo: MessagePhotoAttachment) : Body()

        data class Video(val video: MessageVideoAttachment) : Body()

        data class Audio(val audio: AudioAttachment) : Body()

        data class File(val file: FileAttachment) : Body()

        data class Contact(val contact: ContactAttachment) : Body()

        data class Geolocation(val geolocation: MessageGeoLocationAttachment) : Body()

        // Wraps PhotoAttachment under tag 8, a different payload type from Photo, which wraps
        // MessagePhotoAttachment under tag 2.
        data class Chumoji_photo(val chumoji_photo: PhotoAttachment) : Body()

        data class Chumoji_video(val chumoji_video: VideoAttachment) : Body()

        // Written under tag 10 and paired by number with REPLIED_MESSAGE (8).
        data class Reply(val reply: MessageReplyAttachment) : Body()

        data class Forward(val forward: MessageForwardAttachment) : Body()

        data class Ogp(val ogp: MessageOGPAttachment) : Body()

        data class Chumoji_sticker(val chumoji_sticker: ChumojiStickerAttachment) : Body()

        data class Avatar_rate(val avatar_rate: AvatarRateAttachment) : Body()
    }

    /**
     * The getter is renamed to value() on the JVM so that it does not clash with the getValue()
     * that WireEnum requires below.
     */
    enum class Type(@get:JvmName("value") val value: Int) : WireEnum {
        /**
         * Sentinel for any wire number outside 0 to 12, including -1 itself.
         */
        UNRECOGNIZED(-1),

        PHOTO(0),

        VIDEO(1),

        AUDIO(2),

        FILE(3),

        CONTACT(4),

        GEOLOCATION(5),

        CHUMOJI_PHOTO(6),

        CHUMOJI_VIDEO(7),

        REPLIED_MESSAGE(8),

        FORWARDED_MESSAGE(9),

        OPEN_GRAPH(10),

        CHUMOJI_STICKER(11),

        AVATAR_RATE(12);
        override fun getValue() = value

        companion object {
            @JvmField
            val ADAPTER: ProtoAdapter<Type> = object : EnumAdapter<Type>(Type::class.java) {
                // Type.fromValue never returns null, so this adapter maps every out-of-range
                // number to UNRECOGNIZED instead of rejecting it.
                override fun fromValue(value: Int): Type? = Type.fromValue(value)
            }

            /**
             * Maps known numbers one to one; for example, 7 gives CHUMOJI_VIDEO, while 13 or -5
             * fall to UNRECOGNIZED.
             */
            fun fromValue(value: Int): Type = when (value) {
                -1 -> UNRECOGNIZED
                0 -> PHOTO
                1 -> VIDEO
                2 -> AUDIO
                3 -> FILE
                4 -> CONTACT
                5 -> GEOLOCATION
                6 -> CHUMOJI_PHOTO
                7 -> CHUMOJI_VIDEO
                8 -> REPLIED_MESSAGE
                9 -> FORWARDED_MESSAGE
                10 -> OPEN_GRAPH
                11 -> CHUMOJI_STICKER
                12 -> AVATAR_RATE
                else -> UNRECOGNIZED
            }
        }
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<MessageAttachment> = object : ProtoAdapter<MessageAttachment>(
            FieldEncoding.LENGTH_DELIMITED,
            MessageAttachment::class.java
        ) {
            // Has to give exactly the byte count that encode writes, because the writer uses it as
            // the length prefix when this message is nested. For example, VIDEO with no body and
            // no unknown bytes gives 1 key byte plus 1 varint byte, so 2.
            override fun encodedSize(value: MessageAttachment): Int {
                var size = value.unknownFields.size
                size += Type.ADAPTER.encodedSizeWithTag(1, value.type)
                // A null body adds nothing, so only the type and the unknown bytes are counted.
                size += when (val body = value.body) {
                    is Body.Photo -> MessagePhotoAttachment.ADAPTER.encodedSizeWithTag(2, body.photo)
                    is Body.Video -> MessageVideoAttachment.ADAPTER.encodedSizeWithTag(3, body.video)
                    is Body.Audio -> AudioAttachment.ADAPTER.encodedSizeWithTag(4, body.audio)
                    is Body.File -> FileAttachment.ADAPTER.encodedSizeWithTag(5, body.file)
                    is Body.Contact -> ContactAttachment.ADAPTER.encodedSizeWithTag(6, body.contact)
                    is Body.Geolocation -> MessageGeoLocationAttachment.ADAPTER.encodedSizeWithTag(7, body.geolocation)
                    is Body.Chumoji_photo -> PhotoAttachment.ADAPTER.encodedSizeWithTag(8, body.chumoji_photo)
                    is Body.Chumoji_video -> VideoAttachment.ADAPTER.encodedSizeWithTag(9, body.chumoji_video)
                    is Body.Reply -> MessageReplyAttachment.ADAPTER.encodedSizeWithTag(10, body.reply)
                    is Body.Forward -> MessageForwardAttachment.ADAPTER.encodedSizeWithTag(11, body.forward)
                    is Body.Ogp -> MessageOGPAttachment.ADAPTER.encodedSizeWithTag(12, body.ogp)
                    is Body.Chumoji_sticker -> ChumojiStickerAttachment.ADAPTER.encodedSizeWithTag(13, body.chumoji_sticker)
                    is Body.Avatar_rate -> AvatarRateAttachment.ADAPTER.encodedSizeWithTag(14, body.avatar_rate)
                    else -> 0
                }
                return size
            }

            override fun encode(writer: ProtoWriter, value: MessageAttachment) {
                // The type is always written, even when it is PHOTO (0), so every encoded instance
                // carries tag 1.
                Type.ADAPTER.encodeWithTag(writer, 1, value.type)
                when (val body = value.body) {
                    is Body.Photo -> MessagePhotoAttachment.ADAPTER.encodeWithTag(writer, 2, body.photo)
                    is Body.Video -> MessageVideoAttachment.ADAPTER.encodeWithTag(writer, 3, body.video)
                    is Body.Audio -> AudioAttachment.ADAPTER.encodeWithTag(writer, 4, body.audio)
                    is Body.File -> FileAttachment.ADAPTER.encodeWithTag(writer, 5, body.file)
                    is Body.Contact -> ContactAttachment.ADAPTER.encodeWithTag(writer, 6, body.contact)
                    is Body.Geolocation -> MessageGeoLocationAttachment.ADAPTER.encodeWithTag(writer, 7, body.geolocation)
                    is Body.Chumoji_photo -> PhotoAttachment.ADAPTER.encodeWithTag(writer, 8, body.chumoji_photo)
                    is Body.Chumoji_video -> VideoAttachment.ADAPTER.encodeWithTag(writer, 9, body.chumoji_video)
                    is Body.Reply -> MessageReplyAttachment.ADAPTER.encodeWithTag(writer, 10, body.reply)
                    is Body.Forward -> MessageForwardAttachment.ADAPTER.encodeWithTag(writer, 11, body.forward)
                    is Body.Ogp -> MessageOGPAttachment.ADAPTER.encodeWithTag(writer, 12, body.ogp)
                    is Body.Chumoji_sticker -> ChumojiStickerAttachment.ADAPTER.encodeWithTag(writer, 13, body.chumoji_sticker)
                    is Body.Avatar_rate -> AvatarRateAttachment.ADAPTER.encodeWithTag(writer, 14, body.avatar_rate)
                    // No body means no payload field at all. A reader then sees only the type.
                    null -> Unit
                }
                // Unknown bytes go last and are copied verbatim, so tags not known to this schema
                // survive a decode-then-encode round trip.
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): MessageAttachment {
                // These starting values match the constructor defaults, so a missing tag 1 or a
                // missing payload decodes to the same state as a default instance.
                var type = Type.PHOTO
                var body: Body? = null
                // Tags that the lambda answers with UNKNOWN_TAG are skipped and their bytes are
                // gathered into the ByteString returned here.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // If tag 1 appears more than once, the last occurrence is the one kept.
                        1 -> type = Type.ADAPTER.decode(reader)
                        // Every payload tag overwrites body, so the last one read wins. For
                        // example, tag 2 followed by tag 5 decodes to Body.File.
                        2 -> body = Body.Photo(MessagePhotoAttachment.ADAPTER.decode(reader))
                        3 -> body = Body.Video(MessageVideoAttachment.ADAPTER.decode(reader))
                        4 -> body = Body.Audio(AudioAttachment.ADAPTER.decode(reader))
                        5 -> body = Body.File(FileAttachment.ADAPTER.decode(reader))
                        6 -> body = Body.Contact(ContactAttachment.ADAPTER.decode(reader))
                        7 -> body = Body.Geolocation(MessageGeoLocationAttachment.ADAPTER.decode(reader))
                        8 -> body = Body.Chumoji_photo(PhotoAttachment.ADAPTER.decode(reader))
                        9 -> body = Body.Chumoji_video(VideoAttachment.ADAPTER.decode(reader))
                        10 -> body = Body.Reply(MessageReplyAttachment.ADAPTER.decode(reader))
                        11 -> body = Body.Forward(MessageForwardAttachment.ADAPTER.decode(reader))
                        12 -> body = Body.Ogp(MessageOGPAttachment.ADAPTER.decode(reader))
                        13 -> body = Body.Chumoji_sticker(ChumojiStickerAttachment.ADAPTER.decode(reader))
                        14 -> body = Body.Avatar_rate(AvatarRateAttachment.ADAPTER.decode(reader))
                        else -> TagHandler.UNKNOWN_TAG
                    }
                }
                // The type and the body are passed through unchecked, so a VIDEO type with a
                // Body.Photo payload is kept exactly as read.
                return MessageAttachment(
                    type = type,
                    body = body,
                    unknownFields = unknownFields,
                )
            }
        }
    }
}
