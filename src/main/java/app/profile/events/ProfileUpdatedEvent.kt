/*
 * Wraps an optional Profile as a protobuf message and supplies the Wire adapter that measures,
 * writes and reads it. The profile is written as nested field 1 through Profile's own adapter,
 * followed by any bytes kept from unrecognised fields. Decoding does the reverse and leaves
 * profile null when field 1 never appears. Instances are built only through the constructor, and
 * equals, hashCode and toString all take the unknown bytes into account.
 */
package app.profile.events

import app.profile.Profile
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

class ProfileUpdatedEvent(
    val profile: Profile? = null,
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<ProfileUpdatedEvent, Nothing>(ADAPTER, unknownFields) {
    /**
     * Always throws AssertionError, because the builder type is Nothing.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ProfileUpdatedEvent) return false
        // The profiles are compared through Profile's own equals, and the unknown bytes must match
        // as well.
        return unknownFields == other.unknownFields &&
                profile == other.profile
    }

    override fun hashCode(): Int {
        // A null profile contributes 0 before the unknown-field hash is mixed in with the
        // multiplier 31.
        var result = profile?.hashCode() ?: 0
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    override fun toString(): String = buildString {
        append("ProfileUpdatedEvent(")
        append("profile=$profile")
        append(", unknownFields=$unknownFields)")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ProfileUpdatedEvent> = object :
            ProtoAdapter<ProfileUpdatedEvent>(
                FieldEncoding.LENGTH_DELIMITED,
                ProfileUpdatedEvent::class.java
            ) {
            override fun encodedSize(`value`: ProfileUpdatedEvent): Int {
                var size = value.unknownFields.size
                // The size of field 1 comes from Profile.ADAPTER with tag 1. It must stay in step
                // with encode below, which writes the same field before the unknown bytes.
                size += Profile.ADAPTER.encodedSizeWithTag(1, value.profile)
                return size
            }

            override fun encode(writer: ProtoWriter, `value`: ProfileUpdatedEvent) {
                Profile.ADAPTER.encodeWithTag(writer, 1, value.profile)
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): ProfileUpdatedEvent {
                val token = reader.beginMessage()
                var profile: Profile? = null
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                while (true) {
                    val tag = reader.nextTag()
                    if (tag == -1) break
                    when (tag) {
                        // Profile.ADAPTER reads the nested message. If field 1 appears twice, the
                        // later message replaces the earlier one rather than being merged into it.
                        1 -> profile = Profile.ADAPTER.decode(reader)
                        else -> {
                            // Fields this message doesn't know are kept as unknown fields
                            if (unknownFieldsBuffer == null) {
                                // Allocated lazily, so decoding a message that has only known
                                // fields creates no buffer or writer.
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                            }
                            // The !! expects the wire type that the preceding nextTag call has
                            // just set.
                            val protoAdapter = reader.peekFieldEncoding()!!.rawProtoAdapter()
                            val fieldValue = protoAdapter.decode(reader)
                            @Suppress("UNCHECKED_CAST")
                            (protoAdapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, tag, fieldValue)
                        }
                    }
                }
                // Closes the nested scope that beginMessage opened; the token ties the two calls
                // together.
                reader.endMessage(token)
                // readByteString drains the buffer. With no unknown fields, the shared empty
                // ByteString is used instead.
                val unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                return ProfileUpdatedEvent(
                    profile = profile,
                    unknownFields = unknownFields
                )
            }
        }
    }
}
