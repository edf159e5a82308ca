/*
 * Carries the id of the template to remove and converts it to and from protobuf bytes with Wire.
 * Decoding reads tag 1 as a string and copies every other tag into unknownFields. Encoding writes
 * tag 1 and then the unknown bytes, and encodedSize adds the same two parts.
 */
package app.evvovan

import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

/**
 * templateId defaults to an empty string, which is also what decode yields when tag 1 is absent.
 */
class RemoveEvvoVanTemplateRequest(
    val templateId: String = "",
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<RemoveEvvoVanTemplateRequest, Nothing>(ADAPTER, unknownFields) {
    /**
     * There is no builder type, so every call throws.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    /**
     * Two requests are equal only when both the id and the raw unknown bytes match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is RemoveEvvoVanTemplateRequest &&
            templateId == other.templateId &&
            unknownFields == other.unknownFields
    }

    override fun hashCode(): Int {
        // The hash is built from the same two properties equals compares.
        var result = templateId.hashCode()
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    override fun toString(): String {
        // The property is printed under the label template_id.
        return "RemoveEvvoVanTemplateRequest(template_id=$templateId, unknownFields=$unknownFields)"
    }

    companion object {
        @JvmField
        val ADAPTER: com.squareup.wire.ProtoAdapter<RemoveEvvoVanTemplateRequest> =
            object : com.squareup.wire.ProtoAdapter<RemoveEvvoVanTemplateRequest>(
                com.squareup.wire.FieldEncoding.LENGTH_DELIMITED,
                RemoveEvvoVanTemplateRequest::class.java
            ) {
                override fun decode(reader: com.squareup.wire.ProtoReader): RemoveEvvoVanTemplateRequest {
                    var templateId: String = ""
                    // The token must be passed to endMessage after the loop, or the reader will
                    // not close this message.
                    val token = reader.beginMessage()
                    var unknownFieldsBuffer: Buffer? = null
                    var unknownFieldsWriter: ProtoWriter? = null
                    while (true) {
                        val tag = reader.nextTag()
                        if (tag == -1) break
                        when (tag) {
                            // A repeated tag 1 overwrites the earlier value, so the last id wins.
                            1 -> templateId = com.squareup.wire.ProtoAdapter.STRING.decode(reader)
                            else -> {
                                // Unrecognised fields are copied so they survive re-encoding.
                                if (unknownFieldsBuffer == null) {
                                    // The buffer and writer are created together on the first
                                    // unknown tag, and both are reused for later unknown tags.
                                    unknownFieldsBuffer = Buffer()
                                    unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer!!)
                                }
                                val fieldEncoding =
                                    reader.peekFieldEncoding()!!
                                // The raw adapter chosen by wire type lets a field of any schema
                                // type be copied without knowing it.
                                val protoAdapter = fieldEncoding.rawProtoAdapter() as ProtoAdapter<Any>
                                protoAdapter.encodeWithTag(
                                    unknownFieldsWriter!!, tag, protoAdapter.decode(reader)
                                )
                            }
                        }
                    }
                    reader.endMessage(token)
                    // If no unknown tag was seen, the buffer is still null and EMPTY is stored.
                    return RemoveEvvoVanTemplateRequest(
                        templateId,
                        unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                    )
                }

                override fun encode(writer: com.squareup.wire.ProtoWriter, value: RemoveEvvoVanTemplateRequest) {
                    // An empty id is still written, as a key byte and a zero length byte, because
                    // encodeWithTag skips only a null value.
                    com.squareup.wire.ProtoAdapter.STRING.encodeWithTag(writer, 1, value.templateId)
                    writer.writeBytes(value.unknownFields)
                }

                override fun encodedSize(value: RemoveEvvoVanTemplateRequest): Int {
                    // For templateId "t-42" the field costs 1 key byte, 1 length byte and 4
                    // characters, so 6 bytes, plus unknownFields.size.
                    return com.squareup.wire.ProtoAdapter.STRING.encodedSizeWithTag(1, value.templateId) + value.unknownFields.size
                }
            }
    }
}
