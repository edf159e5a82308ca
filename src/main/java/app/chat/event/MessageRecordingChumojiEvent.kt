/*
 * Describes a dialog participant recording a Chumoji as an immutable protobuf value with three
 * fields: timestamp, dialogId and from. Serialisation goes through the companion ADAPTER, whose
 * encode writes tags 1, 2 and 3 and then the retained unknown bytes, and whose encodedSize must
 * agree with that output byte for byte. decode starts with zero values, overwrites them as tags
 * arrive, and stores any other tag as raw bytes. Those bytes count in equals and hashCode and are
 * written back on the next encode.
 */
package app.chat.event

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

/**
 * All properties default to protobuf zero values, so a decoded event without a field reports "" or
 * 0 for it.
 */
class MessageRecordingChumojiEvent(
    val timestamp: Long = 0L,
    val dialogId: String = "",
    val from: Long = 0L,
    val unknownFields: ByteString = ByteString.EMPTY,
) : Message<MessageRecordingChumojiEvent, Nothing>(ADAPTER, unknownFields) {
    /**
     * Always throws; there is no builder, and the constructor is the only way to derive a changed
     * copy.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MessageRecordingChumojiEvent) return false
        // Retained unknown bytes take part in equality along with the three known fields.
        return timestamp == other.timestamp &&
                dialogId == other.dialogId &&
                from == other.from &&
                unknownFields == other.unknownFields
    }

    override fun hashCode(): Int {
        var result = timestamp.hashCode()
        result = 31 * result + dialogId.hashCode()
        result = 31 * result + from.hashCode()
        result = 31 * result + unknownFields.hashCode()
        return result
    }

    override fun toString(): String =
        "MessageRecordingChumojiEvent(" +
        "timestamp=$timestamp, " +
        "dialog_id=$dialogId, " +
        "from=$from, " +
        "unknownFields=$unknownFields" +
        ")"

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<MessageRecordingChumojiEvent> = object : ProtoAdapter<MessageRecordingChumojiEvent>(
            FieldEncoding.LENGTH_DELIMITED,
            MessageRecordingChumojiEvent::class.java,
        ) {
            override fun encodedSize(value: MessageRecordingChumojiEvent): Int {
                var size = value.unknownFields.size
                // The sum mirrors encode term by term. For example, dialogId "d1" under tag 2
                // costs one tag byte, one length byte and two data bytes, 4 in all.
                size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.timestamp) +
                        ProtoAdapter.STRING.encodedSizeWithTag(2, value.dialogId) +
                        ProtoAdapter.INT64.encodedSizeWithTag(3, value.from)
                return size
            }

            override fun encode(writer: ProtoWriter, value: MessageRecordingChumojiEvent) {
                ProtoAdapter.INT64.encodeWithTag(writer, 1, value.timestamp)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.dialogId)
                ProtoAdapter.INT64.encodeWithTag(writer, 3, value.from)
                // Unknown fields are written after all known ones, so their order relative to
                // known fields may differ from the input.
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): MessageRecordingChumojiEvent {
                var timestamp: Long = 0L
                var dialogId: String = ""
                var from: Long = 0L
                // The token ties this loop to the current message; endMessage below must receive
                // it.
                val token = reader.beginMessage()
                var unknownFieldsWriter: ProtoWriter? = null
                var unknownFieldsBuffer: Buffer? = null
                while (true) {
                    val tag = reader.nextTag()
                    // nextTag returns -1 once the message's bytes have been read.
                    if (tag == -1) break
                    when (tag) {
                        // Repeated tags overwrite, so the last timestamp on the wire is kept.
                        1 -> timestamp = ProtoAdapter.INT64.decode(reader)
                        2 -> dialogId = ProtoAdapter.STRING.decode(reader)
                        3 -> from = ProtoAdapter.INT64.decode(reader)
                        else -> {
                            // Keep fields this version does not know so they survive re-encoding
                            if (unknownFieldsBuffer == null) {
                                // Created on the first unknown tag only, so the common case keeps
                                // ByteString.EMPTY.
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer!!)
                            }
                            // After nextTag returns a tag, the wire type of that field is known
                            // and selects a raw adapter able to copy it.
                            val fieldEncoding = reader.peekFieldEncoding()!!
                            @Suppress("UNCHECKED_CAST")
                            val adapter = fieldEncoding.rawProtoAdapter() as ProtoAdapter<Any>
                            val value = adapter.decode(reader)
                            adapter.encodeWithTag(unknownFieldsWriter!!, tag, value)
                        }
                    }
                }
                reader.endMessage(token)

                // readByteString empties the buffer into the immutable unknownFields.
                return MessageRecordingChumojiEvent(
                    timestamp = timestamp,
                    dialogId = dialogId,
                    from = from,
                    unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY,
                )
            }
        }
    }
}
