/*
 * Holds a request to invite a list of users, by 64-bit id, into the world named by world_id, and
 * converts it to and from protobuf bytes through the companion ADAPTER. User ids are written as
 * one tag-2 entry per id and read back by appending one id per tag-2 entry, so list order is kept.
 * Unknown tags are kept as raw bytes and written after the known fields.
 */
package app.world

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

class InviteWorldUsersRequest(
    val world_id: String = "",
    val user_ids: List<Long> = emptyList(),
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<InviteWorldUsersRequest, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is InviteWorldUsersRequest) return false
        return unknownFields == other.unknownFields &&
                world_id == other.world_id &&
                user_ids == other.user_ids
    }

    override fun hashCode(): Int {
        return (world_id.hashCode() * 31 + user_ids.hashCode()) * 31 + unknownFields.hashCode()
    }

    override fun toString(): String {
        return "InviteWorldUsersRequest(world_id=$world_id, user_ids=$user_ids, " +
                "unknownFields=$unknownFields)"
    }

    fun copy(
        world_id: String = this.world_id,
        user_ids: List<Long> = this.user_ids,
        unknownFields: ByteString = this.unknownFields
    ): InviteWorldUsersRequest = InviteWorldUsersRequest(world_id, user_ids, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<InviteWorldUsersRequest> = object :
                ProtoAdapter<InviteWorldUsersRequest>(
            FieldEncoding.LENGTH_DELIMITED,
            InviteWorldUsersRequest::class.java
        ) {
            override fun encodedSize(`value`: InviteWorldUsersRequest): Int {
                var size = value.unknownFields.size
                size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.world_id)
                // The encode side passes the whole list through INT64.asRepeated(), while decode reads one
                // element per tag 2. These two must stay paired so that an encoded list decodes
                // back to the same values. An empty list writes nothing.
                size += ProtoAdapter.INT64.asRepeated().encodedSizeWithTag(2, value.user_ids)
                // Example: world_id "w" and user_ids [5, 300] give 3 bytes for field 1 (key,
                // length, one char), plus 2 for id 5 (key, one varint byte) and 3 for id 300 (key,
                // two varint bytes), so 8 before any unknown bytes.
                return size
            }

            override fun encode(writer: ProtoWriter, `value`: InviteWorldUsersRequest) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.world_id)
                ProtoAdapter.INT64.asRepeated().encodeWithTag(writer, 2, value.user_ids)
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): InviteWorldUsersRequest {
                var world_id: String = ""
                // Mutable so each tag-2 entry can be appended as it is read; an input without tag
                // 2 leaves it empty.
                val user_ids = mutableListOf<Long>()
                val unknownFields = reader.forEachTag { tag ->
                when (tag) {
                    // A repeated tag 1 overwrites world_id, so the last one wins.
                    1 -> world_id = ProtoAdapter.STRING.decode(reader)
                    2 -> user_ids.add(ProtoAdapter.INT64.decode(reader))
                    // any other tag is collected into unknownFields
                    else -> TagHandler.UNKNOWN_TAG
                }
            }
                return InviteWorldUsersRequest(
                    world_id = world_id,
                    user_ids = user_ids,
                    unknownFields = unknownFields
                )
            }

            // Only the unknown bytes are cleared; world_id and the id list pass through unchanged.
            override fun redact(`value`: InviteWorldUsersRequest): InviteWorldUsersRequest =
                    value.copy(unknownFields = ByteString.EMPTY)
        }
    }
}
