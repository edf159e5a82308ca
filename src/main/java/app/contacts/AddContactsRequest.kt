/*
 * Defines a protobuf message that wraps a list of AddContactRequest entries under tag 1, plus its
 * Wire adapter. Encoding writes each entry as its own tag-1 field, nested with a length prefix
 * taken from AddContactRequest.ADAPTER.encodedSize. Decoding appends each tag-1 field to a list in
 * arrival order and keeps other tags as unknown bytes. Together these let a batch of contacts
 * travel as one message.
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
 * The list defaults to empty, and an empty list writes no tag 1 at all.
 */
class AddContactsRequest(
        val addContactRequest: List<AddContactRequest> = listOf(),
        val unknownFields: ByteString = ByteString.EMPTY
) : Message<AddContactsRequest, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()
    /**
     * List equality is element by element and order matters, and unknownFields are compared too.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is AddContactsRequest) return false
        return addContactRequest == other.addContactRequest
                && unknownFields == other.unknownFields
    }

    /**
     * Uses the list's own hash, which depends on element order, then mixes in unknownFields with
     * the factor 31.
     */
    override fun hashCode(): Int {
        var result = addContactRequest.hashCode()
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """add_contact_request=$addContactRequest"""
        result += """unknownFields=$unknownFields"""
        return result.joinToString(prefix = "AddContactsRequest(", separator = ", ", postfix = ")")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<AddContactsRequest> =
                object : ProtoAdapter<AddContactsRequest>(
                        FieldEncoding.LENGTH_DELIMITED,
                        AddContactsRequest::class.java
                ) {
                    // asRepeated sums one tag-plus-length-prefixed entry per element. For example,
                    // two contacts of 10 body bytes each cost 1 + 1 + 10 apiece, which is 24 in
                    // total.
                    override fun encodedSize(value: AddContactsRequest): Int {
                        var size = value.unknownFields.size
                        size += AddContactRequest.ADAPTER.asRepeated().encodedSizeWithTag(1, value.addContactRequest)
                        return size
                    }

                    override fun encode(writer: ProtoWriter, value: AddContactsRequest) {
                        // Each element is written as a separate tag-1 field in list order, so
                        // decode rebuilds the same order.
                        AddContactRequest.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.addContactRequest)
                        writer.writeBytes(value.unknownFields)
                    }

                    override fun decode(reader: ProtoReader): AddContactsRequest {
                        // A mutable list is needed because each tag-1 occurrence adds one entry.
                        val addContactRequest = mutableListOf<AddContactRequest>()
                        var unknownFieldsBuffer: Buffer? = null
                        var unknownFieldsWriter: ProtoWriter? = null
                        val token = reader.beginMessage()
                        loop@ while (true) {
                            val tag = reader.nextTag()
                            when (tag) {
                                -1 -> break@loop
                                // Every tag-1 field is appended, even when unknown tags are
                                // interleaved between entries. An input with no tag 1 yields an
                                // empty list.
                                1 -> addContactRequest += AddContactRequest.ADAPTER.decode(reader)
                                else -> {
                                    // Unrecognized fields are copied so they survive re-encoding.
                                    if (unknownFieldsBuffer == null) {
                                        unknownFieldsBuffer = Buffer()
                                        unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                                    }
                                    // Any tag other than 1 is read through a raw adapter chosen by
                                    // its wire encoding and saved for re-encoding.
                                    val fieldEncoding = reader.peekFieldEncoding()!!
                                    @Suppress("UNCHECKED_CAST")
                                    val adapter = fieldEncoding.rawProtoAdapter() as ProtoAdapter<Any>
                                    val fieldValue = adapter.decode(reader)
                                    adapter.encodeWithTag(unknownFieldsWriter!!, tag, fieldValue)
                                }
                            }
                        }
                        // Closes the message opened by beginMessage once the end tag is read.
                        reader.endMessage(token)
                        // The accumulated list is handed straight to the constructor. The unknown
                        // bytes are drained, or EMPTY is used when none were seen.
                        return AddContactsRequest(
                                addContactRequest = addContactRequest,
                                unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                        )
                    }
                }
    }
}
