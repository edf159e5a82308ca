/*
 * Holds the fields sent to create a world and converts them to and from protobuf bytes through the
 * companion ADAPTER, which is passed to the Message base class at construction. Encoding writes
 * tags 1 to 5 in order and then appends unknownFields as they are. Decoding fills locals from
 * whichever tags are present and passes them to the constructor, so unrecognised fields survive a
 * decode-then-encode round trip.
 */
package app.world

import app.proto.wrapper.BoolValue
import app.world.World.PrivacyType
import app.world.World.WorldType
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

/**
 * Request to create a new world.
 */
class CreateWorldRequest(
    val name: String = "",
    val templateId: String = "",
    val type: WorldType = WorldType.SCENE_3D,
    val privacyType: PrivacyType = PrivacyType.PRIVATE,
    val allowBuildingForMembers: BoolValue? = null,
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<CreateWorldRequest, Nothing>(ADAPTER, unknownFields) {

    // Builders are not supported for this message.
    override fun newBuilder(): Nothing = throw AssertionError()
    
    /**
     * Equality covers every constructor property including unknownFields, so two requests that
     * differ only in unrecognised tags are not equal.
     */
    override fun equals(other: Any?) =
        other is CreateWorldRequest &&
            name == other.name &&
            templateId == other.templateId &&
            type == other.type &&
            privacyType == other.privacyType &&
            allowBuildingForMembers == other.allowBuildingForMembers &&
            unknownFields == other.unknownFields
    
    /**
     * Combines the six property hashes with multiplier 31 in constructor order, and a null
     * allowBuildingForMembers counts as 0.
     */
    override fun hashCode(): Int =
        ((((name.hashCode() * 31 +
            templateId.hashCode()) * 31 +
            type.hashCode()) * 31 +
            privacyType.hashCode()) * 31 +
            (allowBuildingForMembers?.hashCode() ?: 0)) * 31 +
            unknownFields.hashCode()
    
    override fun toString() =
        "CreateWorldRequest(name=$name, template_id=$templateId, type=$type, privacy_type=$privacyType, allow_building_for_members=$allowBuildingForMembers, unknownFields=$unknownFields)"
    
    companion object {
        @JvmField val ADAPTER = object : ProtoAdapter<CreateWorldRequest>(FieldEncoding.LENGTH_DELIMITED, CreateWorldRequest::class.java) {
            // Must stay in step with encode below, since each term sizes the same tag and value
            // that encode writes; a null allowBuildingForMembers adds 0 bytes.
            override fun encodedSize(value: CreateWorldRequest) =
                STRING.encodedSizeWithTag(1, value.name) +
                    STRING.encodedSizeWithTag(2, value.templateId) +
                    WorldType.ADAPTER.encodedSizeWithTag(3, value.type) +
                    PrivacyType.ADAPTER.encodedSizeWithTag(4, value.privacyType) +
                    BoolValue.ADAPTER.encodedSizeWithTag(5, value.allowBuildingForMembers) +
                    value.unknownFields.size
            
            override fun encode(writer: ProtoWriter, value: CreateWorldRequest) {
                STRING.encodeWithTag(writer, 1, value.name)
                STRING.encodeWithTag(writer, 2, value.templateId)
                WorldType.ADAPTER.encodeWithTag(writer, 3, value.type)
                PrivacyType.ADAPTER.encodeWithTag(writer, 4, value.privacyType)
                BoolValue.ADAPTER.encodeWithTag(writer, 5, value.allowBuildingForMembers)
                // Unknown fields go last as raw bytes that already carry their own tags, which is
                // why encodedSize adds their plain size.
                writer.writeBytes(value.unknownFields)
            }
            
            override fun decode(reader: ProtoReader): CreateWorldRequest {
                // Locals start at the constructor defaults, so an empty payload decodes to empty
                // strings, SCENE_3D, PRIVATE and a null BoolValue.
                var name = ""
                var templateId = ""
                var type = WorldType.SCENE_3D
                var privacyType = PrivacyType.PRIVATE
                var allowBuildingForMembers: BoolValue? = null
                // Returning UNKNOWN_TAG for any tag outside 1 to 5 makes the reader keep that
                // field's bytes, which forEachTag returns as unknownFields.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // If a tag appears twice, the later value overwrites the earlier one; for
                        // tag 5 the second BoolValue replaces the first rather than merging with
                        // it.
                        1 -> name = STRING.decode(reader)
                        2 -> templateId = STRING.decode(reader)
                        3 -> type = WorldType.ADAPTER.decode(reader)
                        4 -> privacyType = PrivacyType.ADAPTER.decode(reader)
                        5 -> allowBuildingForMembers = BoolValue.ADAPTER.decode(reader)
                        else -> TagHandler.UNKNOWN_TAG
                    }
                }
                return CreateWorldRequest(
                    name = name,
                    templateId = templateId,
                    type = type,
                    privacyType = privacyType,
                    allowBuildingForMembers = allowBuildingForMembers,
                    unknownFields = unknownFields
                )
            }
        }
    }
}
