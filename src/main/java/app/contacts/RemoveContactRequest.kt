/*
 * Carries the id of one contact to remove as a protobuf string at tag 1, plus preserved unknown
 * fields; RemoveContactsRequest uses it as its list element. Its ADAPTER's size, encode and decode
 * must agree on tag 1 and on appending the unknown bytes last.
 */
package app.contacts

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class RemoveContactRequest(
    val contact_id: String = "",
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<RemoveContactRequest, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<RemoveContactRequest> = object : ProtoAdapter<RemoveContactRequest>(
            FieldEncoding.LENGTH_DELIMITED,
            RemoveContactRequest::class.java
        ) {
            // Example: contact_id "c1" with no unknown fields is 1 tag byte, 1 length byte and 2
            // content bytes, 4 in total.
            override fun encodedSize(value: RemoveContactRequest): Int =
                ProtoAdapter.STRING.encodedSizeWithTag(1, value.contact_id) + value.unknownFields.size

            override fun encode(writer: ProtoWriter, value: RemoveContactRequest) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.contact_id)
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): RemoveContactRequest {
                var contact_id = ""
                // If tag 1 appears more than once the last value wins; if it never appears the id
                // stays empty.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> contact_id = ProtoAdapter.STRING.decode(reader)
                        else -> TagHandler.UNKNOWN_TAG
                    }
                }
                return RemoveContactRequest(
                    contact_id,
                    unknownFields
                )
            }
        }
    }
}
