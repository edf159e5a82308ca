/*
 * Carries an optional World as a protobuf message whose field 1 is that nested message, read and
 * written through World.ADAPTER. A null world means field 1 was absent. Decode keeps the last
 * World it reads and copies any other field into unknownFields, which encode writes after the
 * world.
 */
package app.world.event

import app.world.World
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

class WorldUpdatedEvent(
    world: World? = null,
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<WorldUpdatedEvent, Nothing>(ADAPTER, unknownFields) {
    /**
     * Throws AssertionError on every call; the message has no builder.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    val world: World? = world

    override fun equals(other: Any?): Boolean = when {
        other === this -> true
        other is WorldUpdatedEvent -> world == other.world && unknownFields == other.unknownFields
        else -> false
    }

    /**
     * A missing world counts as 0, so WorldUpdatedEvent() hashes to 31 * 0 +
     * unknownFields.hashCode(); equals uses the same two parts.
     */
    override fun hashCode(): Int = 31 * (world?.hashCode() ?: 0) + unknownFields.hashCode()

    override fun toString(): String {
        return "WorldUpdatedEvent(world=$world, unknownFields=$unknownFields)"
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<WorldUpdatedEvent> = object : ProtoAdapter<WorldUpdatedEvent>(FieldEncoding.LENGTH_DELIMITED, WorldUpdatedEvent::class.java) {
            override fun encode(writer: ProtoWriter, value: WorldUpdatedEvent) {
                World.ADAPTER.encodeWithTag(writer, 1, value.world)
                writer.writeBytes(value.unknownFields)
            }

            override fun encodedSize(value: WorldUpdatedEvent): Int {
                // Adds the tagged size of the world from World.ADAPTER to the raw unknown bytes;
                // this must equal what encode writes.
                var size = World.ADAPTER.encodedSizeWithTag(1, value.world)
                size += value.unknownFields.size
                return size
            }

            override fun decode(reader: ProtoReader): WorldUpdatedEvent {
                var world: World? = null
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                val token = reader.beginMessage()
                while (true) {
                    val tag = reader.nextTag()
                    // When nextTag returns -1, the message is closed with the token from
                    // beginMessage and the event is built from what was read.
                    if (tag == -1) {
                        reader.endMessage(token)
                        val unknownFieldsBytes = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                        return WorldUpdatedEvent(world, unknownFieldsBytes)
                    }
                    when (tag) {
                        1 -> {
                            // A second field 1 replaces the first World here instead of merging
                            // with it.
                            world = World.ADAPTER.decode(reader)
                            continue
                        }
                        else -> Unit
                    }
                    // Copy fields with unknown tags so they are kept.
                    if (unknownFieldsBuffer == null) {
                        // Buffer and writer are created together on the first unknown tag, so the
                        // writer is non-null whenever it is used below.
                        unknownFieldsBuffer = Buffer()
                        unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                    }
                    val adapter = reader.peekFieldEncoding()!!.rawProtoAdapter()
                    val fieldValue = adapter.decode(reader)
                    @Suppress("UNCHECKED_CAST")
                    (adapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, tag, fieldValue)
                }
            }
        }
    }
}
