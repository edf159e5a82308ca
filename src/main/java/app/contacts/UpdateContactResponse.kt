/*
 * Wraps a protobuf response with no declared fields, keeping whatever fields it receives as opaque
 * bytes. The ADAPTER's decode copies each incoming field, with its tag, into unknownFields, and
 * encode writes that byte string back as it is. The sizes therefore reduce to the byte string's
 * length.
 */
package app.contacts

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

public class UpdateContactResponse(
    public val unknownFields: ByteString = ByteString.EMPTY,
) : Message<UpdateContactResponse, Nothing>(ADAPTER, unknownFields) {
    /**
     * No builder type exists (Nothing), so newBuilder always throws AssertionError; build
     * instances with the constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    /**
     * With no declared fields, equality and hashCode depend only on the preserved bytes.
     */
    public override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is UpdateContactResponse) return false
        return unknownFields == other.unknownFields
    }

    public override fun hashCode(): Int = unknownFields.hashCode()

    public override fun toString(): String = "UpdateContactResponse(unknownFields=$unknownFields)"

    public companion object {
        @JvmField
        public val ADAPTER: ProtoAdapter<UpdateContactResponse> = object :
            ProtoAdapter<UpdateContactResponse>(
            FieldEncoding.LENGTH_DELIMITED,
            UpdateContactResponse::class.java
        ) {
            public override fun decode(reader: ProtoReader): UpdateContactResponse {
                // beginMessage and endMessage must be paired with this token, or the reader's
                // limit for an enclosing message is left wrong.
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
                    // Allocation is deferred to the first field; an empty message yields
                    // ByteString.EMPTY.
                    if (unknownFieldsBuffer == null) {
                        unknownFieldsBuffer = Buffer()
                        unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                    }
                    (_adapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, tag, _value)
                }
                reader.endMessage(token)
                return UpdateContactResponse(
                    unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY,
                )
            }

            public override fun encode(writer: ProtoWriter, `value`: UpdateContactResponse) {
                writer.writeBytes(value.unknownFields)
            }

            // The result must match encode byte for byte: for 7 preserved bytes, encode writes 7
            // and this returns 7.
            public override fun encodedSize(`value`: UpdateContactResponse): Int {
                var size = 0
                size += value.unknownFields.size
                return size
            }
        }
    }
}
