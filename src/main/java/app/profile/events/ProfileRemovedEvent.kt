/*
 * Holds one protobuf message with a 64-bit user id, plus the Wire adapter that measures, writes
 * and reads it. Encoding writes field 1 and then appends any bytes kept from fields the decoder
 * did not recognise, so a decode followed by an encode passes those fields through unchanged.
 * There is no builder: instances come only from the constructor, and equality, hashing and
 * toString all include the kept unknown bytes.
 */
package app.profile.events

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

class ProfileRemovedEvent(
    val userId: Long = 0,
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<ProfileRemovedEvent, Nothing>(ADAPTER, unknownFields) {
    /**
     * The builder type is Nothing, so this always throws AssertionError; to change a value, call
     * the constructor with the new values.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ProfileRemovedEvent) return false
        // Unknown bytes take part in equality, so two events for the same user differ when one of
        // them kept extra fields from the sender.
        return unknownFields == other.unknownFields &&
                userId == other.userId
    }

    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    override fun toString(): String = buildString {
        append("ProfileRemovedEvent(")
        append("user_id=$userId")
        append(", unknownFields=$unknownFields)")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ProfileRemovedEvent> = object :
            ProtoAdapter<ProfileRemovedEvent>(
                FieldEncoding.LENGTH_DELIMITED,
                ProfileRemovedEvent::class.java
            ) {
            override fun encodedSize(`value`: ProfileRemovedEvent): Int {
                var size = value.unknownFields.size
                // userId is always counted, even when it is zero: the key for tag 1 as a varint is
                // one byte, so 0 costs 2 bytes, 300 costs 3, and any negative id costs 11 because
                // negative INT64 varints take ten bytes.
                size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.userId)
                return size
            }

            override fun encode(writer: ProtoWriter, `value`: ProfileRemovedEvent) {
                ProtoAdapter.INT64.encodeWithTag(writer, 1, value.userId)
                // Kept fields go after the known one, and encodedSize counts exactly these bytes;
                // the two must agree because the size becomes the length prefix when this message
                // is nested.
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): ProfileRemovedEvent {
                val token = reader.beginMessage()
                var userId: Long = 0
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                while (true) {
                    val tag = reader.nextTag()
                    // nextTag returns -1 once this message's bytes are used up.
                    if (tag == -1) break
                    when (tag) {
                        // A repeated tag 1 overwrites the earlier value, so the last one wins; if
                        // the tag is absent, userId stays 0.
                        1 -> userId = ProtoAdapter.INT64.decode(reader)
                        else -> {
                            // Fields this message doesn't know are kept as unknown fields
                            if (unknownFieldsBuffer == null) {
                                // The buffer is created only on the first unrecognised tag, so a
                                // message with none allocates nothing.
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                            }
                            // The field is read with the adapter for its raw wire type and written
                            // back under the same tag, which keeps its bytes without knowing what
                            // they mean.
                            val protoAdapter = reader.peekFieldEncoding()!!.rawProtoAdapter()
                            val fieldValue = protoAdapter.decode(reader)
                            @Suppress("UNCHECKED_CAST")
                            (protoAdapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, tag, fieldValue)
                        }
                    }
                }
                // This must pair with the token that beginMessage returned above.
                reader.endMessage(token)
                val unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                return ProfileRemovedEvent(
                    userId = userId,
                    unknownFields = unknownFields
                )
            }
        }
    }
}
