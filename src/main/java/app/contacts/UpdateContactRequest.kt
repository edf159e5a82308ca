/*
 * Models a request carrying three string fields as a protobuf message, with the companion ADAPTER
 * converting it to and from wire bytes. decode reads tags 1 to 3 into locals that start empty,
 * saves every other tag's raw bytes, and only then builds the immutable instance. encode writes
 * the three fields in tag order followed by the saved bytes. encodedSize must total exactly what
 * encode writes, because a message embedding this one uses it as the length prefix.
 */
package app.contacts

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

public class UpdateContactRequest(
    public val contact_id: String = "",
    public val first_name: String = "",
    public val last_name: String = "",
    public val unknownFields: ByteString = ByteString.EMPTY,
) : Message<UpdateContactRequest, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()
    /**
     * Equality covers all three strings plus the preserved unknown bytes, so requests differing
     * only in an unrecognised field are not equal.
     */
    public override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is UpdateContactRequest) return false
        return contact_id == other.contact_id
                && first_name == other.first_name
                && last_name == other.last_name
                && unknownFields == other.unknownFields
    }

    /**
     * Folds the same four values equals compares, with multiplier 31 in declaration order, so
     * equal requests always hash alike.
     */
    public override fun hashCode(): Int {
        var result = contact_id.hashCode()
        result = result * 31 + first_name.hashCode()
        result = result * 31 + last_name.hashCode()
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    public override fun toString(): String =
        "UpdateContactRequest(contact_id=$contact_id, first_name=$first_name, last_name=$last_name, unknownFields=$unknownFields)"

    public companion object {
        @JvmField
        public val ADAPTER: ProtoAdapter<UpdateContactRequest> = object :
            ProtoAdapter<UpdateContactRequest>(
            FieldEncoding.LENGTH_DELIMITED,
            UpdateContactRequest::class.java
        ) {
            public override fun decode(reader: ProtoReader): UpdateContactRequest {
                // An empty string is what a field absent from the input decodes to.
                var contact_id: String = ""
                var first_name: String = ""
                var last_name: String = ""
                val token = reader.beginMessage()
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                while (true) {
                    val tag = reader.nextTag()
                    if (tag == -1) break
                    // A repeated tag overwrites the earlier value, so the last occurrence wins.
                    when (tag) {
                        1 -> contact_id = ProtoAdapter.STRING.decode(reader)

                        2 -> first_name = ProtoAdapter.STRING.decode(reader)

                        3 -> last_name = ProtoAdapter.STRING.decode(reader)

                        else -> {
                            // Unknown field: kept so it is written back unchanged.
                            val _fieldEncoding = reader.peekFieldEncoding()!!
                            // The raw adapter matching the field's wire encoding consumes the
                            // value without knowing its type. Re-encoding it under the same tag
                            // keeps the field intact for the next serialisation.
                            val _adapter = _fieldEncoding.rawProtoAdapter()
                            val _value = _adapter.decode(reader)
                            // Buffer and writer are made only on the first unrecognised field;
                            // when none appear, unknownFields becomes ByteString.EMPTY.
                            if (unknownFieldsBuffer == null) {
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                            }
                            (_adapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, tag, _value)
                        }
                    }
                }
                // Closing with the token from beginMessage restores the reader's limit for an
                // enclosing message.
                reader.endMessage(token)
                return UpdateContactRequest(
                    contact_id = contact_id,
                    first_name = first_name,
                    last_name = last_name,
                    unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY,
                )
            }

            public override fun encode(writer: ProtoWriter, `value`: UpdateContactRequest) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.contact_id)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.first_name)
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.last_name)
                writer.writeBytes(value.unknownFields)
            }

            // For contact_id "ab", tag 1 costs one key byte, one length byte and two data bytes, 4
            // in all. The other fields are counted the same way, and the unknown bytes add their
            // raw length.
            public override fun encodedSize(`value`: UpdateContactRequest): Int {
                var size = 0
                size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.contact_id)
                size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.first_name)
                size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.last_name)
                size += value.unknownFields.size
                return size
            }
        }
    }
}
