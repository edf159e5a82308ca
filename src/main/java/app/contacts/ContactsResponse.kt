/*
 * Wraps a list of Contact messages as protobuf field 1 of a response, with unknown fields kept
 * alongside. Its ADAPTER sizes and writes the list through Contact.ADAPTER.asRepeated(). decode
 * rebuilds the list one element per tag occurrence, so the order on the wire is the list order.
 */
package app.contacts

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class ContactsResponse(
    val contacts: List<Contact> = emptyList(),
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<ContactsResponse, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ContactsResponse> = object : ProtoAdapter<ContactsResponse>(
            FieldEncoding.LENGTH_DELIMITED,
            ContactsResponse::class.java
        ) {
            // A repeated message field writes one tagged, length-prefixed record per contact, so
            // two contacts cost two tag headers; an empty list adds 0.
            override fun encodedSize(value: ContactsResponse): Int = Contact.ADAPTER.asRepeated()
                .encodedSizeWithTag(1, value.contacts) + value.unknownFields.size

            override fun encode(writer: ProtoWriter, value: ContactsResponse) {
                Contact.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.contacts)
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): ContactsResponse {
                val contacts = mutableListOf<Contact>()
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // Each occurrence of tag 1 holds a single Contact, which is appended in
                        // arrival order.
                        1 -> contacts.add(Contact.ADAPTER.decode(reader))
                        else -> TagHandler.UNKNOWN_TAG
                    }
                }
                return ContactsResponse(
                    contacts,
                    unknownFields
                )
            }
        }
    }
}
