/*
 * Represents a protobuf response that declares no fields, and converts it to and from wire bytes
 * with the Wire library. The ADAPTER's decode stores every field it meets as raw bytes in
 * unknownFields. encode and encodedSize only write and count those bytes, so a decoded response
 * encodes again to the fields it was read from.
 */
package app.device

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

class SubscribeNotificationResponse(
    val unknownFields: ByteString = ByteString.EMPTY,
) : Message<SubscribeNotificationResponse, Nothing>(ADAPTER, unknownFields) {
    /**
     * The builder type is Nothing, so this call always throws; instances come only from the
     * constructor or ADAPTER.decode.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    public override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is SubscribeNotificationResponse) return false
        // Equality and hashCode depend only on the saved bytes, so two responses are equal exactly
        // when their captured fields match.
        if (unknownFields != other.unknownFields) return false
        return true
    }

    public override fun hashCode(): Int = unknownFields.hashCode()

    public override fun toString(): String = "SubscribeNotificationResponse(unknownFields=$unknownFields)"

    public companion object {
        @JvmField
        public val ADAPTER: ProtoAdapter<SubscribeNotificationResponse> =
            object : ProtoAdapter<SubscribeNotificationResponse>(
            FieldEncoding.LENGTH_DELIMITED,
            SubscribeNotificationResponse::class.java
        ) {
            public override fun encode(writer: ProtoWriter, `value`: SubscribeNotificationResponse) {
                writer.writeBytes(value.unknownFields)
            }

            public override fun decode(reader: ProtoReader): SubscribeNotificationResponse {
                // The token must be passed to endMessage after the loop; nextTag returns -1 when
                // the message's bytes are used up.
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
                            // For example, input bytes 08 05 (field 1, varint 5) are read by the
                            // raw varint adapter as 5 and written back as 08 05 under tag 1.
                            val adapter = reader.peekFieldEncoding()!!.rawProtoAdapter()
                            val fieldValue = adapter.decode(reader)
                            val anyAdapter = adapter as ProtoAdapter<Any>
                            anyAdapter.encodeWithTag(unknownFieldsWriter!!, tag, fieldValue)
                        }
                    }
                }
                reader.endMessage(token)
                // Empty input never creates the buffer, which gives ByteString.EMPTY and an
                // encodedSize of 0.
                val unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                return SubscribeNotificationResponse(
                    unknownFields = unknownFields
                )
            }

            public override fun encodedSize(`value`: SubscribeNotificationResponse): Int {
                var size = value.unknownFields.size
                return size
            }
        }
    }
}
