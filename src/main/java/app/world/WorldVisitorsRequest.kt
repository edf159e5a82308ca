/*
 * Describes a paged request for the visitors of a world, holding a world identifier plus a page
 * number and a page size, with a Wire adapter for protobuf conversion. The string uses the STRING
 * adapter and both integers use INT32. They are written under tags 1, 2 and 3 in that order,
 * followed by any preserved unknown bytes. EncodedSize sums exactly the pieces that encode writes.
 * Decode rebuilds the fields from tags in any order and re-encodes unrecognised tags so they
 * survive a round trip.
 */
package app.world

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

class WorldVisitorsRequest(
        world_id: String = "",
        page: Int = 0,
        page_size: Int = 0,
        unknownFields: ByteString = ByteString.EMPTY
) : Message<WorldVisitorsRequest, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()
    val world_id: String = world_id
    /**
     * No range check is made here, so any Int, including zero or a negative number, is stored as
     * given.
     */
    val page: Int = page
    val page_size: Int = page_size
    val unknownFields: ByteString = unknownFields

    override fun equals(other: kotlin.Any?): Boolean {
        if (other === this) return true
        if (other !is WorldVisitorsRequest) return false
        return unknownFields == other.unknownFields
                && world_id == other.world_id
                && page == other.page
                && page_size == other.page_size
    }

    /**
     * Example: world_id "a" (97), page 2 and page_size 10 give 97*31+2 = 3009, then 3009*31+10 =
     * 93289. That result is multiplied by 31 once more before the unknown-field hash is added, and
     * Int overflow wraps silently.
     */
    override fun hashCode(): Int {
        var result = world_id.hashCode()
        result = result * 31 + page.hashCode()
        result = result * 31 + page_size.hashCode()
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """world_id=${world_id}"""
        result += """page=${page}"""
        result += """page_size=${page_size}"""
        result += """unknownFields=${unknownFields}"""
        return result.joinToString(prefix = "WorldVisitorsRequest(", separator = ", ", postfix = ")")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<WorldVisitorsRequest> = object : ProtoAdapter<WorldVisitorsRequest>(
                FieldEncoding.LENGTH_DELIMITED,
                WorldVisitorsRequest::class.java
        ) {
            override fun encodedSize(value: WorldVisitorsRequest): Int {
                var size = value.unknownFields.size
                size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.world_id)
                // INT32 encodes as a varint, so a negative page takes more bytes than a small
                // positive one, and this size must match what encode writes.
                size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.page)
                size += ProtoAdapter.INT32.encodedSizeWithTag(3, value.page_size)
                return size
            }

            override fun encode(writer: ProtoWriter, value: WorldVisitorsRequest) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.world_id)
                ProtoAdapter.INT32.encodeWithTag(writer, 2, value.page)
                ProtoAdapter.INT32.encodeWithTag(writer, 3, value.page_size)
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): WorldVisitorsRequest {
                var world_id: String = ""
                var page: Int = 0
                var page_size: Int = 0
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                val token = reader.beginMessage()
                while (true) {
                    when (val tag = reader.nextTag()) {
                        -1 -> break
                        1 -> world_id = ProtoAdapter.STRING.decode(reader)
                        2 -> page = ProtoAdapter.INT32.decode(reader)
                        // If a tag appears twice, the later value replaces the earlier one.
                        3 -> page_size = ProtoAdapter.INT32.decode(reader)
                        else -> {
                            // Unknown tags are re-encoded into a lazily created buffer
                            if (unknownFieldsBuffer == null) {
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                            }
                            // Unrecognised tags are decoded through the raw adapter for their wire
                            // type and rewritten under the same tag, so forwarding this request
                            // keeps them.
                            val protoAdapter = reader.peekFieldEncoding()!!.rawProtoAdapter()
                            val fieldValue = protoAdapter.decode(reader)
                            @Suppress("UNCHECKED_CAST")
                            (protoAdapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, tag, fieldValue)
                        }
                    }
                }
                reader.endMessage(token)
                return WorldVisitorsRequest(
                        world_id = world_id,
                        page = page,
                        page_size = page_size,
                        unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                )
            }
        }
    }
}
