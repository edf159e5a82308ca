/*
 * Carries a featured flag and an optional nested World message, encoded through ADAPTER.
 * encodedSize and encode walk tag 1, tag 2 and then the unknown bytes in one fixed order. decode
 * fills locals that start at the field defaults, so absent tags leave false and null.
 */
package app.world

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class MyFeaturedWorldResponse(
  val is_featured: Boolean = false,
  val world: World? = null,
  val unknownFields: ByteString = ByteString.EMPTY
) : Message<MyFeaturedWorldResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * No builder exists for this message, so calling newBuilder always throws; copy is the way to
   * derive a changed instance.
   */
  override fun newBuilder(): Nothing = throw AssertionError()
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<MyFeaturedWorldResponse> = object : ProtoAdapter<MyFeaturedWorldResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      MyFeaturedWorldResponse::class.java
    ) {
      override fun encodedSize(value: MyFeaturedWorldResponse): Int {
        var size = value.unknownFields.size
        // is_featured is counted even when false, as 2 bytes for tag and value. On the next line,
        // a null world adds nothing.
        size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.is_featured)
        size += World.ADAPTER.encodedSizeWithTag(2, value.world)
        return size
      }

      override fun encode(writer: ProtoWriter, value: MyFeaturedWorldResponse) {
        ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.is_featured)
        World.ADAPTER.encodeWithTag(writer, 2, value.world)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): MyFeaturedWorldResponse {
        var is_featured: Boolean = false
        var world: World? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> is_featured = ProtoAdapter.BOOL.decode(reader)
            2 -> world = World.ADAPTER.decode(reader)
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return MyFeaturedWorldResponse(
          is_featured = is_featured,
          world = world,
          unknownFields = unknownFields
        )
      }
    }
  }
}
