/*
 * Wraps an optional MessageOGPAttachment as a protobuf message that the companion ADAPTER decodes
 * and encodes. The attachment sits under tag 1 as a nested length-delimited message, and
 * MessageOGPAttachment's own ADAPTER handles its bytes. All other tags are kept verbatim in
 * unknownFields and written back after it. Equality, hashing and toString combine the same two
 * properties, and there is no builder, so responses come from the constructor or from decode.
 */
package app.message

import app.chat.attachment.MessageOGPAttachment
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

class ScrapeUrlInfoResponse(
    val attachment: MessageOGPAttachment? = null,

    val unknownFields: ByteString = ByteString.EMPTY
) : Message<ScrapeUrlInfoResponse, Nothing>(ADAPTER, unknownFields) {
    /**
     * Always throws; a modified response has to be created through the constructor instead.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ScrapeUrlInfoResponse) return false
        // Attachment comparison is delegated to MessageOGPAttachment.equals, and two null
        // attachments count as equal.
        return attachment == other.attachment && unknownFields == other.unknownFields
    }

    override fun hashCode(): Int {
        // A null attachment contributes 0, so a response with no attachment and no unknown fields
        // hashes to ByteString.EMPTY's hash code.
        return (attachment?.hashCode() ?: 0) * 31 + unknownFields.hashCode()
    }

    override fun toString(): String = "ScrapeUrlInfoResponse(attachment=$attachment, unknownFields=$unknownFields)"

    companion object {

        /** A [com.squareup.wire.ProtoAdapter] for [ScrapeUrlInfoResponse]. */
        @JvmField
        val ADAPTER: ProtoAdapter<ScrapeUrlInfoResponse> =
            object : ProtoAdapter<ScrapeUrlInfoResponse>(
                FieldEncoding.LENGTH_DELIMITED,
                ScrapeUrlInfoResponse::class.java
            ) {

                override fun decode(reader: ProtoReader): ScrapeUrlInfoResponse {
                    var attachment: MessageOGPAttachment? = null

                    val token = reader.beginMessage()
                    var unknownFieldsBuffer: Buffer? = null
                    var unknownFieldsWriter: ProtoWriter? = null

                    while (true) {
                        var nextTag: Int
                        // Reads tags until nextTag signals the end with -1; a second tag 1
                        // replaces the attachment decoded earlier.
                        while (reader.nextTag().also { nextTag = it } != -1) {
                            when (nextTag) {
                                1 -> attachment = MessageOGPAttachment.ADAPTER.decode(reader)
                                else -> {
                                    // Allocated only when the first unrecognised tag appears;
                                    // otherwise unknownFields falls back to ByteString.EMPTY
                                    // below.
                                    if (unknownFieldsBuffer == null) {
                                        unknownFieldsBuffer = Buffer()
                                        unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                                    }
                                    val fieldEncoding = reader.peekFieldEncoding()!!
                                    @Suppress("UNCHECKED_CAST")
                                    val adapter = fieldEncoding.rawProtoAdapter() as ProtoAdapter<Any>
                                    // Re-encodes the unrecognised field under its original tag
                                    // with the raw adapter for its wire type, so encode can emit
                                    // it unchanged.
                                    adapter.encodeWithTag(unknownFieldsWriter!!, nextTag, adapter.decode(reader))
                                }
                            }
                        }

                        // The token taken from beginMessage is handed back here, which ends the
                        // nested message.
                        reader.endMessage(token)

                        // If tag 1 never appeared, the attachment stays null.
                        return ScrapeUrlInfoResponse(
                            attachment = attachment,
                            unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                        )
                    }
                }

                override fun encode(writer: ProtoWriter, value: ScrapeUrlInfoResponse) {
                    // A null attachment writes nothing for tag 1, so such a response encodes as
                    // its unknown bytes alone.
                    MessageOGPAttachment.ADAPTER.encodeWithTag(writer, 1, value.attachment)
                    writer.writeBytes(value.unknownFields)
                }

                override fun encodedSize(value: ScrapeUrlInfoResponse): Int {
                    var size = value.unknownFields.size
                    // Mirrors encode: a null attachment adds 0, otherwise the tag, the length
                    // prefix and the attachment's own encoded size.
                    size += MessageOGPAttachment.ADAPTER.encodedSizeWithTag(1, value.attachment)
                    return size
                }
            }
    }
}
