/*
 * Packs a world_id string into a protobuf request, with ADAPTER in the companion handling both
 * directions. Sizing and writing must stay in step: both emit tag 1 first and append any unknown
 * bytes afterwards. As a result, fields unknown to this class survive a decode and re-encode.
 */
package app.world

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class RemoveRecentWorldRequest(
  val world_id: String = "",
  val unknownFields: ByteString = ByteString.EMPTY
) : Message<RemoveRecentWorldRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * With Nothing as the builder type, this override can only throw; derive new values through
   * copy.
   */
  override fun newBuilder(): Nothing = throw AssertionError()
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<RemoveRecentWorldRequest> = object : ProtoAdapter<RemoveRecentWorldRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      RemoveRecentWorldRequest::class.java
    ) {
      override fun encodedSize(value: RemoveRecentWorldRequest): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.world_id)
        return size
      }

      override fun encode(writer: ProtoWriter, value: RemoveRecentWorldRequest) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.world_id)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): RemoveRecentWorldRequest {
        var world_id: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 appears twice, the later string replaces the earlier one.
            1 -> world_id = ProtoAdapter.STRING.decode(reader)
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return RemoveRecentWorldRequest(
          world_id = world_id,
          unknownFields = unknownFields
        )
      }
    }
  }
}
