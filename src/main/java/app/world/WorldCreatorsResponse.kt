/*
 * Holds a list of creator profiles and converts it to and from protobuf bytes through the
 * companion ADAPTER. The list is a repeated field under tag 1, so each Profile is written as its
 * own tagged entry and decoding rebuilds the list one entry at a time.
 */
package app.world

import app.profile.Profile
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

/**
 * Response containing a list of world creators.
 */
class WorldCreatorsResponse(
    val profiles: List<Profile> = emptyList(),
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<WorldCreatorsResponse, Nothing>(ADAPTER, unknownFields) {

    // Builders are not supported for this message.
    override fun newBuilder(): Nothing = throw AssertionError()
    
    override fun equals(other: Any?) =
        other is WorldCreatorsResponse &&
            profiles == other.profiles &&
            unknownFields == other.unknownFields
    
    override fun hashCode(): Int =
        profiles.hashCode() * 31 +
            unknownFields.hashCode()
    
    override fun toString() =
        "WorldCreatorsResponse(profiles=$profiles, unknownFields=$unknownFields)"
    
    companion object {
        @JvmField val ADAPTER = object : ProtoAdapter<WorldCreatorsResponse>(FieldEncoding.LENGTH_DELIMITED, WorldCreatorsResponse::class.java) {
            // asRepeated sizes every element with its own tag, so an empty list contributes 0
            // bytes and the encoded message is only the unknown fields.
            override fun encodedSize(value: WorldCreatorsResponse) =
                Profile.ADAPTER.asRepeated().encodedSizeWithTag(1, value.profiles) +
                    value.unknownFields.size
            
            override fun encode(writer: ProtoWriter, value: WorldCreatorsResponse) {
                Profile.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.profiles)
                writer.writeBytes(value.unknownFields)
            }
            
            override fun decode(reader: ProtoReader): WorldCreatorsResponse {
                // Each occurrence of tag 1 appends one decoded Profile in wire order, so tag-1
                // entries separated by other tags still end up in one list.
                val profiles = mutableListOf<Profile>()
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> profiles += Profile.ADAPTER.decode(reader)
                        else -> TagHandler.UNKNOWN_TAG
                    }
                }
                return WorldCreatorsResponse(
                    profiles = profiles,
                    unknownFields = unknownFields
                )
            }
        }
    }
}
