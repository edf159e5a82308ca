/*
 * Represents a protobuf session event that declares no fields, and converts it to and from wire
 * bytes with the Wire library. decode keeps each field it reads as raw bytes in unknownFields.
 * encode and encodedSize write and count only those bytes, so what was read is what gets written
 * again.
 */
package app.session

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

class SessionUnauthenticatedEvent(
    val unknownFields: ByteString = ByteString.EMPTY,
) : Message<SessionUnauthenticatedEvent, Nothing>(ADAPTER, unknownFields) {
    /**
     * The builder type is Nothing, so this call always throws; events are made with the
     * constructor or by ADAPTER.decode.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    public override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is SessionUnauthenticatedEvent) return false
        // Only the saved bytes decide equality, so events decoded from different fields are
        // unequal.
        if (unknownFields != other.unknownFields) return false
        return true
    }

    public override fun hashCode(): Int = unknownFields.hashCode()

    public override fun toString(): String = "SessionUnauthenticatedEvent(unknownFields=$unknownFields)"

    public companion object {
        @JvmField
        public val ADAPTER: ProtoAdapter<SessionUnauthenticatedEvent> = object :
            ProtoAdapter<SessionUnauthenticatedEvent>(
            FieldEncoding.LENGTH_DELIMITED,
            SessionUnauthenticatedEvent::class.java
        ) {
            public override fun encode(writer: ProtoWriter, `value`: SessionUnauthenticatedEvent) {
                writer.writeBytes(value.unknownFields)
            }

            public override fun decode(reader: ProtoReader): SessionUnauthenticatedEvent {
                // This token goes back to endMessage after nextTag has returned -1 at the end of
                // the message.
                val token = reader.beginMessage()
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                while (true) {
                    val tag = reader.nextTag()
                    when (tag) {
                        -1 -> break
                        else -> {
                            // Every field is copied into the unknown fields.
                            if (unknownFieldsBuffer == null) {
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                            }
                            // For example, bytes 12 02 61 62 (field 2, two bytes long) are read by
                            // the raw length-delimited adapter as a two-byte ByteString and
                            // written back as the same four bytes.
                            val adapter = reader.peekFieldEncoding()!!.rawProtoAdapter()
                            val fieldValue = adapter.decode(reader)
                            val anyAdapter = adapter as ProtoAdapter<Any>
                            anyAdapter.encodeWithTag(unknownFieldsWriter!!, tag, fieldValue)
                        }
                    }
                }
                reader.endMessage(token)
                val unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                return SessionUnauthenticatedEvent(
                    unknownFields = unknownFields
                )
            }

            public override fun encodedSize(`value`: SessionUnauthenticatedEvent): Int {
                // The size is just the count of saved bytes: 4 for the example above, and 0 for an
                // event decoded from no bytes.
                var size = value.unknownFields.size
                return size
            }
        }
    }
}
