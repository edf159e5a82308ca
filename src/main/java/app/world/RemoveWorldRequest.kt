/*
 * Encodes and decodes a request carrying only world_id, through the ADAPTER object in its
 * companion. decode starts world_id at "", so a payload without tag 1 yields an empty id. The
 * other fields' bytes come back from forEachTag, and encode writes them after tag 1.
 */
package app.world

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class RemoveWorldRequest(
  val world_id: String = "",
  val unknownFields: ByteString = ByteString.EMPTY
) : Message<RemoveWorldRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * Throws on any call; this message has no builder.
   */
  override fun newBuilder(): Nothing = throw AssertionError()
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<RemoveWorldRequest> = object : ProtoAdapter<RemoveWorldRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      RemoveWorldRequest::class.java
    ) {
      override fun encodedSize(value: RemoveWorldRequest): Int {
        var size = value.unknownFields.size
        // The id is length-prefixed: a 10-character ASCII id takes 1 tag byte, 1 length byte and
        // 10 data bytes, 12 in total.
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.world_id)
        return size
      }

      override fun encode(writer: ProtoWriter, value: RemoveWorldRequest) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.world_id)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): RemoveWorldRequest {
        var world_id: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> world_id = ProtoAdapter.STRING.decode(reader)
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return RemoveWorldRequest(
          world_id = world_id,
          unknownFields = unknownFields
        )
      }
    }
  }
}
