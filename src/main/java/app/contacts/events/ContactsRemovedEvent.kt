/*
 * Holds a list of contact ID strings under field 1 and converts it to and from protobuf bytes
 * through the Wire adapter in the companion object. decode reads tags until the end of the
 * message, appending each field-1 string and copying every other field into unknownFields. encode
 * writes the strings and then those saved bytes unchanged, and encodedSize adds up the same two
 * parts.
 */
package app.contacts.events

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.Buffer
import okio.ByteString

public data class ContactsRemovedEvent(
        public val contact_id: List<String> = emptyList(),
        public val unknownFields: ByteString = ByteString.EMPTY
) : Message<ContactsRemovedEvent, Nothing>(ADAPTER, unknownFields) {
    /**
     * newBuilder always throws AssertionError, so new values are built with the constructor or
     * copy.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    public companion object {
        @JvmField
        public val ADAPTER: ProtoAdapter<ContactsRemovedEvent> = object : ProtoAdapter<ContactsRemovedEvent>(
                FieldEncoding.LENGTH_DELIMITED,
                ContactsRemovedEvent::class.java
        ) {
            override fun decode(reader: ProtoReader): ContactsRemovedEvent {
                val contact_id = mutableListOf<String>()
                val token = reader.beginMessage()
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                while (true) {
                    // nextTag returns -1 once the bytes of this message are used up, which ends
                    // the loop.
                    val tag = reader.nextTag()
                    if (tag == -1) break
                    val result: Any = when (tag) {
                        1 -> contact_id.add(ProtoAdapter.STRING.decode(reader))
                        else -> TagHandler.UNKNOWN_TAG
                    }
                    // UNKNOWN_TAG is the marker for an unmatched tag. The Boolean returned by add is
                    // never equal to it, so handled fields skip the copy below.
                    if (result != TagHandler.UNKNOWN_TAG) continue
                    // Unhandled tag: copy the raw field into the unknown fields.
                    if (unknownFieldsBuffer == null) {
                        unknownFieldsBuffer = Buffer()
                        unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                    }
                    // The wire type peeked from the current field picks a raw adapter. For an
                    // unknown varint field with tag 9 and value 5, it reads 5 and writes tag 9 and
                    // the value 5 back into the buffer, keeping the field as it arrived.
                    val adapter = reader.peekFieldEncoding()!!.rawProtoAdapter() as ProtoAdapter<Any>
                    val value = adapter.decode(reader)
                    adapter.encodeWithTag(unknownFieldsWriter!!, tag, value)
                }
                // endMessage takes the token from beginMessage and pairs with it, so the reader
                // returns to the bounds of the enclosing message.
                reader.endMessage(token)
                val unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                return ContactsRemovedEvent(
                        contact_id = contact_id,
                        unknownFields = unknownFields
                )
            }

            override fun encode(writer: ProtoWriter, value: ContactsRemovedEvent) {
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.contact_id)
                writer.writeBytes(value.unknownFields)
            }

            override fun encodedSize(value: ContactsRemovedEvent): Int {
                var size = value.unknownFields.size
                size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.contact_id)
                return size
            }
        }
    }
}
