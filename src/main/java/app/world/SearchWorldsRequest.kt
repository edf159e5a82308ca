/*
 * Carries a world search by name with a page number and page size. Its ADAPTER converts it to and
 * from protobuf: tag 1 holds the name, and tags 2 and 3 hold the two int32 values. encodedSize and
 * encode walk the same fields in the same order, so the size a writer reserves matches the bytes
 * written. decode rebuilds the object and keeps any unrecognised tags so they can be re-encoded.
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
 * Request to search for worlds
 */
data class SearchWorldsRequest(
  val name: String = "",
  val page: Int = 0,
  val page_size: Int = 0,
  val unknownFields: ByteString = ByteString.EMPTY
) : Message<SearchWorldsRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * No builder exists for this message, so calling newBuilder throws AssertionError; use copy on
   * the data class instead.
   */
  override fun newBuilder(): Nothing = throw AssertionError()
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<SearchWorldsRequest> = object : ProtoAdapter<SearchWorldsRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      SearchWorldsRequest::class.java
    ) {
      override fun encodedSize(value: SearchWorldsRequest): Int {
        var size = value.unknownFields.size
        // No field is skipped for holding its default, so each one costs bytes. For example, name
        // "ab" takes 4 (key, length and two bytes), page 3 takes 2, and page_size 0 still takes 2,
        // for 8 in total plus unknown fields. A negative int32 takes a ten-byte varint plus its
        // key.
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.name)
        size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.page)
        size += ProtoAdapter.INT32.encodedSizeWithTag(3, value.page_size)
        return size
      }

      override fun encode(writer: ProtoWriter, value: SearchWorldsRequest) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.name)
        ProtoAdapter.INT32.encodeWithTag(writer, 2, value.page)
        ProtoAdapter.INT32.encodeWithTag(writer, 3, value.page_size)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): SearchWorldsRequest {
        var name: String = ""
        var page: Int = 0
        var page_size: Int = 0
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> name = ProtoAdapter.STRING.decode(reader)
            2 -> page = ProtoAdapter.INT32.decode(reader)
            3 -> page_size = ProtoAdapter.INT32.decode(reader)
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return SearchWorldsRequest(
          name = name,
          page = page,
          page_size = page_size,
          unknownFields = unknownFields
        )
      }

      override fun redact(value: SearchWorldsRequest): SearchWorldsRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
