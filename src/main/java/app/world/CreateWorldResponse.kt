/*
 * Wraps the optional World returned after creating a world and converts it to and from protobuf
 * bytes through the companion ADAPTER. The World is stored under tag 1, and unrecognised tags are
 * carried in unknownFields.
 */
package app.world

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

/**
 * Response after creating a world.
 */
class CreateWorldResponse(
    val world: World? = null,
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<CreateWorldResponse, Nothing>(ADAPTER, unknownFields) {

    // Builders are not supported for this message.
    override fun newBuilder(): Nothing = throw AssertionError()
    
    override fun equals(other: Any?) =
        other is CreateWorldResponse &&
            world == other.world &&
            unknownFields == other.unknownFields
    
    /**
     * A null world contributes 0, so a response with no world reduces to unknownFields.hashCode().
     */
    override fun hashCode(): Int =
        (world?.hashCode() ?: 0) * 31 +
            unknownFields.hashCode()
    
    override fun toString() =
        "CreateWorldResponse(world=$world, unknownFields=$unknownFields)"
    
    companion object {
        @JvmField val ADAPTER = object : ProtoAdapter<CreateWorldResponse>(FieldEncoding.LENGTH_DELIMITED, CreateWorldResponse::class.java) {
            override fun encodedSize(value: CreateWorldResponse) =
                World.ADAPTER.encodedSizeWithTag(1, value.world) +
                    value.unknownFields.size
            
            override fun encode(writer: ProtoWriter, value: CreateWorldResponse) {
                // When world is null nothing is written for tag 1, and encodedSize likewise counts
                // 0 bytes for it.
                World.ADAPTER.encodeWithTag(writer, 1, value.world)
                writer.writeBytes(value.unknownFields)
            }
            
            override fun decode(reader: ProtoReader): CreateWorldResponse {
                var world: World? = null
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // A repeated tag 1 replaces the earlier World instead of merging the two,
                        // while other tags are kept as raw unknownFields.
                        1 -> world = World.ADAPTER.decode(reader)
                        else -> TagHandler.UNKNOWN_TAG
                    }
                }
                return CreateWorldResponse(
                    world = world,
                    unknownFields = unknownFields
                )
            }
        }
    }
}
