/*
 * Signals that a message was removed, carrying its id, a timestamp and an optional nested
 * DialogInfo, as an immutable protobuf value. The companion ADAPTER writes tags 1 to 3 in order
 * and then the retained unknown bytes, and encodedSize must size exactly that output. decode reads
 * tags until the message ends, delegates tag 3 to DialogInfo.ADAPTER, and keeps unrecognised tags
 * as raw bytes. A null dialogInfo is neither written nor counted on encode, and it stays null when
 * tag 3 is absent.
 */
package app.chat.event

import app.dialog.proto.DialogInfo
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

/**
 * dialogInfo is the only nullable property; the others default to "" and 0.
 */
class MessageRemovedEvent(
    val messageId: String = "",
    val timestamp: Long = 0L,
    val dialogInfo: DialogInfo? = null,
    val unknownFields: ByteString = ByteString.EMPTY,
) : Message<MessageRemovedEvent, Nothing>(ADAPTER, unknownFields) {
    /**
     * Always throws, because the builder type is Nothing; construct instances directly.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MessageRemovedEvent) return false
        // The DialogInfo comparison relies on DialogInfo's own equals, and unknownFields is
        // compared as well.
        return messageId == other.messageId &&
                timestamp == other.timestamp &&
                dialogInfo == other.dialogInfo &&
                unknownFields == other.unknownFields
    }

    override fun hashCode(): Int {
        var result = messageId.hashCode()
        result = 31 * result + timestamp.hashCode()
        // A null dialogInfo contributes 0, so null-safe hashing matches the null-aware equality
        // above.
        result = 31 * result + (dialogInfo?.hashCode() ?: 0)
        result = 31 * result + unknownFields.hashCode()
        return result
    }

    override fun toString(): String =
        "MessageRemovedEvent(" +
        "message_id=$messageId, " +
        "timestamp=$timestamp, " +
        "dialog_info=$dialogInfo, " +
        "unknownFields=$unknownFields" +
        ")"

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<MessageRemovedEvent> = object : ProtoAdapter<MessageRemovedEvent>(
            FieldEncoding.LENGTH_DELIMITED,
            MessageRemovedEvent::class.java,
        ) {
            override fun encodedSize(value: MessageRemovedEvent): Int {
                var size = value.unknownFields.size
                // When dialogInfo is null, its term adds 0. When it is set, the term is one tag
                // byte, a length varint and the nested message size.
                size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.messageId) +
                        ProtoAdapter.INT64.encodedSizeWithTag(2, value.timestamp) +
                        DialogInfo.ADAPTER.encodedSizeWithTag(3, value.dialogInfo)
                return size
            }

            override fun encode(writer: ProtoWriter, value: MessageRemovedEvent) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.messageId)
                ProtoAdapter.INT64.encodeWithTag(writer, 2, value.timestamp)
                // The nested message is written length-delimited under tag 3, and nothing is
                // written for null.
                DialogInfo.ADAPTER.encodeWithTag(writer, 3, value.dialogInfo)
                // Retained unknown bytes follow the known fields.
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): MessageRemovedEvent {
                var messageId: String = ""
                var timestamp: Long = 0L
                // Stays null unless tag 3 appears.
                var dialogInfo: DialogInfo? = null
                val token = reader.beginMessage()
                var unknownFieldsWriter: ProtoWriter? = null
                var unknownFieldsBuffer: Buffer? = null
                while (true) {
                    val tag = reader.nextTag()
                    // -1 marks the end of this message's bytes.
                    if (tag == -1) break
                    when (tag) {
                        1 -> messageId = ProtoAdapter.STRING.decode(reader)
                        2 -> timestamp = ProtoAdapter.INT64.decode(reader)
                        // A second tag 3 replaces the earlier DialogInfo rather than merging with
                        // it.
                        3 -> dialogInfo = DialogInfo.ADAPTER.decode(reader)
                        else -> {
                            // Keep fields this version does not know so they survive re-encoding
                            if (unknownFieldsBuffer == null) {
                                // The buffer is allocated only when the first unknown tag is met.
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer!!)
                            }
                            val fieldEncoding = reader.peekFieldEncoding()!!
                            @Suppress("UNCHECKED_CAST")
                            val adapter = fieldEncoding.rawProtoAdapter() as ProtoAdapter<Any>
                            // The field is decoded raw by its wire type and re-written under the
                            // same tag, so it round-trips.
                            val value = adapter.decode(reader)
                            adapter.encodeWithTag(unknownFieldsWriter!!, tag, value)
                        }
                    }
                }
                // The token must match the beginMessage call to restore the outer reader limit.
                reader.endMessage(token)

                return MessageRemovedEvent(
                    messageId = messageId,
                    timestamp = timestamp,
                    dialogInfo = dialogInfo,
                    unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY,
                )
            }
        }
    }
}
