/*
 * Holds a protobuf presence record, one status enum plus a list of 64-bit user IDs, and converts
 * it to and from wire bytes with the Wire library. ADAPTER.decode takes the status from tag 1,
 * appends every tag 2 value to a list and copies other tags into unknownFields. encode writes the
 * status, then each ID under its own tag, then the saved bytes, and encodedSize must count the
 * same parts. An absent status defaults to ONLINE and an absent list to empty.
 */
package app.presence

import com.squareup.wire.EnumAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.WireEnum
import okio.Buffer
import okio.ByteString

class UserState(
    val type: UserStatus = UserStatus.ONLINE,
    val user_id: List<Long> = emptyList(),
    val unknownFields: ByteString = ByteString.EMPTY,
) : Message<UserState, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()
    public override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is UserState) return false
        if (unknownFields != other.unknownFields) return false
        if (type != other.type) return false
        // List equality compares elements in order, so the same IDs in a different order make two
        // states unequal.
        if (user_id != other.user_id) return false
        return true
    }

    public override fun hashCode(): Int {
        var result = type.hashCode()
        // The 31-multiplier chain mixes in each field in turn; the enum's identity hash makes the
        // result vary between runs.
        result = result * 31 + user_id.hashCode()
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    public override fun toString(): String =
        "UserState(type=$type, user_id=$user_id, unknownFields=$unknownFields)"

    public enum class UserStatus(
        @get:JvmName("value") public val `value`: Int,
    ) : WireEnum {
        UNRECOGNIZED(-1),
        ONLINE(0),
        OFFLINE(1),
        AWAY(2),
        ;
        override fun getValue() = value

        public companion object {
            @JvmField
            public val ADAPTER: ProtoAdapter<UserStatus> = object : EnumAdapter<UserStatus>(
                UserStatus::class.java
            ) {
                override fun fromValue(`value`: Int): UserStatus = UserStatus.fromValue(value)
            }

            /**
             * Any number other than 0, 1 or 2, negative ones included, gives UNRECOGNIZED, so an
             * unfamiliar status decodes without error but its number is lost.
             */
            public fun fromValue(`value`: Int): UserStatus = when (value) {
                0 -> ONLINE
                1 -> OFFLINE
                2 -> AWAY
                else -> UNRECOGNIZED
            }
        }
    }

    public companion object {
        @JvmField
        public val ADAPTER: ProtoAdapter<UserState> = object : ProtoAdapter<UserState>(
            FieldEncoding.LENGTH_DELIMITED,
            UserState::class.java
        ) {
            public override fun encode(writer: ProtoWriter, `value`: UserState) {
                UserStatus.ADAPTER.encodeWithTag(writer, 1, value.type)
                // asRepeated writes one tagged varint per element rather than a packed block, and
                // an empty list writes nothing.
                ProtoAdapter.INT64.asRepeated().encodeWithTag(writer, 2, value.user_id)
                writer.writeBytes(value.unknownFields)
            }

            public override fun decode(reader: ProtoReader): UserState {
                // Starts at ONLINE, whose number is 0, so a message without tag 1 decodes as
                // ONLINE.
                var type: UserStatus = UserStatus.ONLINE
                val user_id = mutableListOf<Long>()
                val token = reader.beginMessage()
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                while (true) {
                    val tag = reader.nextTag()
                    when (tag) {
                        -1 -> break
                        1 -> type = UserStatus.ADAPTER.decode(reader)
                        // Each value read under tag 2 is appended, so the list keeps wire order
                        // and duplicates; for example tags 2=5, 2=9, 2=5 give [5, 9, 5].
                        2 -> user_id.add(ProtoAdapter.INT64.decode(reader))
                        else -> {
                            // Unrecognized fields are copied into the unknown fields.
                            if (unknownFieldsBuffer == null) {
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                            }
                            // The raw adapter for the wire type reads the value without a schema,
                            // and re-encoding it under the same tag keeps the field for the next
                            // encode.
                            val adapter = reader.peekFieldEncoding()!!.rawProtoAdapter()
                            val fieldValue = adapter.decode(reader)
                            val anyAdapter = adapter as ProtoAdapter<Any>
                            anyAdapter.encodeWithTag(unknownFieldsWriter!!, tag, fieldValue)
                        }
                    }
                }
                // endMessage must receive the token from beginMessage once nextTag has returned
                // -1.
                reader.endMessage(token)
                val unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                return UserState(
                    type = type,
                    user_id = user_id,
                    unknownFields = unknownFields
                )
            }

            public override fun encodedSize(`value`: UserState): Int {
                var size = value.unknownFields.size
                size += UserStatus.ADAPTER.encodedSizeWithTag(1, value.type)
                size += ProtoAdapter.INT64.asRepeated().encodedSizeWithTag(2, value.user_id)
                return size
            }
        }
    }
}
