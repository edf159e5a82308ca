/*
 * Holds the id of the world to leave as string field 1 and serializes it with Wire. The adapter's
 * encodedSize and encode must cover the same fields in step, because the computed size becomes the
 * length prefix when this message is written inside another. Tags other than 1 are kept as raw
 * bytes in unknownFields and written back after world_id.
 */
package app.world

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

@Suppress("NewApi", "ReplaceJavaStaticMethodWithKotlinAnalog")
data class LeaveWorldRequest(
  val world_id: String = "",
  val unknownFields: ByteString = ByteString.EMPTY
) : Message<LeaveWorldRequest, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<LeaveWorldRequest> = object : ProtoAdapter<LeaveWorldRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      LeaveWorldRequest::class.java
    ) {
      override fun encodedSize(`value`: LeaveWorldRequest): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.world_id)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: LeaveWorldRequest) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.world_id)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): LeaveWorldRequest {
        // Starts at the empty string, so a message without tag 1 decodes with an empty id; if tag
        // 1 occurs twice, the later value wins.
        var world_id: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> world_id = ProtoAdapter.STRING.decode(reader)
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return LeaveWorldRequest(
          world_id = world_id,
          unknownFields = unknownFields
        )
      }

      override fun redact(`value`: LeaveWorldRequest): LeaveWorldRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
