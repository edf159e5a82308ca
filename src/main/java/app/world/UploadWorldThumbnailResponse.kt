/*
 * Models a response with no declared fields. Everything decode finds is kept as unknown fields and
 * written back by encode, so the message carries data through without interpreting it. Equality,
 * hash and text form all reduce to those unknown bytes, and there is no builder.
 */
package app.world

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Message
import okio.Buffer
import okio.ByteString

class UploadWorldThumbnailResponse(
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<UploadWorldThumbnailResponse, Nothing>(ADAPTER, unknownFields) {
    /**
     * This override can never return a value, so calling it always throws AssertionError.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        return other is UploadWorldThumbnailResponse &&
            unknownFields == other.unknownFields
    }

    override fun hashCode(): Int {
        return unknownFields.hashCode()
    }

    override fun toString(): String = buildString {
        append("UploadWorldThumbnailResponse(")
        append("unknownFields=").append(unknownFields)
        append(")")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<UploadWorldThumbnailResponse> = object : ProtoAdapter<UploadWorldThumbnailResponse>(FieldEncoding.LENGTH_DELIMITED, UploadWorldThumbnailResponse::class.java) {
            override fun decode(reader: ProtoReader): UploadWorldThumbnailResponse {
                val token = reader.beginMessage()
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                while (true) {
                    val field = reader.nextTag()
                    when (field) {
                        -1 -> break
                        else -> {
                            // Every tag is kept as an unknown field
                            when {
                                unknownFieldsBuffer == null -> {
                                    unknownFieldsBuffer = Buffer()
                                    unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                                }
                            }
                            // Each field is re-encoded under its original tag, in the order read.
                            // Duplicate tags are all kept rather than collapsed.
                            val encoding = reader.peekFieldEncoding()!!
                            val adapter = encoding.rawProtoAdapter()
                            val value = adapter.decode(reader)
                            (adapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, field, value)
                        }
                    }
                }
                // An empty input never creates the buffer and yields ByteString.EMPTY. Any tag at all creates
                // the buffer, and its bytes become the unknown fields.
                return UploadWorldThumbnailResponse(if (unknownFieldsBuffer != null) unknownFieldsBuffer.readByteString() ?: ByteString.EMPTY else ByteString.EMPTY).also {
                    reader.endMessage(token)
                }
            }

            override fun encode(writer: ProtoWriter, value: UploadWorldThumbnailResponse) {
                // A default instance has empty unknown bytes, so encode writes nothing and
                // encodedSize returns 0.
                writer.writeBytes(value.unknownFields)
            }

            // For example, if the input held only field 1 as the varint 5, the kept bytes are the
            // key 08 and the value 05, and this returns 2.
            override fun encodedSize(value: UploadWorldThumbnailResponse): Int = value.unknownFields.size
        }
    }
}
