/*
 * Wraps one optional World message as tag 1 and converts it to and from protobuf bytes through the
 * companion ADAPTER. The adapter hands the nested encoding, decoding and redaction to
 * World.ADAPTER. Unknown tags are kept as raw bytes and written after the world.
 */
package app.world

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

class WorldResponse(
    val world: World? = null,
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<WorldResponse, Nothing>(ADAPTER, unknownFields) {
    /**
     * Always throws; use copy to change fields.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is WorldResponse) return false
        return unknownFields == other.unknownFields &&
                world == other.world
    }

    override fun hashCode(): Int {
        // A null world contributes 0 here, since Kotlin's hashCode on a null reference returns 0.
        return world.hashCode() * 31 + unknownFields.hashCode()
    }

    override fun toString(): String {
        return "WorldResponse(world=$world, unknownFields=$unknownFields)"
    }

    fun copy(world: World? = this.world, unknownFields: ByteString = this.unknownFields):
            WorldResponse = WorldResponse(world, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<WorldResponse> = object : ProtoAdapter<WorldResponse>(
            FieldEncoding.LENGTH_DELIMITED,
            WorldResponse::class.java
        ) {
            override fun encodedSize(`value`: WorldResponse): Int {
                var size = value.unknownFields.size
                // A null world adds nothing for tag 1, matching encode, which then writes nothing
                // for it; otherwise the count includes the nested World's key and length prefix.
                size += World.ADAPTER.encodedSizeWithTag(1, value.world)
                return size
            }

            override fun encode(writer: ProtoWriter, `value`: WorldResponse) {
                World.ADAPTER.encodeWithTag(writer, 1, value.world)
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): WorldResponse {
                // Stays null if tag 1 never appears; if it appears more than once, the last
                // decoded World replaces the earlier one.
                var world: World? = null
                val unknownFields = reader.forEachTag { tag ->
                when (tag) {
                    1 -> world = World.ADAPTER.decode(reader)
                    // any other tag is collected into unknownFields
                    else -> TagHandler.UNKNOWN_TAG
                }
            }
                return WorldResponse(
                    world = world,
                    unknownFields = unknownFields
                )
            }

            // Besides clearing unknown bytes, this redact also passes a present world through
            // World.ADAPTER.redact, while a null world stays null.
            override fun redact(`value`: WorldResponse): WorldResponse = value.copy(
                world = value.world?.let(World.ADAPTER::redact),
                unknownFields = ByteString.EMPTY
            )
        }
    }
}
