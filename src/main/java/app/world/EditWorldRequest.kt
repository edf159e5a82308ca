/*
 * Holds a request to edit one world, keyed by world_id, with an optional new name, a privacy type
 * and an optional members-may-build flag, and converts it to and from protobuf bytes through the
 * companion ADAPTER. Decoding reads every tag once into locals and then builds one immutable
 * instance. Encoding writes fields 1 to 4 in tag order, then the unknown bytes kept from decoding,
 * so fields this class does not know survive a round trip.
 */
package app.world

import app.proto.wrapper.BoolValue
import app.proto.wrapper.StringValue
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

class EditWorldRequest(
    val world_id: String = "",
    val name: StringValue? = null,
    val privacy_type: World.PrivacyType = World.PrivacyType.PRIVATE,
    val allow_building_for_members: BoolValue? = null,
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<EditWorldRequest, Nothing>(ADAPTER, unknownFields) {
    /**
     * Always throws, so there is no builder; derive changed instances with copy instead.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is EditWorldRequest) return false
        // Unknown bytes take part in equality, so two requests with the same fields but different
        // preserved unknown data are not equal.
        return unknownFields == other.unknownFields &&
                world_id == other.world_id &&
                name == other.name &&
                privacy_type == other.privacy_type &&
                allow_building_for_members == other.allow_building_for_members
    }

    override fun hashCode(): Int {
        // Each step multiplies by 31 and adds the next field; a null name or flag adds 0, because
        // Kotlin's hashCode on a null reference returns 0.
        return ((((world_id.hashCode() * 31 + name.hashCode()) * 31 + privacy_type.hashCode()) * 31 +
                allow_building_for_members.hashCode()) * 31 + unknownFields.hashCode())
    }

    override fun toString(): String {
        return "EditWorldRequest(world_id=$world_id, name=$name, privacy_type=$privacy_type, " +
                "allow_building_for_members=$allow_building_for_members, unknownFields=$unknownFields)"
    }

    fun copy(
        world_id: String = this.world_id,
        name: StringValue? = this.name,
        privacy_type: World.PrivacyType = this.privacy_type,
        allow_building_for_members: BoolValue? = this.allow_building_for_members,
        unknownFields: ByteString = this.unknownFields
    ): EditWorldRequest = EditWorldRequest(world_id, name, privacy_type, allow_building_for_members,
            unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<EditWorldRequest> = object : ProtoAdapter<EditWorldRequest>(
            FieldEncoding.LENGTH_DELIMITED,
            EditWorldRequest::class.java
        ) {
            // Must count exactly the bytes that encode writes, because this size becomes the
            // length prefix when the message is nested or framed.
            override fun encodedSize(`value`: EditWorldRequest): Int {
                var size = value.unknownFields.size
                size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.world_id)
                size += StringValue.ADAPTER.encodedSizeWithTag(2, value.name)
                size += World.PrivacyType.ADAPTER.encodedSizeWithTag(3, value.privacy_type)
                size += BoolValue.ADAPTER.encodedSizeWithTag(4, value.allow_building_for_members)
                return size
            }

            override fun encode(writer: ProtoWriter, `value`: EditWorldRequest) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.world_id)
                StringValue.ADAPTER.encodeWithTag(writer, 2, value.name)
                World.PrivacyType.ADAPTER.encodeWithTag(writer, 3, value.privacy_type)
                BoolValue.ADAPTER.encodeWithTag(writer, 4, value.allow_building_for_members)
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): EditWorldRequest {
                var world_id: String = ""
                var name: StringValue? = null
                // These defaults are used when a tag is absent; if a tag repeats, each assignment
                // overwrites the last, so the final occurrence wins.
                var privacy_type: World.PrivacyType = World.PrivacyType.PRIVATE
                var allow_building_for_members: BoolValue? = null
                val unknownFields = reader.forEachTag { tag ->
                when (tag) {
                    1 -> world_id = ProtoAdapter.STRING.decode(reader)
                    2 -> name = StringValue.ADAPTER.decode(reader)
                    3 -> privacy_type = World.PrivacyType.ADAPTER.decode(reader)
                    4 -> allow_building_for_members = BoolValue.ADAPTER.decode(reader)
                    // any other tag is collected into unknownFields
                    else -> TagHandler.UNKNOWN_TAG
                }
            }
                return EditWorldRequest(
                    world_id = world_id,
                    name = name,
                    privacy_type = privacy_type,
                    allow_building_for_members = allow_building_for_members,
                    unknownFields = unknownFields
                )
            }

            // Only the unknown bytes are dropped; the name and flag wrappers are kept unchanged.
            override fun redact(`value`: EditWorldRequest): EditWorldRequest =
                    value.copy(unknownFields = ByteString.EMPTY)
        }
    }
}
