/*
 * Holds a list of World messages as repeated field 1 and converts it to and from protobuf bytes
 * through the companion ADAPTER. Decode appends one World for each tag-1 record and keeps other
 * tags as unknown bytes. Encode writes each World as its own tag-1 record and then the unknown
 * bytes. Equality and hashing depend on list order.
 */
package app.world

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Message
import okio.Buffer
import okio.ByteString

class UserWorldsResponse(
    val worlds: List<World> = emptyList(),
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<UserWorldsResponse, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        return other is UserWorldsResponse &&
            worlds == other.worlds &&
            unknownFields == other.unknownFields
    }

    override fun hashCode(): Int {
        // List hashCode is order-sensitive. The same worlds in a different order therefore hash
        // differently and are not equal.
        var result = worlds.hashCode()
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    override fun toString(): String = buildString {
        append("UserWorldsResponse(")
        append("worlds=").append(worlds)
        append(", unknownFields=").append(unknownFields)
        append(")")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<UserWorldsResponse> = object : ProtoAdapter<UserWorldsResponse>(FieldEncoding.LENGTH_DELIMITED, UserWorldsResponse::class.java) {
            override fun decode(reader: ProtoReader): UserWorldsResponse {
                // This mutable list is passed as-is to the constructor.
                var worlds = mutableListOf<World>()
                val token = reader.beginMessage()
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                while (true) {
                    val field = reader.nextTag()
                    when (field) {
                        -1 -> break
                        // Each tag-1 record is one nested World decoded by World.ADAPTER and
                        // appended. Records interleaved with unknown tags still append in input
                        // order.
                        1  -> worlds.add(World.ADAPTER.decode(reader))
                        else -> {
                            // Unrecognized tags are copied into the unknown fields
                            when {
                                unknownFieldsBuffer == null -> {
                                    unknownFieldsBuffer = Buffer()
                                    unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                                }
                            }
                            val encoding = reader.peekFieldEncoding()!!
                            val adapter = encoding.rawProtoAdapter()
                            val value = adapter.decode(reader)
                            (adapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, field, value)
                        }
                    }
                }
                return UserWorldsResponse(worlds, if (unknownFieldsBuffer != null) unknownFieldsBuffer.readByteString() ?: ByteString.EMPTY else ByteString.EMPTY).also {
                    reader.endMessage(token)
                }
            }

            override fun encode(writer: ProtoWriter, value: UserWorldsResponse) {
                // asRepeated writes one tag-1 record per element. An empty list writes nothing and
                // decodes back to an empty list equal to the default.
                World.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.worlds)
                writer.writeBytes(value.unknownFields)
            }

            // Each element costs its key, its length prefix and its body. For example, two worlds
            // whose bodies take 10 bytes each give 2 × (1 + 1 + 10) = 24 bytes.
            override fun encodedSize(value: UserWorldsResponse): Int = World.ADAPTER.asRepeated().encodedSizeWithTag(1, value.worlds) + value.unknownFields.size
        }
    }
}
