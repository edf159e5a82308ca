/*
 * Defines an immutable protobuf message describing one contact to add, with two Long ids and two
 * name strings, plus the Wire adapter for it. encodedSize and encode process tags 1 to 4
 * identically and then append the preserved unknown bytes. decode reads tags into defaults until
 * the reader signals the end, saving unfamiliar fields for re-encoding, and constructs the result
 * once. The adapter is also used by the repeated wrapper in AddContactsRequest, so any change to
 * its byte layout affects every element of that list.
 */
package app.contacts

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

/**
 * Add new contact request.
 */
class AddContactRequest(
        val userId: Long = 0,
        val msisdn: Long = 0,
        val firstName: String = "",
        val lastName: String = "",
        val unknownFields: ByteString = ByteString.EMPTY
) : Message<AddContactRequest, Nothing>(ADAPTER, unknownFields) {
    /**
     * Always throws, because the builder type is Nothing; instances come only from the
     * constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    /**
     * Includes unknownFields, so two contacts differing only in unrecognized bytes are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is AddContactRequest) return false
        return userId == other.userId
                && msisdn == other.msisdn
                && firstName == other.firstName
                && lastName == other.lastName
                && unknownFields == other.unknownFields
    }

    /**
     * Combines the same fields as equals with the multiply-by-31 step, wrapping on overflow, so
     * equal contacts share a hash.
     */
    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = result * 31 + msisdn.hashCode()
        result = result * 31 + firstName.hashCode()
        result = result * 31 + lastName.hashCode()
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    /**
     * Labels are snake_case, for example AddContactRequest(user_id=..., msisdn=...,
     * first_name=..., ...).
     */
    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """user_id=$userId"""
        result += """msisdn=$msisdn"""
        result += """first_name=$firstName"""
        result += """last_name=$lastName"""
        result += """unknownFields=$unknownFields"""
        return result.joinToString(prefix = "AddContactRequest(", separator = ", ", postfix = ")")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<AddContactRequest> = object : ProtoAdapter<AddContactRequest>(
                FieldEncoding.LENGTH_DELIMITED,
                AddContactRequest::class.java
        ) {
            // Has to match encode exactly, because a list wrapper writes this value as the length
            // prefix of each nested contact.
            override fun encodedSize(value: AddContactRequest): Int {
                var size = value.unknownFields.size
                // INT64 is a varint. userId 1 costs 1 tag byte and 1 value byte, which is 2. A
                // negative id always takes 10 value bytes.
                size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.userId)
                size += ProtoAdapter.INT64.encodedSizeWithTag(2, value.msisdn)
                size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.firstName)
                size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.lastName)
                return size
            }

            // Tags 1 to 4 are written in order, with unknown bytes copied last.
            override fun encode(writer: ProtoWriter, value: AddContactRequest) {
                ProtoAdapter.INT64.encodeWithTag(writer, 1, value.userId)
                ProtoAdapter.INT64.encodeWithTag(writer, 2, value.msisdn)
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.firstName)
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.lastName)
                writer.writeBytes(value.unknownFields)
            }

            // Each local starts at its constructor default, so omitted fields keep the defaults.
            override fun decode(reader: ProtoReader): AddContactRequest {
                var userId: Long = 0
                var msisdn: Long = 0
                var firstName: String = ""
                var lastName: String = ""
                // These stay null unless an unrecognized tag turns up, which keeps the common path
                // free of extra allocation.
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                // The token from beginMessage is closed by endMessage after the loop; both calls are
                // needed to bound this message.
                val token = reader.beginMessage()
                loop@ while (true) {
                    // A return value of -1 means this contact's bytes are exhausted.
                    val tag = reader.nextTag()
                    when (tag) {
                        -1 -> break@loop
                        // When a tag repeats, the value read last overwrites the earlier one.
                        1 -> userId = ProtoAdapter.INT64.decode(reader)
                        2 -> msisdn = ProtoAdapter.INT64.decode(reader)
                        3 -> firstName = ProtoAdapter.STRING.decode(reader)
                        4 -> lastName = ProtoAdapter.STRING.decode(reader)
                        else -> {
                            // Unrecognized fields are copied so they survive re-encoding.
                            if (unknownFieldsBuffer == null) {
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                            }
                            // Selects a raw reader from the field's wire encoding, so an unknown
                            // value is read without its schema type.
                            val fieldEncoding = reader.peekFieldEncoding()!!
                            @Suppress("UNCHECKED_CAST")
                            val adapter = fieldEncoding.rawProtoAdapter() as ProtoAdapter<Any>
                            val fieldValue = adapter.decode(reader)
                            // Written again under the same tag, so a later encode reproduces the
                            // field.
                            adapter.encodeWithTag(unknownFieldsWriter!!, tag, fieldValue)
                        }
                    }
                }
                reader.endMessage(token)
                // Unknown bytes are drained from the buffer, or EMPTY is used if none were seen.
                return AddContactRequest(
                        userId = userId,
                        msisdn = msisdn,
                        firstName = firstName,
                        lastName = lastName,
                        unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                )
            }
        }
    }
}
