/*
 * Batches several RemoveContactRequest messages as repeated field 1 of one request, with unknown
 * fields preserved. Encoding and sizing go through RemoveContactRequest.ADAPTER.asRepeated().
 * decode appends one element per tag-1 record, so element order survives a round trip.
 */
package app.contacts

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class RemoveContactsRequest(
    val remove_contact_request: List<RemoveContactRequest> = emptyList(),
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<RemoveContactsRequest, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<RemoveContactsRequest> = object :
            ProtoAdapter<RemoveContactsRequest>(
                FieldEncoding.LENGTH_DELIMITED,
                RemoveContactsRequest::class.java
            ) {
            // Example: one element whose contact_id is "c1" encodes to 4 bytes, wrapped as 1 tag
            // byte + 1 length byte + 4 = 6; two such elements make 12.
            override fun encodedSize(value: RemoveContactsRequest): Int =
                RemoveContactRequest.ADAPTER.asRepeated()
                    .encodedSizeWithTag(1, value.remove_contact_request) + value.unknownFields.size

            override fun encode(writer: ProtoWriter, value: RemoveContactsRequest) {
                RemoveContactRequest.ADAPTER.asRepeated()
                    .encodeWithTag(writer, 1, value.remove_contact_request)
                // The unknown bytes go last, after all elements, matching the order encodedSize
                // counts them.
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): RemoveContactsRequest {
                // The list starts empty, so a request with no tag 1 decodes to an empty list,
                // matching the constructor default.
                val remove_contact_request = mutableListOf<RemoveContactRequest>()
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> remove_contact_request.add(RemoveContactRequest.ADAPTER.decode(reader))
                        else -> TagHandler.UNKNOWN_TAG
                    }
                }
                return RemoveContactsRequest(
                    remove_contact_request,
                    unknownFields
                )
            }
        }
    }
}
