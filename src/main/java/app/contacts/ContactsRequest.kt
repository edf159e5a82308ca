/*
 * Represents a contacts request that declares no fields and so carries only unknown fields through
 * encode and decode. Its ADAPTER writes those preserved bytes verbatim and, when reading, keeps
 * every tag as unknown. An empty input therefore decodes to an instance equal to the default.
 */
package app.contacts

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class ContactsRequest(
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<ContactsRequest, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ContactsRequest> = object : ProtoAdapter<ContactsRequest>(
            FieldEncoding.LENGTH_DELIMITED,
            ContactsRequest::class.java
        ) {
            override fun encodedSize(value: ContactsRequest): Int = value.unknownFields.size

            override fun encode(writer: ProtoWriter, value: ContactsRequest) {
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): ContactsRequest {
                // Every tag falls to the else branch, so forEachTag collects each field into the
                // returned unknown bytes.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        else -> TagHandler.UNKNOWN_TAG
                    }
                }
                return ContactsRequest(
                    unknownFields
                )
            }
        }
    }
}
