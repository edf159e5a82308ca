/*
 * Wraps a list of Contact messages in field 1 and converts it to and from protobuf bytes with the
 * Wire adapter kept in its companion object. Decoding turns each tag-1 field into one list element
 * in wire order and keeps every other field as raw bytes in unknownFields. Encoding writes the
 * list first and those bytes after it, so unknown fields outlive a round trip.
 */
package app.contacts.events

import app.contacts.Contact
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.Buffer
import okio.ByteString

/**
 * ContactsUpdatedEvent carries the contacts that were updated.
 */
public data class ContactsUpdatedEvent(
        public val contact: List<Contact> = emptyList(),
        public val unknownFields: ByteString = ByteString.EMPTY
) : Message<ContactsUpdatedEvent, Nothing>(ADAPTER, unknownFields) {
    /**
     * Always throws, so values are changed through the data class copy or constructor instead.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    public companion object {
        @JvmField
        public val ADAPTER: ProtoAdapter<ContactsUpdatedEvent> = object : ProtoAdapter<ContactsUpdatedEvent>(
                FieldEncoding.LENGTH_DELIMITED,
                ContactsUpdatedEvent::class.java
        ) {
            override fun decode(reader: ProtoReader): ContactsUpdatedEvent {
                val contact = mutableListOf<Contact>()
                // beginMessage returns a token that endMessage needs after the loop, and between
                // the two calls nextTag only sees fields of this message.
                val token = reader.beginMessage()
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                while (true) {
                    val tag = reader.nextTag()
                    if (tag == -1) break
                    val result: Any = when (tag) {
                        1 -> contact.add(Contact.ADAPTER.decode(reader))
                        else -> TagHandler.UNKNOWN_TAG
                    }
                    // Handled tags return a value other than UNKNOWN_TAG and skip straight to the next
                    // tag. Only unmatched tags are copied into the unknown fields.
                    if (result != TagHandler.UNKNOWN_TAG) continue
                    // Unhandled tag: copy the raw field into the unknown fields.
                    if (unknownFieldsBuffer == null) {
                        unknownFieldsBuffer = Buffer()
                        unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                    }
                    // peekFieldEncoding is non-null here because nextTag has just read a tag. Its
                    // raw adapter decodes the value in that wire type, and encodeWithTag writes it
                    // back under the same tag.
                    val adapter = reader.peekFieldEncoding()!!.rawProtoAdapter() as ProtoAdapter<Any>
                    val value = adapter.decode(reader)
                    adapter.encodeWithTag(unknownFieldsWriter!!, tag, value)
                }
                reader.endMessage(token)
                val unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                return ContactsUpdatedEvent(
                        contact = contact,
                        unknownFields = unknownFields
                )
            }

            override fun encode(writer: ProtoWriter, value: ContactsUpdatedEvent) {
                Contact.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.contact)
                writer.writeBytes(value.unknownFields)
            }

            // This must match the bytes encode produces, because Wire uses it to write the length
            // prefix when this message is nested. For two contacts it is the unknownFields size
            // plus both tagged, length-prefixed contact entries.
            override fun encodedSize(value: ContactsUpdatedEvent): Int {
                var size = value.unknownFields.size
                size += Contact.ADAPTER.asRepeated().encodedSizeWithTag(1, value.contact)
                return size
            }
        }
    }
}
