/*
 * Returns a list of World messages in repeated field 2, with a Wire adapter to size, write, read
 * and redact it. Only tag 2 is read as a field; any other tag, including 1, is kept among
 * unknownFields like any unrecognized tag. Decoding appends one World per tag-2 entry, preserving
 * order. Encoding writes the worlds back in list order, followed by the unknown bytes.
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
data class WorldsResponse(
  val worlds: List<World> = emptyList(),
  val unknownFields: ByteString = ByteString.EMPTY
) : Message<WorldsResponse, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<WorldsResponse> = object : ProtoAdapter<WorldsResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      WorldsResponse::class.java
    ) {
      override fun encodedSize(`value`: WorldsResponse): Int {
        var size = value.unknownFields.size
        size += World.ADAPTER.asRepeated().encodedSizeWithTag(2, value.worlds)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: WorldsResponse) {
        World.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.worlds)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): WorldsResponse {
        val worlds = mutableListOf<World>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            2 -> worlds.add(World.ADAPTER.decode(reader))
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return WorldsResponse(
          worlds = worlds,
          unknownFields = unknownFields
        )
      }

      // Redaction passes every world through World.ADAPTER.redact, keeping list length and order
      // while dropping unknown fields.
      override fun redact(`value`: WorldsResponse): WorldsResponse = value.copy(
        worlds = value.worlds.map(World.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
