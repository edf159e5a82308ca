/*
 * Carries a "recording audio" signal for a dialog: a timestamp, a dialog id and a numeric sender,
 * held as an immutable protobuf value. The companion ADAPTER encodes fields 1 to 3 in order and
 * then the retained unknown bytes; encodedSize must add up the same pieces. decode loops over tags
 * until the message ends, fills the three known fields, and copies any other tag into
 * unknownFields. Those bytes are part of equality and are written again on re-encode.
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
 * Defaults match protobuf zero values, so an empty payload decodes to timestamp 0, dialogId "" and
 * from 0.
 */
class MessageRecordingAudioEvent(
    val timestamp: Long = 0L,
    val dialogId: String = "",
    val from: Long = 0L,
    val unknownFields: ByteString = ByteString.EMPTY,
) : Message<MessageRecordingAudioEvent, Nothing>(ADAPTER, unknownFields) {
    /**
     * Always throws, because the builder type is Nothing; build instances through the constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MessageRecordingAudioEvent) return false
        return timestamp == other.timestamp &&
                dialogId == other.dialogId &&
                from == other.from &&
                unknownFields == other.unknownFields
    }

    override fun hashCode(): Int {
        // Long.hashCode folds the high and low 32 bits, and the fields are then mixed with the 31
        // multiplier in equals order.
        var result = timestamp.hashCode()
        result = 31 * result + dialogId.hashCode()
        result = 31 * result + from.hashCode()
        result = 31 * result + unknownFields.hashCode()
        return result
    }

    override fun toString(): String =
        "MessageRecordingAudioEvent(" +
        "timestamp=$timestamp, " +
        "dialog_id=$dialogId, " +
        "from=$from, " +
        "unknownFields=$unknownFields" +
        ")"

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<MessageRecordingAudioEvent> = object : ProtoAdapter<MessageRecordingAudioEvent>(
            FieldEncoding.LENGTH_DELIMITED,
            MessageRecordingAudioEvent::class.java,
        ) {
            override fun encodedSize(value: MessageRecordingAudioEvent): Int {
                // A non-null value is sized even when it is zero: timestamp 0 under tag 1 is one
                // tag byte plus one varint byte, 2 bytes. A negative value takes a 10-byte varint,
                // 11 in all.
                var size = value.unknownFields.size
                size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.timestamp) +
                        ProtoAdapter.STRING.encodedSizeWithTag(2, value.dialogId) +
                        ProtoAdapter.INT64.encodedSizeWithTag(3, value.from)
                return size
            }

            override fun encode(writer: ProtoWriter, value: MessageRecordingAudioEvent) {
                ProtoAdapter.INT64.encodeWithTag(writer, 1, value.timestamp)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.dialogId)
                ProtoAdapter.INT64.encodeWithTag(writer, 3, value.from)
                // Unknown bytes are appended last, after fields 1 to 3.
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): MessageRecordingAudioEvent {
                var timestamp: Long = 0L
                var dialogId: String = ""
                var from: Long = 0L
                val token = reader.beginMessage()
                var unknownFieldsWriter: ProtoWriter? = null
                var unknownFieldsBuffer: Buffer? = null
                while (true) {
                    val tag = reader.nextTag()
                    // A result of -1 means this message's bytes are exhausted.
                    if (tag == -1) break
                    when (tag) {
                        1 -> timestamp = ProtoAdapter.INT64.decode(reader)
                        2 -> dialogId = ProtoAdapter.STRING.decode(reader)
                        // If a tag repeats, the last value read wins.
                        3 -> from = ProtoAdapter.INT64.decode(reader)
                        else -> {
                            // Keep fields this version does not know so they survive re-encoding
                            if (unknownFieldsBuffer == null) {
                                // Lazily created, so events without unknown tags skip the buffer
                                // entirely.
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer!!)
                            }
                            val fieldEncoding = reader.peekFieldEncoding()!!
                            @Suppress("UNCHECKED_CAST")
                            val adapter = fieldEncoding.rawProtoAdapter() as ProtoAdapter<Any>
                            // The value is decoded generically by wire type and re-written under
                            // its original tag, so it comes back byte-compatible.
                            val value = adapter.decode(reader)
                            adapter.encodeWithTag(unknownFieldsWriter!!, tag, value)
                        }
                    }
                }
                // Pairs with beginMessage and restores the outer reader limit.
                reader.endMessage(token)

                return MessageRecordingAudioEvent(
                    timestamp = timestamp,
                    dialogId = dialogId,
                    from = from,
                    unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY,
                )
            }
        }
    }
}
