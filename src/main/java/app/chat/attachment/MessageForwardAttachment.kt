/*
 * Defines the wire format of a forwarded chat message: its id, time, sender id and name, text, and
 * a list of nested MessageAttachment values. ADAPTER converts between the data class and protobuf
 * bytes. encodedSize and encode must visit the same tags with the same adapters, because the size
 * becomes the length prefix when this message is nested inside another. decode rebuilds an
 * instance and keeps any tags it does not recognize, so encode can write them back.
 */
package app.chat.attachment

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class MessageForwardAttachment(
    val message_id: String = "",
    val timestamp: Long = 0L,
    val from: Long = 0L,
    val from_name: String = "",
    val text: String = "",
    val attachments: List<MessageAttachment> = emptyList(),
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<MessageForwardAttachment, Nothing>(ADAPTER, unknownFields) {
    /**
     * The builder type is Nothing, so no builder exists; make changed copies with the data class
     * copy function instead.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    companion object {
        // Exposed as a static field so Java code can reach the adapter without going through the
        // companion.
        @JvmField
        val ADAPTER: ProtoAdapter<MessageForwardAttachment> = object :
            ProtoAdapter<MessageForwardAttachment>(
                FieldEncoding.LENGTH_DELIMITED,
                MessageForwardAttachment::class.java
            ) {
            override fun encodedSize(value: MessageForwardAttachment): Int {
                var size = value.unknownFields.size
                size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.message_id)
                size += ProtoAdapter.INT64.encodedSizeWithTag(2, value.timestamp)
                // INT64 is a varint: from = 300 costs 1 tag byte plus 2 value bytes, 3 in all,
                // while any negative value takes 10 value bytes.
                size += ProtoAdapter.INT64.encodedSizeWithTag(3, value.from)
                size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.from_name)
                size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.text)
                // The repeated adapter adds one tagged entry per attachment, so an empty list adds
                // 0 bytes.
                size += MessageAttachment.ADAPTER.asRepeated().encodedSizeWithTag(6, value.attachments)
                return size
            }

            override fun encode(writer: ProtoWriter, value: MessageForwardAttachment) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.message_id)
                ProtoAdapter.INT64.encodeWithTag(writer, 2, value.timestamp)
                ProtoAdapter.INT64.encodeWithTag(writer, 3, value.from)
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.from_name)
                ProtoAdapter.STRING.encodeWithTag(writer, 5, value.text)
                MessageAttachment.ADAPTER.asRepeated().encodeWithTag(writer, 6, value.attachments)
                // Unknown fields are written last, after the known ones, so fields read under a
                // newer schema survive a decode and re-encode round trip.
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): MessageForwardAttachment {
                var message_id: String = ""
                var timestamp: Long = 0L
                var from: Long = 0L
                var from_name: String = ""
                var text: String = ""
                val attachments = mutableListOf<MessageAttachment>()
                // forEachTag reads up to the end of this message. If any of tags 1 to 5 appears
                // twice, the later value overwrites the earlier one, so the last occurrence wins.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> message_id = ProtoAdapter.STRING.decode(reader)
                        2 -> timestamp = ProtoAdapter.INT64.decode(reader)
                        3 -> from = ProtoAdapter.INT64.decode(reader)
                        4 -> from_name = ProtoAdapter.STRING.decode(reader)
                        5 -> text = ProtoAdapter.STRING.decode(reader)
                        // Each occurrence of tag 6 appends one element, so the list keeps the
                        // order seen on the wire, and a message with no tag 6 decodes to an empty
                        // list.
                        6 -> attachments.add(MessageAttachment.ADAPTER.decode(reader))
                        // other tags are collected into unknownFields
                        else -> TagHandler.UNKNOWN_TAG
                    }
                }
                return MessageForwardAttachment(
                    message_id = message_id,
                    timestamp = timestamp,
                    from = from,
                    from_name = from_name,
                    text = text,
                    attachments = attachments,
                    unknownFields = unknownFields
                )
            }
        }
    }
}
