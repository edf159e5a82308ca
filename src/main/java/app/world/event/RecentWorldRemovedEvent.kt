/*
 * Holds a single string id as a protobuf message and converts it to and from bytes through the
 * ADAPTER in the companion object. encodedSize, encode and decode all treat the id as tag 1, a
 * length-delimited string. decode keeps any other tags it reads in unknownFields, and encode
 * writes them back after field 1. Instances come only from the constructor, because newBuilder
 * throws.
 */
package app.world.event

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class RecentWorldRemovedEvent(
    val world_id: String = "",
    val unknownFields: ByteString = ByteString.EMPTY,
) : Message<RecentWorldRemovedEvent, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<RecentWorldRemovedEvent> = object :
        ProtoAdapter<RecentWorldRemovedEvent>(
      FieldEncoding.LENGTH_DELIMITED,
      RecentWorldRemovedEvent::class.java
    ) {
      override fun encodedSize(value: RecentWorldRemovedEvent): Int {
        var size = value.unknownFields.size
        // The id is written even when empty, because Wire skips only a null value. For example,
        // "abc" costs one tag byte, one length byte and three data bytes, five in all.
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.world_id)
        return size
      }

      override fun encode(writer: ProtoWriter, value: RecentWorldRemovedEvent) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.world_id)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): RecentWorldRemovedEvent {
        var world_id: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> world_id = ProtoAdapter.STRING.decode(reader)
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return RecentWorldRemovedEvent(
          world_id = world_id,
          unknownFields = unknownFields
        )
      }
    }
  }
}
