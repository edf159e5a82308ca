/*
 * Carries the paging values for a request to list world creators and converts them to and from
 * protobuf bytes through the companion ADAPTER. page is stored under tag 1 and pageSize under tag
 * 2, both as INT32. Decoding starts both at 0, the constructor default, so absent tags read back
 * as 0.
 */
package app.world

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

/**
 * Request to list world creators.
 */
class WorldCreatorsRequest(
    val page: Int = 0,
    val pageSize: Int = 0,
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<WorldCreatorsRequest, Nothing>(ADAPTER, unknownFields) {

    // Builders are not supported for this message.
    override fun newBuilder(): Nothing = throw AssertionError()
    
    override fun equals(other: Any?) =
        other is WorldCreatorsRequest &&
            page == other.page &&
            pageSize == other.pageSize &&
            unknownFields == other.unknownFields
    
    /**
     * Int.hashCode() returns the value itself, so page=1 and pageSize=2 give (1*31+2)*31 = 1023
     * plus the unknownFields hash.
     */
    override fun hashCode(): Int =
        (page.hashCode() * 31 +
            pageSize.hashCode()) * 31 +
            unknownFields.hashCode()
    
    override fun toString() =
        "WorldCreatorsRequest(page=$page, page_size=$pageSize, unknownFields=$unknownFields)"
    
    companion object {
        @JvmField val ADAPTER = object : ProtoAdapter<WorldCreatorsRequest>(FieldEncoding.LENGTH_DELIMITED, WorldCreatorsRequest::class.java) {
            // For page=1 and pageSize=2, each field takes one tag byte and one varint byte, so the
            // size is 4 plus unknownFields.size; a negative INT32 takes a ten-byte varint.
            override fun encodedSize(value: WorldCreatorsRequest) =
                INT32.encodedSizeWithTag(1, value.page) +
                    INT32.encodedSizeWithTag(2, value.pageSize) +
                    value.unknownFields.size
            
            override fun encode(writer: ProtoWriter, value: WorldCreatorsRequest) {
                INT32.encodeWithTag(writer, 1, value.page)
                INT32.encodeWithTag(writer, 2, value.pageSize)
                writer.writeBytes(value.unknownFields)
            }
            
            override fun decode(reader: ProtoReader): WorldCreatorsRequest {
                var page = 0
                var pageSize = 0
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // A later occurrence of the same tag overwrites the earlier value, and
                        // unmatched tags are kept in unknownFields.
                        1 -> page = INT32.decode(reader)
                        2 -> pageSize = INT32.decode(reader)
                        else -> TagHandler.UNKNOWN_TAG
                    }
                }
                return WorldCreatorsRequest(
                    page = page,
                    pageSize = pageSize,
                    unknownFields = unknownFields
                )
            }
        }
    }
}
