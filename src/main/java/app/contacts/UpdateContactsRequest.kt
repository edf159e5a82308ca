/*
 * Carries a batch of UpdateContactRequest messages under field 1 as a protobuf message. decode
 * appends one nested request per tag-1 entry, keeping input order and duplicates, and saves other
 * tags as raw unknown bytes. encode writes each element as its own length-delimited entry under
 * tag 1, then the saved bytes. encodedSize totals the same pieces so a parent can prefix this
 * message with its length.
 */
package app.contacts

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

public class UpdateContactsRequest(
    public val update_contact_request: List<UpdateContactRequest> = emptyList(),
    public val unknownFields: ByteString = ByteString.EMPTY,
) : Message<UpdateContactsRequest, Nothing>(ADAPTER, unknownFields) {
    /**
     * No builder type exists (Nothing), so newBuilder always throws AssertionError; the
     * constructor is the only way to build one.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    /**
     * List equality is element by element and order-sensitive, so the same requests in another
     * order are not equal.
     */
    public override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is UpdateContactsRequest) return false
        return update_contact_request == other.update_contact_request
                && unknownFields == other.unknownFields
    }

    public override fun hashCode(): Int {
        var result = update_contact_request.hashCode()
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    public override fun toString(): String =
        "UpdateContactsRequest(update_contact_request=$update_contact_request, unknownFields=$unknownFields)"

    public companion object {
        @JvmField
        public val ADAPTER: ProtoAdapter<UpdateContactsRequest> = object :
            ProtoAdapter<UpdateContactsRequest>(
            FieldEncoding.LENGTH_DELIMITED,
            UpdateContactsRequest::class.java
        ) {
            public override fun decode(reader: ProtoReader): UpdateContactsRequest {
                // The mutable list is handed straight to the constructor once decoding ends; with
                // no tag-1 entries it stays empty.
                val update_contact_request = mutableListOf<UpdateContactRequest>()
                val token = reader.beginMessage()
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                while (true) {
                    val tag = reader.nextTag()
                    if (tag == -1) break
                    when (tag) {
                        // Each occurrence of tag 1 holds one complete nested request, decoded
                        // through its own ADAPTER within that entry's length.
                        1 -> update_contact_request.add(UpdateContactRequest.ADAPTER.decode(reader))

                        else -> {
                            // Unknown field: kept so it is written back unchanged.
                            val _fieldEncoding = reader.peekFieldEncoding()!!
                            val _adapter = _fieldEncoding.rawProtoAdapter()
                            val _value = _adapter.decode(reader)
                            if (unknownFieldsBuffer == null) {
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                            }
                            (_adapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, tag, _value)
                        }
                    }
                }
                // The token pairs this call with beginMessage so the reader returns to the
                // enclosing message's bounds.
                reader.endMessage(token)
                return UpdateContactsRequest(
                    update_contact_request = update_contact_request,
                    unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY,
                )
            }

            public override fun encode(writer: ProtoWriter, `value`: UpdateContactsRequest) {
                // asRepeated writes one tag-1 entry per element, in list order, writing nothing
                // for an empty list.
                UpdateContactRequest.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.update_contact_request)
                writer.writeBytes(value.unknownFields)
            }

            public override fun encodedSize(`value`: UpdateContactsRequest): Int {
                var size = 0
                // An element whose encodedSize is 4 costs one key byte, one length byte and 4 data
                // bytes, 6 in all; two such elements add 12.
                size += UpdateContactRequest.ADAPTER.asRepeated().encodedSizeWithTag(1, value.update_contact_request)
                size += value.unknownFields.size
                return size
            }
        }
    }
}
