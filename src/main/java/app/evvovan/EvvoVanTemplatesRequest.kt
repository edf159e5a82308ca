/*
 * Carries a page number and a page size as a Wire protobuf message, together with its adapter.
 * decode reads tags 1 and 2 as INT32 and keeps any other tag as unknownFields. encode writes both
 * tags and then the saved bytes. encodedSize mirrors encode, so an enclosing writer can prefix the
 * right length. No range is checked, so zero and negative values pass through unchanged.
 */
package app.evvovan

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

/**
 * Request for a page of world building templates.
 */
class EvvoVanTemplatesRequest(
    val page: Int = 0,
    val page_size: Int = 0,
    val unknownFields: ByteString = ByteString.EMPTY,
) : Message<EvvoVanTemplatesRequest, Nothing>(ADAPTER, unknownFields) {
    /**
     * There is no builder here either: newBuilder always throws AssertionError.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<EvvoVanTemplatesRequest> = object : ProtoAdapter<EvvoVanTemplatesRequest>(
            FieldEncoding.LENGTH_DELIMITED,
            EvvoVanTemplatesRequest::class.java
        ) {
            // If tag 1 or 2 is missing, the field stays 0. If a tag repeats, its last value wins.
            // Tags other than 1 and 2 are re-encoded into a lazily created buffer.
            override fun decode(reader: ProtoReader): EvvoVanTemplatesRequest {
                var page: Int = 0
                var page_size: Int = 0
                val token = reader.beginMessage()
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                while (true) {
                    val field = reader.nextTag()
                    if (field == -1) break
                    when (field) {
                        1 -> page = ProtoAdapter.INT32.decode(reader)
                        2 -> page_size = ProtoAdapter.INT32.decode(reader)
                        else -> {
                            // Keep fields this message doesn't know as unknown fields
                            if (unknownFieldsBuffer == null) {
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                            }
                            val fieldEncoding = reader.peekFieldEncoding()!!
                            val adapter = fieldEncoding.rawProtoAdapter()
                            val fieldValue = adapter.decode(reader)
                            (adapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, field, fieldValue)
                        }
                    }
                }
                reader.endMessage(token)
                return EvvoVanTemplatesRequest(
                    page = page,
                    page_size = page_size,
                    unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                )
            }

            // Both fields are always written, even at 0. A default request therefore encodes as 4
            // bytes: a tag byte and a one-byte varint for each field.
            override fun encode(writer: ProtoWriter, value: EvvoVanTemplatesRequest) {
                ProtoAdapter.INT32.encodeWithTag(writer, 1, value.page)
                ProtoAdapter.INT32.encodeWithTag(writer, 2, value.page_size)
                writer.writeBytes(value.unknownFields)
            }

            // This total must match encode byte for byte. A negative page is sign-extended to a
            // ten-byte varint, so page = -1 adds 11 bytes including its tag.
            override fun encodedSize(value: EvvoVanTemplatesRequest): Int {
                var size: Int = 0
                size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.page)
                size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.page_size)
                size += value.unknownFields.size
                return size
            }
        }
    }

    /**
     * Equality needs page, page_size and the unknown bytes all to match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EvvoVanTemplatesRequest) return false
        if (page != other.page) return false
        if (page_size != other.page_size) return false
        if (unknownFields != other.unknownFields) return false
        return true
    }

    override fun hashCode(): Int {
        var result = page.hashCode()
        result = 31 * result + page_size.hashCode()
        result = 31 * result + unknownFields.hashCode()
        return result
    }

    override fun toString(): String {
        return "EvvoVanTemplatesRequest(page=$page, page_size=$page_size, unknownFields=$unknownFields)"
    }
}
