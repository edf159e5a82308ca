/*
 * Names the world to share by its id. That id is converted to and from protobuf as a single string
 * under tag 1, and unknown tags are carried along.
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
 * Request to share a world
 */
data class ShareWorldRequest(
  /**
   * The `id` of the world to share
   */
  val world_id: String = "",
  val unknownFields: ByteString = ByteString.EMPTY
) : Message<ShareWorldRequest, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ShareWorldRequest> = object : ProtoAdapter<ShareWorldRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      ShareWorldRequest::class.java
    ) {
      // Must count exactly what encode writes: world_id, then the unknown bytes. An empty id still
      // adds two bytes, one for the key and one for the zero length.
      override fun encodedSize(value: ShareWorldRequest): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.world_id)
        return size
      }

      override fun encode(writer: ProtoWriter, value: ShareWorldRequest) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.world_id)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): ShareWorldRequest {
        var world_id: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 repeats, the later string overwrites the earlier one. A missing tag leaves
            // the id empty.
            1 -> world_id = ProtoAdapter.STRING.decode(reader)
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return ShareWorldRequest(
          world_id = world_id,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are dropped; world_id is kept as it is.
      override fun redact(value: ShareWorldRequest): ShareWorldRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
