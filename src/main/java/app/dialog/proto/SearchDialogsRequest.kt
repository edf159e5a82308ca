/*
 * Defines an immutable search request with a query string, a page number, a page size and a flag
 * for excluding blocked entries, together with its protobuf wire adapter. Decoding starts each
 * field at its default, reads tags 1 to 4 into locals, and builds the object once the message
 * ends. Encoding writes the same four tags in order and then appends any preserved unknown bytes.
 * encodedSize must stay in step with encode, because a length-delimited parent writes this size as
 * the prefix before the bytes.
 */
package app.dialog.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

class SearchDialogsRequest(
    val query: String = "",
    val page: Int = 0,
    val pageSize: Int = 0,
    val excludeBlocked: Boolean = false,
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<SearchDialogsRequest, Nothing>(ADAPTER, unknownFields) {
    /**
     * The builder type parameter is Nothing, so no builder can exist and any call throws
     * AssertionError; new values come only from the constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<SearchDialogsRequest> = object : ProtoAdapter<SearchDialogsRequest>(
            FieldEncoding.LENGTH_DELIMITED, SearchDialogsRequest::class.java) {
            override fun decode(reader: ProtoReader): SearchDialogsRequest {
                val token = reader.beginMessage()
                var query = ""
                var page = 0
                var pageSize = 0
                var excludeBlocked = false
                var unknownFieldsWriter: ProtoWriter? = null
                var unknownFieldsBuffer: Buffer? = null
                // Repeated tags are not rejected: a later occurrence of any of tags 1 to 4
                // overwrites the earlier value, so the last one on the wire wins.
                while (true) {
                    val tag = reader.nextTag()
                    if (tag == -1) break
                    when (tag) {
                        1 -> query = ProtoAdapter.STRING.decode(reader)
                        2 -> page = ProtoAdapter.INT32.decode(reader)
                        3 -> pageSize = ProtoAdapter.INT32.decode(reader)
                        4 -> excludeBlocked = ProtoAdapter.BOOL.decode(reader)
                        else -> {
                            // The buffer and writer are created only on the first unknown tag, so
                            // a message with none ends with ByteString.EMPTY below.
                            if (unknownFieldsWriter == null) {
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer!!)
                            }
                            // Unrecognized tag: copy the raw field into the unknown-fields buffer
                            @Suppress("UNCHECKED_CAST")
                            val rawAdapter = reader.peekFieldEncoding()!!.rawProtoAdapter() as ProtoAdapter<Any>
                            rawAdapter.encodeWithTag(unknownFieldsWriter!!, tag, rawAdapter.decode(reader))
                        }
                    }
                }
                reader.endMessage(token)
                val unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                return SearchDialogsRequest(query, page, pageSize, excludeBlocked, unknownFields)
            }

            override fun encode(writer: ProtoWriter, value: SearchDialogsRequest) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.query)
                ProtoAdapter.INT32.encodeWithTag(writer, 2, value.page)
                ProtoAdapter.INT32.encodeWithTag(writer, 3, value.pageSize)
                ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.excludeBlocked)
                writer.writeBytes(value.unknownFields)
            }

            // Worked size: query "abc" costs 1 tag byte, 1 length byte and 3 text bytes, 5 in
            // total; page 2 costs 2, pageSize 10 costs 2 and excludeBlocked costs 2, giving 11
            // plus the unknown bytes. A negative page costs 11 bytes, since INT32 varints
            // sign-extend to ten bytes.
            override fun encodedSize(value: SearchDialogsRequest): Int {
                var size = 0
                size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.query)
                size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.page)
                size += ProtoAdapter.INT32.encodedSizeWithTag(3, value.pageSize)
                size += ProtoAdapter.BOOL.encodedSizeWithTag(4, value.excludeBlocked)
                size += value.unknownFields.size
                return size
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchDialogsRequest) return false
        // Unknown fields take part in equality, so two requests with equal known fields but
        // different unrecognized tags are not equal.
        return query == other.query && page == other.page && pageSize == other.pageSize && excludeBlocked == other.excludeBlocked && unknownFields == other.unknownFields
    }

    override fun hashCode(): Int {
        var result = query.hashCode()
        result = 31 * result + page.hashCode()
        result = 31 * result + pageSize.hashCode()
        result = 31 * result + (if (excludeBlocked) 1 else 0)
        result = 31 * result + unknownFields.hashCode()
        return result
    }

    override fun toString(): String {
        return "SearchDialogsRequest(query=$query, page=$page, page_size=$pageSize, excludeBlocked=$excludeBlocked, unknownFields=$unknownFields)"
    }
}
