/*
 * Holds a 64-bit userId and two 32-bit values named page and pageSize, and converts them to and
 * from protobuf bytes through the companion ADAPTER. Decode starts every field at 0, overwrites it
 * when its tag appears and keeps other tags as unknown bytes. Encode writes tags 1 to 3 and then
 * those bytes, and encodedSize mirrors that sum. Equality and hashing cover all three values plus
 * the unknown bytes.
 */
package app.world

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Message
import okio.Buffer
import okio.ByteString

class UserWorldsRequest(
    val userId: Long = 0,
    val page: Int = 0,
    val pageSize: Int = 0,
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<UserWorldsRequest, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        return other is UserWorldsRequest &&
            userId == other.userId &&
            page == other.page &&
            pageSize == other.pageSize &&
            unknownFields == other.unknownFields
    }

    override fun hashCode(): Int {
        // Long.hashCode folds the high 32 bits into the low 32 bits, so userId 1 starts the hash
        // at 1. Each later field is added after multiplying by 31.
        var result = userId.hashCode()
        result = result * 31 + page.hashCode()
        result = result * 31 + pageSize.hashCode()
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    override fun toString(): String = buildString {
        append("UserWorldsRequest(")
        append("user_id=").append(userId)
        append(", page=").append(page)
        append(", page_size=").append(pageSize)
        append(", unknownFields=").append(unknownFields)
        append(")")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<UserWorldsRequest> = object : ProtoAdapter<UserWorldsRequest>(FieldEncoding.LENGTH_DELIMITED, UserWorldsRequest::class.java) {
            override fun decode(reader: ProtoReader): UserWorldsRequest {
                // Each local starts at the constructor default, so a missing tag decodes as 0.
                var userId = 0L
                var page = 0
                var pageSize = 0
                val token = reader.beginMessage()
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                while (true) {
                    val field = reader.nextTag()
                    when (field) {
                        -1 -> break
                        // Tag 1 is read as a 64-bit varint and tags 2 and 3 as 32-bit varints. A
                        // repeated tag overwrites the earlier value.
                        1  -> userId = ProtoAdapter.INT64.decode(reader)
                        2  -> page = ProtoAdapter.INT32.decode(reader)
                        3  -> pageSize = ProtoAdapter.INT32.decode(reader)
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
                return UserWorldsRequest(userId, page, pageSize, if (unknownFieldsBuffer != null) unknownFieldsBuffer.readByteString() ?: ByteString.EMPTY else ByteString.EMPTY).also {
                    reader.endMessage(token)
                }
            }

            override fun encode(writer: ProtoWriter, value: UserWorldsRequest) {
                ProtoAdapter.INT64.encodeWithTag(writer, 1, value.userId)
                // A negative INT32 is sign-extended to a 10-byte varint. So page = -1 costs 11
                // bytes with its key, and encodedSize counts the same.
                ProtoAdapter.INT32.encodeWithTag(writer, 2, value.page)
                ProtoAdapter.INT32.encodeWithTag(writer, 3, value.pageSize)
                writer.writeBytes(value.unknownFields)
            }

            // For example, userId 300 takes key 1 + varint 2 = 3 bytes. Page 0 takes 1 + 1 = 2 and
            // pageSize 20 takes 1 + 1 = 2, for a total of 7 plus any unknown bytes.
            override fun encodedSize(value: UserWorldsRequest): Int = ProtoAdapter.INT64.encodedSizeWithTag(1, value.userId) + ProtoAdapter.INT32.encodedSizeWithTag(2, value.page) + ProtoAdapter.INT32.encodedSizeWithTag(3, value.pageSize) + value.unknownFields.size
        }
    }
}
