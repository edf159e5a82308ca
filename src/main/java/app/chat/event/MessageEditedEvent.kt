/*
 * Represents an edited chat message as an immutable protobuf value with a hand-written Wire codec
 * in the companion ADAPTER. encodedSize and encode go through fields 1 to 5 in the same order and
 * then add the retained unknown bytes. decode rebuilds an instance from a ProtoReader and keeps
 * any unrecognised tags as raw bytes in unknownFields. Those bytes count in equals and hashCode,
 * and the next encode writes them back unchanged after the known fields.
 */
package app.chat.event

import app.chat.attachment.MessageAttachment
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

/**
 * Every property defaults to its protobuf zero value, so decoding an empty payload gives messageId
 * "", no attachments and editTimestamp 0.
 */
class MessageEditedEvent(
    val messageId: String = "",
    val text: String = "",
    val attachments: List<MessageAttachment> = emptyList(),
    val editTimestamp: Long = 0L,
    val dialogId: String = "",
    val unknownFields: ByteString = ByteString.EMPTY,
) : Message<MessageEditedEvent, Nothing>(ADAPTER, unknownFields) {
    /**
     * There is no builder type, so this always throws; instances come only from the constructor or
     * ADAPTER.decode.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MessageEditedEvent) return false
        // unknownFields is compared too, so two events with the same known fields but different
        // retained bytes are not equal.
        return messageId == other.messageId &&
                text == other.text &&
                attachments == other.attachments &&
                editTimestamp == other.editTimestamp &&
                dialogId == other.dialogId &&
                unknownFields == other.unknownFields
    }

    override fun hashCode(): Int {
        // Fields are combined in the same order as equals, so equal objects keep equal hashes.
        var result = messageId.hashCode()
        result = 31 * result + text.hashCode()
        result = 31 * result + attachments.hashCode()
        result = 31 * result + editTimestamp.hashCode()
        result = 31 * result + dialogId.hashCode()
        result = 31 * result + unknownFields.hashCode()
        return result
    }

    override fun toString(): String =
        "MessageEditedEvent(" +
        "message_id=$messageId, " +
        "text=$text, " +
        "attachments=$attachments, " +
        "edit_timestamp=$editTimestamp, " +
        "dialog_id=$dialogId, " +
        "unknownFields=$unknownFields" +
        ")"

    companion object {
        /**
         * JvmField exposes ADAPTER as a static field, so Java code can reach it without the
         * Companion accessor.
         */
        @JvmField
        val ADAPTER: ProtoAdapter<MessageEditedEvent> = object : ProtoAdapter<MessageEditedEvent>(
            FieldEncoding.LENGTH_DELIMITED,
            MessageEditedEvent::class.java,
        ) {
            override fun encodedSize(value: MessageEditedEvent): Int {
                // Each term must size exactly what encode writes. For example, messageId "abc"
                // under tag 1 costs one tag byte, one length byte and three data bytes, 5 in all.
                var size = value.unknownFields.size
                size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.messageId) +
                        ProtoAdapter.STRING.encodedSizeWithTag(2, value.text) +
                        MessageAttachment.ADAPTER.asRepeated().encodedSizeWithTag(3, value.attachments) +
                        ProtoAdapter.INT64.encodedSizeWithTag(4, value.editTimestamp) +
                        ProtoAdapter.STRING.encodedSizeWithTag(5, value.dialogId)
                return size
            }

            override fun encode(writer: ProtoWriter, value: MessageEditedEvent) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.messageId)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.text)
                // The repeated adapter writes each attachment as its own tag 3 record, so an empty
                // list writes nothing.
                MessageAttachment.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.attachments)
                ProtoAdapter.INT64.encodeWithTag(writer, 4, value.editTimestamp)
                ProtoAdapter.STRING.encodeWithTag(writer, 5, value.dialogId)
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): MessageEditedEvent {
                var messageId: String = ""
                var text: String = ""
                // Each tag 3 record appends one element, so attachments keep their wire order. For
                // the single-valued tags, a later occurrence replaces an earlier one.
                val attachments = mutableListOf<MessageAttachment>()
                var editTimestamp: Long = 0L
                var dialogId: String = ""
                // The token must go back to endMessage after the loop, so that the reader returns
                // to the enclosing bounds.
                val token = reader.beginMessage()
                var unknownFieldsWriter: ProtoWriter? = null
                var unknownFieldsBuffer: Buffer? = null
                while (true) {
                    val tag = reader.nextTag()
                    if (tag == -1) break
                    when (tag) {
                        1 -> messageId = ProtoAdapter.STRING.decode(reader)
                        2 -> text = ProtoAdapter.STRING.decode(reader)
                        3 -> attachments.add(MessageAttachment.ADAPTER.decode(reader))
                        4 -> editTimestamp = ProtoAdapter.INT64.decode(reader)
                        5 -> dialogId = ProtoAdapter.STRING.decode(reader)
                        else -> {
                            // Keep fields this version does not know so they survive re-encoding
                            if (unknownFieldsBuffer == null) {
                                // The buffer is created only on the first unknown tag, so messages
                                // with only known fields allocate nothing and keep
                                // ByteString.EMPTY.
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer!!)
                            }
                            // The raw adapter for this wire type decodes the field, and
                            // re-encoding it under the same tag reproduces the field's wire type.
                            val fieldEncoding = reader.peekFieldEncoding()!!
                            @Suppress("UNCHECKED_CAST")
                            val adapter = fieldEncoding.rawProtoAdapter() as ProtoAdapter<Any>
                            val value = adapter.decode(reader)
                            adapter.encodeWithTag(unknownFieldsWriter!!, tag, value)
                        }
                    }
                }
                reader.endMessage(token)

                // readByteString drains the buffer into an immutable ByteString.
                return MessageEditedEvent(
                    messageId = messageId,
                    text = text,
                    attachments = attachments,
                    editTimestamp = editTimestamp,
                    dialogId = dialogId,
                    unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY,
                )
            }
        }
    }
}
