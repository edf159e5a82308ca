/*
 * Holds the worlds a search returns and converts them to and from protobuf. Each World is written
 * through World.ADAPTER as its own tag-1 entry, and unrecognised tags follow after them. An empty
 * list writes nothing for tag 1.
 */
package app.world

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class SearchWorldsResponse(
  /**
   * list of worlds matching the request
   */
  val worlds: List<World> = emptyList(),
  val unknownFields: ByteString = ByteString.EMPTY
) : Message<SearchWorldsResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Throws AssertionError because there is no builder; construct or copy the data class instead.
   */
  override fun newBuilder(): Nothing = throw AssertionError()
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<SearchWorldsResponse> = object : ProtoAdapter<SearchWorldsResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      SearchWorldsResponse::class.java
    ) {
      override fun encodedSize(value: SearchWorldsResponse): Int = 
        World.ADAPTER.asRepeated().encodedSizeWithTag(1, value.worlds) +
        value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: SearchWorldsResponse) {
        World.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.worlds)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): SearchWorldsResponse {
        val worlds = mutableListOf<World>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Each tag-1 record adds one World in arrival order. With no tag 1 at all, the result
            // is an empty list, not null.
            1 -> worlds.add(World.ADAPTER.decode(reader))
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return SearchWorldsResponse(
          worlds = worlds,
          unknownFields = unknownFields
        )
      }

      // Redaction reaches into every World through its own adapter and also clears this message's
      // unknown bytes.
      override fun redact(value: SearchWorldsResponse): SearchWorldsResponse = value.copy(
        worlds = value.worlds.map(World.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
