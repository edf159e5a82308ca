/*
 * Wraps an optional World as field 1 of a protobuf message and encodes and decodes it through the
 * companion ADAPTER. The work of sizing, writing and reading the World itself is passed to
 * World.ADAPTER. Tags other than 1 are kept in unknownFields so they survive a decode followed by
 * an encode.
 */
package app.world.event

import app.world.World
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class WorldCreatedEvent(
    val world: World? = null,
    val unknownFields: ByteString = ByteString.EMPTY,
) : Message<WorldCreatedEvent, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<WorldCreatedEvent> = object : ProtoAdapter<WorldCreatedEvent>(
      FieldEncoding.LENGTH_DELIMITED,
      WorldCreatedEvent::class.java
    ) {
      override fun encodedSize(value: WorldCreatedEvent): Int {
        var size = value.unknownFields.size
        // A null world adds nothing here and writes nothing in encode, so an event without a world
        // encodes to its unknown fields alone.
        size += World.ADAPTER.encodedSizeWithTag(1, value.world)
        return size
      }

      override fun encode(writer: ProtoWriter, value: WorldCreatedEvent) {
        World.ADAPTER.encodeWithTag(writer, 1, value.world)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): WorldCreatedEvent {
        var world: World? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A repeated tag 1 replaces the earlier World outright; the two values are not merged.
            1 -> world = World.ADAPTER.decode(reader)
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return WorldCreatedEvent(
          world = world,
          unknownFields = unknownFields
        )
      }
    }
  }
}
