/*
 * Carries one world id string as a protobuf message with field 1, read and written by ADAPTER.
 * Decode starts from an empty id, keeps the last field 1 it reads and re-encodes any other field
 * into unknownFields. Encode writes the id and then those bytes, and equality and hashing cover
 * both.
 */
package app.world.event

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

class WorldRemovedEvent(
    worldId: String = "",
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<WorldRemovedEvent, Nothing>(ADAPTER, unknownFields) {
    /**
     * There is no builder; any call throws AssertionError.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    val worldId: String = worldId

    override fun equals(other: Any?): Boolean = when {
        other === this -> true
        other is WorldRemovedEvent -> worldId == other.worldId && unknownFields == other.unknownFields
        else -> false
    }

    override fun hashCode(): Int = 31 * worldId.hashCode() + unknownFields.hashCode()

    override fun toString(): String {
        // Prints the id under the label world_id, followed by the unknown bytes.
        return "WorldRemovedEvent(world_id=$worldId, unknownFields=$unknownFields)"
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<WorldRemovedEvent> = object : ProtoAdapter<WorldRemovedEvent>(FieldEncoding.LENGTH_DELIMITED, WorldRemovedEvent::class.java) {
            override fun encode(writer: ProtoWriter, value: WorldRemovedEvent) {
                // The id is written as field 1 even when empty, as nothing checks for the default.
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.worldId)
                writer.writeBytes(value.unknownFields)
            }

            override fun encodedSize(value: WorldRemovedEvent): Int {
                // A string costs a tag, a length prefix and its UTF-8 bytes: "abc" gives 1 + 1 + 3
                // = 5, plus the raw unknown byte count.
                var size = ProtoAdapter.STRING.encodedSizeWithTag(1, value.worldId)
                size += value.unknownFields.size
                return size
            }

            override fun decode(reader: ProtoReader): WorldRemovedEvent {
                var worldId = ""
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                val token = reader.beginMessage()
                while (true) {
                    val tag = reader.nextTag()
                    // nextTag returns -1 at the end of the message; the token from beginMessage
                    // closes it, and an id that never arrived stays empty.
                    if (tag == -1) {
                        reader.endMessage(token)
                        val unknownFieldsBytes = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                        return WorldRemovedEvent(worldId, unknownFieldsBytes)
                    }
                    when (tag) {
                        1 -> {
                            // Each field 1 replaces the one before, so the last id wins.
                            worldId = ProtoAdapter.STRING.decode(reader)
                            continue
                        }
                        else -> Unit
                    }
                    // Copy fields with unknown tags so they are kept.
                    if (unknownFieldsBuffer == null) {
                        unknownFieldsBuffer = Buffer()
                        unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                    }
                    // Unknown fields are decoded with a raw adapter chosen by their wire encoding
                    // and re-written under the same tag into the lazily made buffer.
                    val adapter = reader.peekFieldEncoding()!!.rawProtoAdapter()
                    val fieldValue = adapter.decode(reader)
                    @Suppress("UNCHECKED_CAST")
                    (adapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, tag, fieldValue)
                }
            }
        }
    }
}
