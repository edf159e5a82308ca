/*
 * Carries a world_id string and an optional Profile as protobuf fields 1 and 2, with the companion
 * ADAPTER moving them to and from bytes. The id goes through Wire's built-in STRING adapter and
 * the profile through Profile.ADAPTER. Raw bytes of unrecognised tags pass through in
 * unknownFields. newBuilder is unusable, so the constructor is the only way to create an instance.
 */
package app.world.event

import app.profile.Profile
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class WorldMemberLeftEvent(
    val world_id: String = "",
    val user: Profile? = null,
    val unknownFields: ByteString = ByteString.EMPTY,
) : Message<WorldMemberLeftEvent, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<WorldMemberLeftEvent> = object :
        ProtoAdapter<WorldMemberLeftEvent>(
      FieldEncoding.LENGTH_DELIMITED,
      WorldMemberLeftEvent::class.java
    ) {
      override fun encodedSize(value: WorldMemberLeftEvent): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.world_id)
        size += Profile.ADAPTER.encodedSizeWithTag(2, value.user)
        return size
      }

      override fun encode(writer: ProtoWriter, value: WorldMemberLeftEvent) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.world_id)
        Profile.ADAPTER.encodeWithTag(writer, 2, value.user)
        // Unknown bytes are appended after fields 1 and 2, so they may come out in a different
        // position than they were read; protobuf readers accept fields in any order.
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): WorldMemberLeftEvent {
        var world_id: String = ""
        var user: Profile? = null
        // On an empty input the loop ends at once, and the event comes back with an empty
        // world_id, a null user and empty unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> world_id = ProtoAdapter.STRING.decode(reader)
            2 -> user = Profile.ADAPTER.decode(reader)
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return WorldMemberLeftEvent(
          world_id = world_id,
          user = user,
          unknownFields = unknownFields
        )
      }
    }
  }
}
