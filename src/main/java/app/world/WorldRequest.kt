/*
 * Holds a request naming one world by world_id together with a token string, and converts it to
 * and from protobuf bytes through the companion ADAPTER. Both fields are strings written as tags 1
 * and 2, followed by any unknown bytes kept from decoding, so unrecognised fields survive a decode
 * and re-encode.
 */
package app.world

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

class WorldRequest(
    val world_id: String = "",
    val token: String = "",
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<WorldRequest, Nothing>(ADAPTER, unknownFields) {
    /**
     * Always throws; copy is the way to derive a changed request.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is WorldRequest) return false
        return unknownFields == other.unknownFields &&
                world_id == other.world_id &&
                token == other.token
    }

    override fun hashCode(): Int {
        // Combines world_id, token and the unknown bytes with factor 31 in that order, matching
        // the fields that equals compares.
        return (world_id.hashCode() * 31 + token.hashCode()) * 31 + unknownFields.hashCode()
    }

    override fun toString(): String {
        return "WorldRequest(world_id=$world_id, token=$token, unknownFields=$unknownFields)"
    }

    fun copy(
        world_id: String = this.world_id,
        token: String = this.token,
        unknownFields: ByteString = this.unknownFields
    ): WorldRequest = WorldRequest(world_id, token, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<WorldRequest> = object : ProtoAdapter<WorldRequest>(
            FieldEncoding.LENGTH_DELIMITED,
            WorldRequest::class.java
        ) {
            // Worked example: world_id "ab" and token "x" cost 4 bytes (key, length, two chars)
            // plus 3 bytes (key, length, one char), 7 in total, which must equal what encode
            // writes.
            override fun encodedSize(`value`: WorldRequest): Int {
                var size = value.unknownFields.size
                size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.world_id)
                size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.token)
                return size
            }

            override fun encode(writer: ProtoWriter, `value`: WorldRequest) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.world_id)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.token)
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): WorldRequest {
                var world_id: String = ""
                // Both strings default to empty when their tag is absent, and a repeated tag
                // overwrites the earlier value.
                var token: String = ""
                val unknownFields = reader.forEachTag { tag ->
                when (tag) {
                    1 -> world_id = ProtoAdapter.STRING.decode(reader)
                    2 -> token = ProtoAdapter.STRING.decode(reader)
                    // any other tag is collected into unknownFields
                    else -> TagHandler.UNKNOWN_TAG
                }
            }
                return WorldRequest(
                    world_id = world_id,
                    token = token,
                    unknownFields = unknownFields
                )
            }

            // Redaction here clears only unknownFields; world_id and token are returned as they
            // were.
            override fun redact(`value`: WorldRequest): WorldRequest =
                    value.copy(unknownFields = ByteString.EMPTY)
        }
    }
}
