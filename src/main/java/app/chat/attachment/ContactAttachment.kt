/*
 * Holds a contact card attachment as an immutable protobuf message with first name, last name, a
 * 64-bit user id and msisdn, plus any unrecognised fields kept as raw bytes. The nested adapter
 * reads tags 1 to 4 into locals, copies any other tag into a buffer, and builds the message once
 * the reader reaches the end. encode writes the four fields in tag order and then replays the
 * saved bytes. equals, hashCode and toString use the same five properties, so adding a field means
 * changing the constructor, decode, encode, encodedSize and all three of these together.
 */
package app.chat.attachment

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

class ContactAttachment(
    val firstName: String = "",
    val lastName: String = "",
    val userId: Long = 0L,
    val msisdn: String = "",
    val unknownFields: ByteString = ByteString.EMPTY,
) : Message<ContactAttachment, Nothing>(ADAPTER, unknownFields) {
    /**
     * Always throws AssertionError; there is no builder, so changed copies go through the
     * constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ContactAttachment> = Contact()
    }

    /**
     * LENGTH_DELIMITED makes a nested ContactAttachment carry a length prefix computed by
     * encodedSize below.
     */
    private class Contact : ProtoAdapter<ContactAttachment>(
        FieldEncoding.LENGTH_DELIMITED,
        ContactAttachment::class.java,
    ) {

        override fun decode(reader: ProtoReader): ContactAttachment {
            // Locals start at the constructor defaults, so a field absent from the input stays an
            // empty string or 0.
            var firstName = ""
            var lastName = ""
            var userId = 0L
            var msisdn = ""
            var unknownFields: Buffer? = null

            // The token ties this read to the current message; endMessage must receive it once
            // nextTag returns -1.
            val token = reader.beginMessage()
            var writer: ProtoWriter? = null
            while (true) {
                val tag = reader.nextTag()
                if (tag == -1) {
                    reader.endMessage(token)
                    return ContactAttachment(
                        firstName,
                        lastName,
                        userId,
                        msisdn,
                        unknownFields = unknownFields?.readByteString() ?: ByteString.EMPTY
                    )
                }
                when (tag) {
                    1 -> {
                        firstName = STRING.decode(reader)
                    }

                    2 -> {
                        lastName = STRING.decode(reader)
                    }

                    3 -> {
                        // userId is a Long read through INT64, which differs from INT32
                        // in the other attachments; encode and encodedSize use INT64 too, so all
                        // three must change together.
                        userId = ProtoAdapter.INT64.decode(reader)
                    }

                    4 -> {
                        // A repeated tag 4 simply overwrites msisdn, so the last occurrence wins.
                        msisdn = STRING.decode(reader)
                    }

                    else -> {
                        // Unknown tag: copy the raw field into the unknown-fields buffer
                        if (unknownFields == null) {
                            // Created on the first unknown tag only; later unknown tags reuse the
                            // same buffer, and writer!! below relies on this pairing.
                            unknownFields = Buffer()
                            writer = ProtoWriter(unknownFields)
                        }
                        // The peeked wire encoding selects a raw adapter, so the unknown value is
                        // read and written back under its original tag without interpreting it.
                        val fieldEncoding = reader.peekFieldEncoding()
                        @Suppress("UNCHECKED_CAST")
                        val adapter = fieldEncoding!!.rawProtoAdapter() as ProtoAdapter<Any>
                        val value = adapter.decode(reader)
                        adapter.encodeWithTag(writer!!, tag, value)
                    }
                }
            }
        }

        override fun encode(writer: ProtoWriter, value: ContactAttachment) {
            STRING.encodeWithTag(writer, 1, value.firstName)
            STRING.encodeWithTag(writer, 2, value.lastName)
            // INT64 writes a plain varint: userId 300 takes two bytes after the tag, while any
            // negative id takes ten.
            ProtoAdapter.INT64.encodeWithTag(writer, 3, value.userId)
            STRING.encodeWithTag(writer, 4, value.msisdn)
            // Unknown fields are always appended after the known ones, whatever their position in
            // the decoded input.
            writer.writeBytes(value.unknownFields)
        }

        override fun encodedSize(value: ContactAttachment): Int {
            // Each term mirrors one write in encode; if the two diverge, an enclosing message's
            // length prefix would not match the bytes written.
            return STRING.encodedSizeWithTag(1, value.firstName) +
                    STRING.encodedSizeWithTag(2, value.lastName) +
                    ProtoAdapter.INT64.encodedSizeWithTag(3, value.userId) +
                    STRING.encodedSizeWithTag(4, value.msisdn) +
                    value.unknownFields.size
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ContactAttachment) {
            return false
        }
        return this.firstName == other.firstName &&
                this.lastName == other.lastName &&
                this.userId == other.userId &&
                this.msisdn == other.msisdn &&
                this.unknownFields == other.unknownFields
    }

    override fun hashCode(): Int {
        var result = this.firstName.hashCode()
        result = 31 * result + this.lastName.hashCode()
        // Long.hashCode folds the high 32 bits into the low ones, so userId 5 contributes 5 and 1L
        // shl 32 contributes 1.
        result = 31 * result + this.userId.hashCode()
        result = 31 * result + this.msisdn.hashCode()
        result = 31 * result + this.unknownFields.hashCode()
        return result
    }

    override fun toString(): String {
        return "MessageContactAttachment(" +
                "first_name=$firstName, " +
                "last_name=$lastName, " +
                "user_id=$userId, " +
                "msisdn=$msisdn, " +
                "unknownFields=$unknownFields)"
    }
}
