/*
 * Defines a response carrying one token string, together with its protobuf wire adapter. Decode
 * loops over tags until the reader reports the end and returns from inside the loop at that point;
 * tag 1 is read as the token, and any other tag is copied raw into an unknown-fields buffer.
 * Encode writes the token under tag 1 followed by the preserved unknown bytes, and encodedSize
 * returns the size of exactly those two parts.
 */
package app.dialog.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

class ShareDialogResponse(
    val token: String = "",
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<ShareDialogResponse, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ShareDialogResponse> = object : ProtoAdapter<ShareDialogResponse>(
            FieldEncoding.LENGTH_DELIMITED, ShareDialogResponse::class.java) {
            override fun decode(reader: ProtoReader): ShareDialogResponse {
                // The begin-message handle is named messageToken so it does not clash with the
                // local that holds the decoded token field.
                val messageToken = reader.beginMessage()
                var token = ""
                var unknownFieldsWriter: ProtoWriter? = null
                var unknownFieldsBuffer: Buffer? = null
                while (true) {
                    val nextTag = reader.nextTag()
                    // At the end of the message, endMessage must run before returning so the
                    // reader's limit is restored for any enclosing message.
                    if (nextTag == -1) {
                        reader.endMessage(messageToken)
                        val unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                        return ShareDialogResponse(token, unknownFields)
                    } else if (nextTag == 1) {
                        token = ProtoAdapter.STRING.decode(reader)
                    } else {
                        if (unknownFieldsWriter == null) {
                            unknownFieldsBuffer = Buffer()
                            unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer!!)
                        }
                        // Unrecognized tag: copy the raw field into the unknown-fields buffer
                        val peekFieldEncoding = reader.peekFieldEncoding()!!
                        @Suppress("UNCHECKED_CAST")
                        val rawProtoAdapter = peekFieldEncoding.rawProtoAdapter() as ProtoAdapter<Any>
                        rawProtoAdapter.encodeWithTag(
                            unknownFieldsWriter!!,
                            nextTag,
                            rawProtoAdapter.decode(reader)
                        )
                    }
                }
            }

            override fun encode(writer: ProtoWriter, value: ShareDialogResponse) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.token)
                writer.writeBytes(value.unknownFields)
            }

            override fun encodedSize(value: ShareDialogResponse): Int {
                // With an empty token this is 2 bytes, a tag byte and a zero length, because the
                // token is written even when it is empty.
                return ProtoAdapter.STRING.encodedSizeWithTag(1, value.token) + value.unknownFields.size
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShareDialogResponse) return false
        return token == other.token && unknownFields == other.unknownFields
    }

    override fun hashCode(): Int {
        var result = token.hashCode()
        result = 31 * result + unknownFields.hashCode()
        return result
    }

    override fun toString(): String {
        return "ShareDialogResponse(token=$token, unknownFields=$unknownFields)"
    }
}
