/*
 * Defines the add-contacts reply as a protobuf message with no declared fields, so its only
 * content is whatever unknown fields arrive on the wire. The companion ADAPTER does all sizing,
 * encoding and decoding, and the Message base class is handed that adapter. Serialising an
 * instance writes the preserved bytes back unchanged.
 */
package app.contacts

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class AddContactsResponse(
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<AddContactsResponse, Nothing>(ADAPTER, unknownFields) {
    /**
     * No builder type exists because the builder parameter is Nothing, so any call throws
     * AssertionError; build instances with the constructor or copy instead.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<AddContactsResponse> = object : ProtoAdapter<AddContactsResponse>(
            FieldEncoding.LENGTH_DELIMITED,
            AddContactsResponse::class.java
        ) {
            override fun encodedSize(value: AddContactsResponse): Int = value.unknownFields.size

            override fun encode(
                writer: ProtoWriter,
                value: AddContactsResponse
            ) {
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): AddContactsResponse {
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        else -> TagHandler.UNKNOWN_TAG
                    }
                }
                return AddContactsResponse(
                    unknownFields = unknownFields
                )
            }
        }
    }
}
