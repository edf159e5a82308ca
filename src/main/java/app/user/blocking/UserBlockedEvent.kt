/*
 * Models a protobuf message with two 64-bit fields, userId as field 1 and timestamp as field 2,
 * together with the Wire adapter that encodes and decodes it. encode writes field 1, then field 2,
 * then any retained unknown bytes, and encodedSize adds up exactly those three parts, so the two
 * methods must change together. decode accepts the fields in any order, keeps unrecognised ones by
 * re-encoding them into a side buffer, and defaults missing fields to 0. There is no builder; new
 * values come from the constructor.
 */
package app.user.blocking

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

class UserBlockedEvent(
    val userId: Long = 0L,
    val timestamp: Long = 0L,
    val unknownFields: ByteString = ByteString.EMPTY,
) : Message<UserBlockedEvent, Nothing>(ADAPTER, unknownFields) {
    /**
     * The builder type is Nothing, so this only throws.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is UserBlockedEvent) return false
        // All three values must match, so an event decoded with extra fields is not equal to one
        // built locally with the same id and timestamp.
        return unknownFields == other.unknownFields &&
                userId == other.userId &&
                timestamp == other.timestamp
    }

    override fun hashCode(): Int {
        var result = userId.hashCode()
        // Example: userId 1 and timestamp 2 give 1*31+2 = 33, which is then multiplied by 31
        // before the unknown-field hash is added.
        result = result * 31 + timestamp.hashCode()
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    override fun toString(): String = buildString {
        append("UserBlockedEvent(")
        append("user_id=$userId")
        append(", timestamp=$timestamp")
        append(", unknownFields=$unknownFields)")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<UserBlockedEvent> = object :
            ProtoAdapter<UserBlockedEvent>(
                FieldEncoding.LENGTH_DELIMITED,
                UserBlockedEvent::class.java
            ) {
            override fun encodedSize(`value`: UserBlockedEvent): Int {
                var size = value.unknownFields.size
                // Both INT64 fields are always counted, even at 0, as one key byte plus a varint
                // of 1 to 10 bytes. For example, a timestamp of 1,700,000,000,000 needs 41 bits,
                // so it takes 6 varint bytes, or 7 with its key.
                size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.userId)
                size += ProtoAdapter.INT64.encodedSizeWithTag(2, value.timestamp)
                return size
            }

            override fun encode(writer: ProtoWriter, `value`: UserBlockedEvent) {
                ProtoAdapter.INT64.encodeWithTag(writer, 1, value.userId)
                ProtoAdapter.INT64.encodeWithTag(writer, 2, value.timestamp)
                // Unknown bytes are written last, as already-encoded tag and value pairs, so they
                // follow the known fields on the wire.
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): UserBlockedEvent {
                val token = reader.beginMessage()
                var userId: Long = 0L
                var timestamp: Long = 0L
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                while (true) {
                    val tag = reader.nextTag()
                    if (tag == -1) break
                    when (tag) {
                        1 -> userId = ProtoAdapter.INT64.decode(reader)
                        // Fields may arrive in any order. A later duplicate replaces the earlier
                        // value.
                        2 -> timestamp = ProtoAdapter.INT64.decode(reader)
                        else -> {
                            // Fields this message doesn't know are kept as unknown fields
                            if (unknownFieldsBuffer == null) {
                                // Created only when the first unrecognised tag turns up, so the
                                // usual case allocates nothing.
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                            }
                            // Re-encoding with the raw wire-type adapter under the original tag
                            // keeps the field intact without interpreting it.
                            val protoAdapter = reader.peekFieldEncoding()!!.rawProtoAdapter()
                            val fieldValue = protoAdapter.decode(reader)
                            @Suppress("UNCHECKED_CAST")
                            (protoAdapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, tag, fieldValue)
                        }
                    }
                }
                // Ends the scope opened by beginMessage. The token must be the one that call
                // returned.
                reader.endMessage(token)
                // Drains whatever was collected. If nothing was collected, the empty ByteString is
                // used, so unknownFields is never null.
                val unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                return UserBlockedEvent(
                    userId = userId,
                    timestamp = timestamp,
                    unknownFields = unknownFields
                )
            }
        }
    }
}
