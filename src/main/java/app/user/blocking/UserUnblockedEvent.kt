/*
 * Defines a protobuf message with a 64-bit userId in field 1 and a 64-bit timestamp in field 2,
 * along with its Wire adapter. The adapter writes userId, then timestamp, then the raw bytes of
 * any fields that decoding did not recognise, and its size calculation sums those same parts.
 * Decoding loops over the tags until the end of the message, assigns the two known fields and
 * copies every other field into a lazily created buffer. Objects are created through the
 * constructor only, since no builder exists.
 */
package app.user.blocking

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

class UserUnblockedEvent(
    val userId: Long = 0L,
    val timestamp: Long = 0L,
    val unknownFields: ByteString = ByteString.EMPTY,
) : Message<UserUnblockedEvent, Nothing>(ADAPTER, unknownFields) {
    /**
     * The builder type parameter is Nothing, so every call throws AssertionError.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is UserUnblockedEvent) return false
        // Equality covers the retained unknown bytes as well as both numeric fields.
        return unknownFields == other.unknownFields &&
                userId == other.userId &&
                timestamp == other.timestamp
    }

    override fun hashCode(): Int {
        var result = userId.hashCode()
        // Combines the fields in declaration order using the multiplier 31, so swapping the userId
        // and timestamp values changes the hash; for example, (1, 2) and (2, 1) give 33 and 64
        // before the unknown-field step.
        result = result * 31 + timestamp.hashCode()
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    override fun toString(): String = buildString {
        append("UserUnblockedEvent(")
        append("user_id=$userId")
        append(", timestamp=$timestamp")
        append(", unknownFields=$unknownFields)")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<UserUnblockedEvent> = object :
            ProtoAdapter<UserUnblockedEvent>(
                FieldEncoding.LENGTH_DELIMITED,
                UserUnblockedEvent::class.java
            ) {
            override fun encodedSize(`value`: UserUnblockedEvent): Int {
                var size = value.unknownFields.size
                size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.userId)
                // Zero is not skipped here: each field adds at least 2 bytes (key plus one varint
                // byte), and a negative timestamp adds 11.
                size += ProtoAdapter.INT64.encodedSizeWithTag(2, value.timestamp)
                return size
            }

            override fun encode(writer: ProtoWriter, `value`: UserUnblockedEvent) {
                ProtoAdapter.INT64.encodeWithTag(writer, 1, value.userId)
                ProtoAdapter.INT64.encodeWithTag(writer, 2, value.timestamp)
                // Appended after both known fields; encodedSize must include these bytes too, or a
                // nested length prefix would be wrong.
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): UserUnblockedEvent {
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
                        // Each assignment overwrites the previous one, so the last occurrence of a
                        // tag on the wire wins, and an absent tag leaves 0.
                        2 -> timestamp = ProtoAdapter.INT64.decode(reader)
                        else -> {
                            // Fields this message doesn't know are kept as unknown fields
                            if (unknownFieldsBuffer == null) {
                                // Allocated lazily, so nothing is created when every tag is 1 or
                                // 2.
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                            }
                            // Uses the wire type that nextTag has just read to pick a raw adapter,
                            // then writes the value back with its original tag number.
                            val protoAdapter = reader.peekFieldEncoding()!!.rawProtoAdapter()
                            val fieldValue = protoAdapter.decode(reader)
                            @Suppress("UNCHECKED_CAST")
                            (protoAdapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, tag, fieldValue)
                        }
                    }
                }
                // Pairs with beginMessage; the token marks where this message's bytes end.
                reader.endMessage(token)
                // Reads out the copied fields, or falls back to the empty ByteString when no
                // unknown tag was seen.
                val unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                return UserUnblockedEvent(
                    userId = userId,
                    timestamp = timestamp,
                    unknownFields = unknownFields
                )
            }
        }
    }
}
