/*
 * Pairs a string world_id, tag 1, with an optional Profile, tag 2, as one protobuf message, with
 * serialization done by the companion ADAPTER. encodedSize must report exactly the bytes that
 * encode writes, so both walk the fields in the same way. decode fills local variables from
 * whichever tags appear, then builds the immutable event from them. No builder exists.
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

data class WorldMemberJoinedEvent(
    val world_id: String = "",
    val user: Profile? = null,
    val unknownFields: ByteString = ByteString.EMPTY,
) : Message<WorldMemberJoinedEvent, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<WorldMemberJoinedEvent> = object :
        ProtoAdapter<WorldMemberJoinedEvent>(
      FieldEncoding.LENGTH_DELIMITED,
      WorldMemberJoinedEvent::class.java
    ) {
      override fun encodedSize(value: WorldMemberJoinedEvent): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.world_id)
        // A null user adds zero bytes. Otherwise its size comes from Profile.ADAPTER, so this sum
        // stays correct only while it matches the writes in encode.
        size += Profile.ADAPTER.encodedSizeWithTag(2, value.user)
        return size
      }

      override fun encode(writer: ProtoWriter, value: WorldMemberJoinedEvent) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.world_id)
        Profile.ADAPTER.encodeWithTag(writer, 2, value.user)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): WorldMemberJoinedEvent {
        var world_id: String = ""
        var user: Profile? = null
        // Fields may arrive in any order. A repeated tag keeps its last value, and tags other than
        // 1 and 2 are stored as raw bytes in unknownFields rather than dropped.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> world_id = ProtoAdapter.STRING.decode(reader)
            2 -> user = Profile.ADAPTER.decode(reader)
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return WorldMemberJoinedEvent(
          world_id = world_id,
          user = user,
          unknownFields = unknownFields
        )
      }
    }
  }
}
