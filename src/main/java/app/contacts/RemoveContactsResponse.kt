/*
 * Holds a protobuf response that declares no fields of its own, so its only content is the raw
 * field bytes that arrived with it. The companion ADAPTER decodes by re-encoding every field, tag
 * included, into unknownFields. It encodes by writing those bytes back unchanged, and encodedSize
 * reports just their length, so a decoded response re-serialises with the same fields.
 */
package app.contacts

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

class RemoveContactsResponse(
    val unknownFields: ByteString = ByteString.EMPTY,
) : Message<RemoveContactsResponse, Nothing>(ADAPTER, unknownFields) {
    /**
     * This type has no builder type (Nothing), so calling newBuilder always throws AssertionError;
     * new instances come only from the constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    /**
     * The preserved bytes are the whole content, so two responses are equal exactly when those
     * bytes match.
     */
    public override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is RemoveContactsResponse) return false
        return unknownFields == other.unknownFields
    }

    public override fun hashCode(): Int = unknownFields.hashCode()

    public override fun toString(): String = "RemoveContactsResponse(unknownFields=$unknownFields)"

    public companion object {
        @JvmField
        public val ADAPTER: ProtoAdapter<RemoveContactsResponse> = object :
            ProtoAdapter<RemoveContactsResponse>(
            FieldEncoding.LENGTH_DELIMITED,
            RemoveContactsResponse::class.java
        ) {
            public override fun decode(reader: ProtoReader): RemoveContactsResponse {
                // The token must be handed to endMessage after the loop so the reader returns to
                // the bounds of any enclosing message.
                val token = reader.beginMessage()
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                while (true) {
                    var tag = reader.nextTag()
                    if (tag == -1) break
                    // No known fields: every field is kept as an unknown field.
                    val _fieldEncoding = reader.peekFieldEncoding()!!
                    val _adapter = _fieldEncoding.rawProtoAdapter()
                    val _value = _adapter.decode(reader)
                    // The buffer and writer are created on the first field only; with no fields
                    // the buffer stays null and unknownFields falls back to ByteString.EMPTY.
                    if (unknownFieldsBuffer == null) {
                        unknownFieldsBuffer = Buffer()
                        unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                    }
                    (_adapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, tag, _value)
                }
                reader.endMessage(token)
                return RemoveContactsResponse(
                    unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY,
                )
            }

            public override fun encode(writer: ProtoWriter, `value`: RemoveContactsResponse) {
                writer.writeBytes(value.unknownFields)
            }

            public override fun encodedSize(`value`: RemoveContactsResponse): Int {
                var size = 0
                size += value.unknownFields.size
                return size
            }
        }
    }
}
