/*
 * Defines a request carrying a single dialog_id string, together with its protobuf wire adapter.
 * Decode reads tag 1 as UTF-8 text into a local that starts empty, copies every other tag raw into
 * an unknown-fields buffer, and builds the request when the reader reports the end of the message.
 * Encode writes tag 1 and then appends the unknown bytes unchanged, so unrecognized fields survive
 * a decode and re-encode.
 */
package app.dialog.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

class ShareDialogRequest(
    val dialog_id: String = "",
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<ShareDialogRequest, Nothing>(ADAPTER, unknownFields) {
    /**
     * The builder type is Nothing; calling newBuilder always throws AssertionError.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ShareDialogRequest> = object : ProtoAdapter<ShareDialogRequest>(
            FieldEncoding.LENGTH_DELIMITED, ShareDialogRequest::class.java) {
            override fun decode(reader: ProtoReader): ShareDialogRequest {
                // The token from beginMessage must be handed to endMessage after the loop, so the
                // reader goes back to the enclosing message's limit.
                val token = reader.beginMessage()
                var dialogId = ""
                var unknownFieldsWriter: ProtoWriter? = null
                var unknownFieldsBuffer: Buffer? = null
                while (true) {
                    val tag = reader.nextTag()
                    if (tag == -1) break
                    when (tag) {
                        // If tag 1 appears more than once, the last value read is kept.
                        1 -> dialogId = ProtoAdapter.STRING.decode(reader)
                        else -> {
                            if (unknownFieldsWriter == null) {
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer!!)
                            }
                            // Unrecognized tag: copy the raw field into the unknown-fields buffer
                            @Suppress("UNCHECKED_CAST")
                            val rawAdapter = reader.peekFieldEncoding()!!.rawProtoAdapter() as ProtoAdapter<Any>
                            rawAdapter.encodeWithTag(unknownFieldsWriter!!, tag, rawAdapter.decode(reader))
                        }
                    }
                }
                reader.endMessage(token)
                val unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                return ShareDialogRequest(dialogId, unknownFields)
            }

            override fun encode(writer: ProtoWriter, value: ShareDialogRequest) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.dialog_id)
                writer.writeBytes(value.unknownFields)
            }

            override fun encodedSize(value: ShareDialogRequest): Int {
                var size = 0
                // For dialog_id "d1" this is 1 tag byte, 1 length byte and 2 text bytes, 4 in
                // total, plus the unknown bytes.
                size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.dialog_id)
                size += value.unknownFields.size
                return size
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShareDialogRequest) return false
        return dialog_id == other.dialog_id && unknownFields == other.unknownFields
    }

    override fun hashCode(): Int {
        var result = dialog_id.hashCode()
        result = 31 * result + unknownFields.hashCode()
        return result
    }

    override fun toString(): String {
        return "ShareDialogRequest(dialog_id=$dialog_id, unknownFields=$unknownFields)"
    }
}
