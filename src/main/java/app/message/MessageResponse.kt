/*
 * Holds a message id, a dialog id and a timestamp as a protobuf value, with ADAPTER converting it
 * to and from the wire format. decode starts from empty defaults, fills tags 1 to 3 as they arrive
 * and copies any other tag into unknownFields. encode writes the three fields and then those
 * bytes, and encodedSize must count the same bytes.
 */
package app.message

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

/**
 * Each property defaults to its protobuf zero value; unknownFields keeps raw bytes of fields the
 * decoder does not list.
 */
class MessageResponse(
    val message_id: String = "",

    val dialog_id: String = "",

    val timestamp: Long = 0L,

    val unknownFields: ByteString = ByteString.EMPTY
) : com.squareup.wire.Message<MessageResponse, Nothing>(ADAPTER, unknownFields) {
    /**
     * No builder exists and this always throws; build instances through the constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    /**
     * Unknown bytes count too, so two responses with equal known fields can still differ.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is MessageResponse) return false
        if (unknownFields != other.unknownFields) return false
        return message_id == other.message_id &&
                dialog_id == other.dialog_id &&
                timestamp == other.timestamp
    }

    /**
     * Combines the same four values equals compares, each step multiplying by 31.
     */
    override fun hashCode(): Int {
        var result = message_id.hashCode()
        result = result * 31 + dialog_id.hashCode()
        result = result * 31 + timestamp.hashCode()
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    override fun toString(): String {
        return "MessageResponse(message_id=$message_id, dialog_id=$dialog_id, timestamp=$timestamp, unknownFields=$unknownFields)"
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<MessageResponse> = object : ProtoAdapter<MessageResponse>(
            FieldEncoding.LENGTH_DELIMITED,
            MessageResponse::class.java,
        ) {
            // Must match encode byte for byte, since Wire writes this count as the length prefix
            // when the response is nested.
            override fun encodedSize(value: MessageResponse): Int {
                var size = value.unknownFields.size
                size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.message_id)
                size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.dialog_id)
                size += ProtoAdapter.INT64.encodedSizeWithTag(3, value.timestamp)
                return size
            }

            // Starts from the defaults, so absent tags leave empty strings and 0. A repeated tag
            // overwrites the earlier value.
            override fun decode(reader: ProtoReader): MessageResponse {
                var message_id: String = ""
                var dialog_id: String = ""
                var timestamp: Long = 0L
                val token = reader.beginMessage()
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                while (true) {
                    // Branch order does not matter here, because each constant tag can match only
                    // one branch.
                    when (val tag = reader.nextTag()) {
                        1 -> message_id = ProtoAdapter.STRING.decode(reader)
                        2 -> dialog_id = ProtoAdapter.STRING.decode(reader)
                        3 -> timestamp = ProtoAdapter.INT64.decode(reader)
                        -1 -> {
                            reader.endMessage(token)
                            break
                        }
                        else -> {
                            // Unknown tag: copy the raw field into the unknown-fields buffer
                            if (unknownFieldsWriter == null) {
                                // Created lazily on the first unknown tag, so responses without
                                // one get ByteString.EMPTY.
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                            }
                            // The wire type picks a raw adapter, and the value is rewritten with
                            // its own tag so its content is kept.
                            val fieldEncoding = reader.peekFieldEncoding()!!
                            val protoAdapter = fieldEncoding.rawProtoAdapter()
                            val value = protoAdapter.decode(reader)
                            (protoAdapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, tag, value)
                        }
                    }
                }
                // Draining the buffer yields the stored unknown fields in the order they were
                // read.
                val unknownFieldsBytes = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                return MessageResponse(
                    message_id = message_id,
                    dialog_id = dialog_id,
                    timestamp = timestamp,
                    unknownFields = unknownFieldsBytes,
                )
            }

            // Known fields are written even at their defaults, because encodeWithTag skips only
            // null.
            override fun encode(
                writer: ProtoWriter,
                value: MessageResponse,
            ) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.message_id)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.dialog_id)
                ProtoAdapter.INT64.encodeWithTag(writer, 3, value.timestamp)
                // Unknown bytes are appended after tag 3, whatever their position in the input.
                writer.writeBytes(value.unknownFields)
            }
        }
    }
}
