/*
 * Holds a list of Contact messages under field 1 and converts it to and from protobuf bytes
 * through the Wire adapter kept in the companion object. Decoding walks the tags of one message.
 * It appends each field-1 value in the order it arrives and copies every other field into
 * unknownFields. Encoding writes the list followed by those saved bytes, so fields this class does
 * not know survive a decode and re-encode. encodedSize must count exactly what encode writes.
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
 * ContactsAddedEvent carries the contacts that were added.
 */
public data class ContactsAddedEvent(
        public val contact: List<Contact> = emptyList(),
        public val unknownFields: ByteString = ByteString.EMPTY
) : Message<ContactsAddedEvent, Nothing>(ADAPTER, unknownFields) {
    /**
     * No builder exists because newBuilder always throws, so changed values are made through the
     * constructor or the data class copy.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    public companion object {
        @JvmField
        public val ADAPTER: ProtoAdapter<ContactsAddedEvent> = object : ProtoAdapter<ContactsAddedEvent>(
                FieldEncoding.LENGTH_DELIMITED,
                ContactsAddedEvent::class.java
        ) {
            override fun decode(reader: ProtoReader): ContactsAddedEvent {
                // Tag 1 is repeated and every occurrence adds one element, so a message with three
                // tag-1 fields decodes to a three-item list in wire order.
                val contact = mutableListOf<Contact>()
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
                    // UNKNOWN_TAG marks a tag this adapter has no field for. Any other result, including
                    // the Boolean from add, means the field was already consumed.
                    if (result != TagHandler.UNKNOWN_TAG) continue
                    // Unhandled tag: copy the raw field into the unknown fields.
                    if (unknownFieldsBuffer == null) {
                        // The buffer is created only on the first unknown tag; with none it stays
                        // null, and unknownFields ends up as ByteString.EMPTY.
                        unknownFieldsBuffer = Buffer()
                        unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                    }
                    val adapter = reader.peekFieldEncoding()!!.rawProtoAdapter() as ProtoAdapter<Any>
                    val value = adapter.decode(reader)
                    adapter.encodeWithTag(unknownFieldsWriter!!, tag, value)
                }
                reader.endMessage(token)
                val unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                return ContactsAddedEvent(
                        contact = contact,
                        unknownFields = unknownFields
                )
            }

            override fun encode(writer: ProtoWriter, value: ContactsAddedEvent) {
                // Writes one tag-1 entry per contact, and an empty list writes nothing.
                Contact.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.contact)
                writer.writeBytes(value.unknownFields)
            }

            override fun encodedSize(value: ContactsAddedEvent): Int {
                var size = value.unknownFields.size
                size += Contact.ADAPTER.asRepeated().encodedSizeWithTag(1, value.contact)
                return size
            }
        }
    }
}
