/*
 * Represents a protobuf message with no declared fields, so its whole content is whatever raw
 * fields it was decoded from. decode sends every tag to unknownFields, encode writes those bytes
 * back and encodedSize is just their length. An empty response therefore encodes to zero bytes.
 */
package app.message

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

class RemoveMessageResponse(
    val unknownFields: ByteString = ByteString.EMPTY
) : com.squareup.wire.Message<RemoveMessageResponse, Nothing>(ADAPTER, unknownFields) {
    /**
     * No builder exists and this always throws; build through the constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    /**
     * Two responses are equal exactly when their unknown bytes are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is RemoveMessageResponse) return false
        if (unknownFields != other.unknownFields) return false
        return true
    }

    /**
     * The hash is just the hash of the unknown bytes, in line with equals.
     */
    override fun hashCode(): Int {
        var result = unknownFields.hashCode()
        return result
    }

    override fun toString(): String {
        return "RemoveMessageResponse(unknownFields=$unknownFields)"
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<RemoveMessageResponse> = object : ProtoAdapter<RemoveMessageResponse>(
            FieldEncoding.LENGTH_DELIMITED,
            RemoveMessageResponse::class.java,
        ) {
            // Nothing but unknown bytes is ever written, so the size is their length.
            override fun encodedSize(value: RemoveMessageResponse): Int {
                var size = value.unknownFields.size
                return size
            }

            // Every tag lands in the else branch, because none is declared.
            override fun decode(reader: ProtoReader): RemoveMessageResponse {
                val token = reader.beginMessage()
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                while (true) {
                    when (val tag = reader.nextTag()) {
                        -1 -> {
                            reader.endMessage(token)
                            break
                        }
                        else -> {
                            // Every tag is unknown here: copy the raw field into the unknown-fields buffer
                            if (unknownFieldsWriter == null) {
                                // Created only on the first field, so input with no fields leaves
                                // the buffer null.
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                            }
                            // The wire type decides how to read each value, which is rewritten
                            // with its tag into the buffer.
                            val fieldEncoding = reader.peekFieldEncoding()!!
                            val protoAdapter = fieldEncoding.rawProtoAdapter()
                            val value = protoAdapter.decode(reader)
                            (protoAdapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, tag, value)
                        }
                    }
                }
                // Empty input yields ByteString.EMPTY, giving the empty response.
                val unknownFieldsBytes = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                return RemoveMessageResponse(
                    unknownFields = unknownFieldsBytes,
                )
            }

            override fun encode(
                writer: ProtoWriter,
                value: RemoveMessageResponse,
            ) {
                // Writes the stored fields back in the order decode read them.
                writer.writeBytes(value.unknownFields)
            }
        }
    }
}
