/*
 * Defines the reply to a remove-contact call as a protobuf message without declared fields,
 * holding only unknown fields. The ADAPTER copies those bytes out on encode and gathers every
 * incoming tag into them on decode. Round-tripping therefore keeps fields this class does not
 * model.
 */
package app.contacts

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class RemoveContactResponse(
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<RemoveContactResponse, Nothing>(ADAPTER, unknownFields) {
    /**
     * Any call throws AssertionError because the builder type is Nothing; use the constructor or
     * copy instead.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<RemoveContactResponse> = object :
            ProtoAdapter<RemoveContactResponse>(
                FieldEncoding.LENGTH_DELIMITED,
                RemoveContactResponse::class.java
            ) {
            override fun encodedSize(value: RemoveContactResponse): Int = value.unknownFields.size

            override fun encode(writer: ProtoWriter, value: RemoveContactResponse) {
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): RemoveContactResponse {
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        else -> TagHandler.UNKNOWN_TAG
                    }
                }
                return RemoveContactResponse(
                    unknownFields
                )
            }
        }
    }
}
