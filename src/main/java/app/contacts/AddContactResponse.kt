/*
 * Defines a protobuf message with no declared fields, together with its Wire adapter. Its entire
 * content is unknownFields. encodedSize and encode deal only with those stored bytes, and decode
 * sends every tag it reads through the unknown-field path. As a result, whatever a peer puts in
 * this message is kept and written back as equivalent fields rather than dropped.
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
 * With no arguments the message is empty and equals one decoded from zero bytes.
 */
class AddContactResponse(
        val unknownFields: ByteString = ByteString.EMPTY
) : Message<AddContactResponse, Nothing>(ADAPTER, unknownFields) {
    /**
     * The builder type is Nothing, so this always throws.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    /**
     * The only state is unknownFields, so equality is equality of those raw bytes.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is AddContactResponse) return false
        return unknownFields == other.unknownFields
    }

    /**
     * Matches equals by hashing the one field it compares.
     */
    override fun hashCode(): Int {
        return unknownFields.hashCode()
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """unknownFields=$unknownFields"""
        return result.joinToString(prefix = "AddContactResponse(", separator = ", ", postfix = ")")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<AddContactResponse> =
                object : ProtoAdapter<AddContactResponse>(
                        FieldEncoding.LENGTH_DELIMITED,
                        AddContactResponse::class.java
                ) {
                    // The size is exactly the length of the stored unknown bytes, because nothing
                    // else is written.
                    override fun encodedSize(value: AddContactResponse): Int {
                        var size = value.unknownFields.size
                        return size
                    }

                    // Writes the stored bytes unchanged, which is the whole encoded body.
                    override fun encode(writer: ProtoWriter, value: AddContactResponse) {
                        writer.writeBytes(value.unknownFields)
                    }

                    // No tag is known here, so the buffer is created as soon as any tag appears.
                    override fun decode(reader: ProtoReader): AddContactResponse {
                        var unknownFieldsBuffer: Buffer? = null
                        var unknownFieldsWriter: ProtoWriter? = null
                        val token = reader.beginMessage()
                        loop@ while (true) {
                            val tag = reader.nextTag()
                            // -1 ends the loop, and every other tag falls to the unknown branch.
                            when (tag) {
                                -1 -> break@loop
                                else -> {
                                    // Unrecognized fields are copied so they survive re-encoding.
                                    if (unknownFieldsBuffer == null) {
                                        unknownFieldsBuffer = Buffer()
                                        unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                                    }
                                    // The wire encoding of the tag just read selects a raw adapter
                                    // that can read its value without a schema.
                                    val fieldEncoding = reader.peekFieldEncoding()!!
                                    @Suppress("UNCHECKED_CAST")
                                    val adapter = fieldEncoding.rawProtoAdapter() as ProtoAdapter<Any>
                                    val fieldValue = adapter.decode(reader)
                                    adapter.encodeWithTag(unknownFieldsWriter!!, tag, fieldValue)
                                }
                            }
                        }
                        // Closes the message opened by beginMessage; every tag must be consumed
                        // before this point.
                        reader.endMessage(token)
                        // The buffer is drained into the result, or EMPTY is used when the input
                        // had no tags.
                        return AddContactResponse(
                                unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                        )
                    }
                }
    }
}
