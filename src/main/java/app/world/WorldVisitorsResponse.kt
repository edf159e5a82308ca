/*
 * Holds a list of visitor profiles returned for a world query, together with the Wire adapter that
 * serializes it. Profiles are written under tag 1 through Profile's adapter made repeated, so the
 * list becomes one tag-1 entry per element. Decode appends each tag-1 entry back in wire order. As
 * in the request types, unknown tags are re-encoded into a buffer and appended after the profiles
 * on encode, and encodedSize counts the same pieces.
 */
package app.world

import app.profile.Profile
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

class WorldVisitorsResponse(
        profiles: List<Profile> = listOf(),
        unknownFields: ByteString = ByteString.EMPTY
) : Message<WorldVisitorsResponse, Nothing>(ADAPTER, unknownFields) {
    /**
     * Builders are unsupported for this message, so newBuilder always throws AssertionError.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    val profiles: List<Profile> = profiles
    val unknownFields: ByteString = unknownFields

    override fun equals(other: kotlin.Any?): Boolean {
        if (other === this) return true
        if (other !is WorldVisitorsResponse) return false
        // List equality compares profiles in order, so the same profiles in a different order make
        // two responses unequal.
        return unknownFields == other.unknownFields
                && profiles == other.profiles
    }

    override fun hashCode(): Int {
        var result = profiles.hashCode()
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """profiles=$profiles"""
        result += """unknownFields=$unknownFields"""
        return result.joinToString(prefix = "WorldVisitorsResponse(", separator = ", ", postfix = ")")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<WorldVisitorsResponse> = object : ProtoAdapter<WorldVisitorsResponse>(
                FieldEncoding.LENGTH_DELIMITED,
                WorldVisitorsResponse::class.java
        ) {
            override fun encodedSize(value: WorldVisitorsResponse): Int {
                var size = value.unknownFields.size
                // An empty list adds nothing to the size, matching encode, which then writes no
                // tag-1 entries.
                size += Profile.ADAPTER.asRepeated().encodedSizeWithTag(1, value.profiles)
                return size
            }

            override fun encode(writer: ProtoWriter, value: WorldVisitorsResponse) {
                Profile.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.profiles)
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): WorldVisitorsResponse {
                // Gathers profiles as they arrive, so a response with no tag-1 entries decodes to
                // an empty list rather than failing.
                val profiles = mutableListOf<Profile>()
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                val token = reader.beginMessage()
                while (true) {
                    when (val tag = reader.nextTag()) {
                        -1 -> break
                        // Each occurrence is decoded as one complete Profile from its
                        // length-delimited bytes and appended, so repeated entries accumulate
                        // instead of replacing each other.
                        1 -> profiles.add(Profile.ADAPTER.decode(reader))
                        else -> {
                            // Unknown tags are re-encoded into a lazily created buffer
                            if (unknownFieldsBuffer == null) {
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                            }
                            val protoAdapter = reader.peekFieldEncoding()!!.rawProtoAdapter()
                            val fieldValue = protoAdapter.decode(reader)
                            @Suppress("UNCHECKED_CAST")
                            (protoAdapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, tag, fieldValue)
                        }
                    }
                }
                reader.endMessage(token)
                return WorldVisitorsResponse(
                        profiles = profiles,
                        unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                )
            }
        }
    }
}
