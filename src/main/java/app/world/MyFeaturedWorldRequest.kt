/*
 * Wraps one world_id string as a protobuf message, with ADAPTER converting it to and from wire
 * bytes. encodedSize and encode both handle tag 1 and then the retained unknown bytes, so the
 * reported size matches what is written.
 */
package app.world

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class MyFeaturedWorldRequest(
  val world_id: String = "",
  val unknownFields: ByteString = ByteString.EMPTY
) : Message<MyFeaturedWorldRequest, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<MyFeaturedWorldRequest> = object : ProtoAdapter<MyFeaturedWorldRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      MyFeaturedWorldRequest::class.java
    ) {
      override fun encodedSize(value: MyFeaturedWorldRequest): Int {
        var size = value.unknownFields.size
        // The string is counted even when empty. For "abc" this is 1 tag byte, 1 length byte and 3
        // data bytes, 5 in all.
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.world_id)
        return size
      }

      override fun encode(writer: ProtoWriter, value: MyFeaturedWorldRequest) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.world_id)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): MyFeaturedWorldRequest {
        var world_id: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A repeated tag 1 overwrites the earlier value. Any other tag returns UNKNOWN_TAG, so
            // forEachTag keeps its bytes in the returned ByteString.
            1 -> world_id = ProtoAdapter.STRING.decode(reader)
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return MyFeaturedWorldRequest(
          world_id = world_id,
          unknownFields = unknownFields
        )
      }
    }
  }
}
