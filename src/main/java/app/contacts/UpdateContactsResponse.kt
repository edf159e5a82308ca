/*
 * Represents a protobuf response with no declared fields, whose content is only the fields it
 * received, stored raw in unknownFields. The ADAPTER decodes by re-encoding every incoming field,
 * tag included, into that byte string. Encoding writes it back verbatim, and encodedSize equals
 * its length, so the two stay consistent.
 */
package app.contacts

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

public class UpdateContactsResponse(
    public val unknownFields: ByteString = ByteString.EMPTY,
) : Message<UpdateContactsResponse, Nothing>(ADAPTER, unknownFields) {
    /**
     * There is no builder type (Nothing): newBuilder always throws AssertionError, and instances
     * come only from the constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    /**
     * Equality and hashCode rest on the preserved bytes alone, since nothing else is stored.
     */
    public override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is UpdateContactsResponse) return false
        return unknownFields == other.unknownFields
    }

    public override fun hashCode(): Int = unknownFields.hashCode()

    public override fun toString(): String = "UpdateContactsResponse(unknownFields=$unknownFields)"

    public companion object {
        @JvmField
        public val ADAPTER: ProtoAdapter<UpdateContactsResponse> = object :
            ProtoAdapter<UpdateContactsResponse>(
            FieldEncoding.LENGTH_DELIMITED,
            UpdateContactsResponse::class.java
        ) {
            public override fun decode(reader: ProtoReader): UpdateContactsResponse {
                // The token returned here must reach endMessage after the loop to restore the
                // reader's limit for any enclosing message.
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
                    // Buffer and writer are created on the first field; if the loop ends at once,
                    // unknownFields is ByteString.EMPTY.
                    if (unknownFieldsBuffer == null) {
                        unknownFieldsBuffer = Buffer()
                        unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                    }
                    (_adapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, tag, _value)
                }
                reader.endMessage(token)
                return UpdateContactsResponse(
                    unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY,
                )
            }

            public override fun encode(writer: ProtoWriter, `value`: UpdateContactsResponse) {
                writer.writeBytes(value.unknownFields)
            }

            // This must equal what encode writes: 10 preserved bytes yield 10.
            public override fun encodedSize(`value`: UpdateContactsResponse): Int {
                var size = 0
                size += value.unknownFields.size
                return size
            }
        }
    }
}
