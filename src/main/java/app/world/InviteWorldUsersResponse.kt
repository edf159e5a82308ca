/*
 * Models a response message with no declared fields, so all of its content is whatever field bytes
 * arrive on the wire. Its adapter carries those bytes through decode and encode. Decode walks tags
 * until the reader reports the end and re-encodes each field into a buffer, and the resulting
 * bytes become unknownFields. Encode and encodedSize then emit and measure exactly those bytes, so
 * the two must stay in step.
 */
package app.world

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

class InviteWorldUsersResponse(
        unknownFields: ByteString = ByteString.EMPTY
) : Message<InviteWorldUsersResponse, Nothing>(ADAPTER, unknownFields) {
    /**
     * No builder exists for this message, so calling newBuilder always throws and new instances
     * come only from the constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    val unknownFields: ByteString = unknownFields

    override fun equals(other: kotlin.Any?): Boolean {
        if (other === this) return true
        if (other !is InviteWorldUsersResponse) return false
        // Equality and the hash rest only on the retained bytes, so two responses match only when
        // they carried byte-identical fields.
        return unknownFields == other.unknownFields
    }

    override fun hashCode(): Int {
        return unknownFields.hashCode()
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """unknownFields=${unknownFields}"""
        return result.joinToString(prefix = "InviteWorldUsersResponse(", separator = ", ", postfix = ")")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<InviteWorldUsersResponse> = object : ProtoAdapter<InviteWorldUsersResponse>(
                FieldEncoding.LENGTH_DELIMITED,
                InviteWorldUsersResponse::class.java
        ) {
            override fun encodedSize(value: InviteWorldUsersResponse): Int {
                return value.unknownFields.size
            }

            override fun encode(writer: ProtoWriter, value: InviteWorldUsersResponse) {
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): InviteWorldUsersResponse {
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                val token = reader.beginMessage()
                while (true) {
                    when (val tag = reader.nextTag()) {
                        -1 -> break
                        else -> {
                            // Every tag is unknown here and is re-encoded into a lazily created buffer
                            if (unknownFieldsBuffer == null) {
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                            }
                            // The wire type of the pending field (varint, fixed32, fixed64 or
                            // length-delimited) picks a raw adapter that decodes the value so it
                            // can be written back under its original tag.
                            val protoAdapter = reader.peekFieldEncoding()!!.rawProtoAdapter()
                            val fieldValue = protoAdapter.decode(reader)
                            @Suppress("UNCHECKED_CAST")
                            (protoAdapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, tag, fieldValue)
                        }
                    }
                }
                reader.endMessage(token)
                // When no field was read, the buffer is never created and the response gets the
                // empty ByteString.
                return InviteWorldUsersResponse(
                        unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                )
            }
        }
    }
}
