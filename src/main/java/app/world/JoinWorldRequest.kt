/*
 * Carries a request to join a world, made of a world identifier string and a token string, and
 * supplies the Wire adapter that converts it to and from protobuf bytes. Encode writes tag 1, then
 * tag 2, then appends any preserved unknown bytes. EncodedSize adds up the same three parts, so a
 * change to one must be mirrored in the other. Decode accepts fields in any order and keeps
 * unrecognised ones, so re-encoding does not drop them.
 */
package app.world

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

class JoinWorldRequest(
        world_id: String = "",
        token: String = "",
        unknownFields: ByteString = ByteString.EMPTY
) : Message<JoinWorldRequest, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()
    val world_id: String = world_id
    val token: String = token
    val unknownFields: ByteString = unknownFields

    override fun equals(other: kotlin.Any?): Boolean {
        if (other === this) return true
        if (other !is JoinWorldRequest) return false
        // Unknown bytes take part in equality, so requests with equal world_id and token still
        // differ if one of them carried extra fields.
        return unknownFields == other.unknownFields
                && world_id == other.world_id
                && token == other.token
    }

    /**
     * Combines the fields with the usual 31 multiplier in declaration order: for example, world_id
     * "a" (hash 97) and token "b" (hash 98) give 97*31+98 = 3105, and the unknown-field hash is
     * then folded in the same way.
     */
    override fun hashCode(): Int {
        var result = world_id.hashCode()
        result = result * 31 + token.hashCode()
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """world_id=${world_id}"""
        result += """token=${token}"""
        result += """unknownFields=${unknownFields}"""
        return result.joinToString(prefix = "JoinWorldRequest(", separator = ", ", postfix = ")")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<JoinWorldRequest> = object : ProtoAdapter<JoinWorldRequest>(
                FieldEncoding.LENGTH_DELIMITED,
                JoinWorldRequest::class.java
        ) {
            override fun encodedSize(value: JoinWorldRequest): Int {
                var size = value.unknownFields.size
                size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.world_id)
                size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.token)
                return size
            }

            override fun encode(writer: ProtoWriter, value: JoinWorldRequest) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.world_id)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.token)
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): JoinWorldRequest {
                // Fields absent from the input keep these defaults, which match the constructor's.
                var world_id: String = ""
                var token: String = ""
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                val messageToken = reader.beginMessage()
                while (true) {
                    when (val tag = reader.nextTag()) {
                        -1 -> break
                        // A repeated tag simply overwrites the earlier value, so the last
                        // occurrence of tag 1 or tag 2 wins.
                        1 -> world_id = ProtoAdapter.STRING.decode(reader)
                        2 -> token = ProtoAdapter.STRING.decode(reader)
                        else -> {
                            // Unknown tags are re-encoded into a lazily created buffer
                            if (unknownFieldsBuffer == null) {
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                            }
                            val protoAdapter = reader.peekFieldEncoding()!!.rawProtoAdapter()
                            val fieldValue = protoAdapter.decode(reader)
                            @Suppress("UNCHECKED_CAST")
                            (protoAdapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, tag, fieldValue)
                        }
                    }
                }
                // Must be called with the token from beginMessage so the reader leaves this
                // message's scope once all of its fields are consumed.
                reader.endMessage(messageToken)
                return JoinWorldRequest(
                        world_id = world_id,
                        token = token,
                        unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                )
            }
        }
    }
}
