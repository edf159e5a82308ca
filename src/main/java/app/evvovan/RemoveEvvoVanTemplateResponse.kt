/*
 * Represents a remove response with no known fields: any bytes received are kept as unknownFields
 * and written back unchanged. The companion ADAPTER's decode sends every tag to the unknown-field
 * branch, and encode and encodedSize deal only with those raw bytes.
 */
package app.evvovan

import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

/**
 * unknownFields is the only property, so an instance built with the default carries no data.
 */
class RemoveEvvoVanTemplateResponse(
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<RemoveEvvoVanTemplateResponse, Nothing>(ADAPTER, unknownFields) {
    /**
     * There is no builder type, so every call throws.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    /**
     * Two responses are equal only when their raw unknown bytes are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is RemoveEvvoVanTemplateResponse &&
            unknownFields == other.unknownFields
    }

    override fun hashCode(): Int {
        // The hash is simply that of unknownFields, which matches equals.
        var result = unknownFields.hashCode()
        return result
    }

    override fun toString(): String {
        return "RemoveEvvoVanTemplateResponse(unknownFields=$unknownFields)"
    }

    companion object {
        @JvmField
        val ADAPTER: com.squareup.wire.ProtoAdapter<RemoveEvvoVanTemplateResponse> =
            object : com.squareup.wire.ProtoAdapter<RemoveEvvoVanTemplateResponse>(
                com.squareup.wire.FieldEncoding.LENGTH_DELIMITED,
                RemoveEvvoVanTemplateResponse::class.java
            ) {
                override fun decode(reader: com.squareup.wire.ProtoReader): RemoveEvvoVanTemplateResponse {
                    // The token pairs with endMessage below and marks where this message's bytes
                    // end.
                    val token = reader.beginMessage()
                    var unknownFieldsBuffer: Buffer? = null
                    var unknownFieldsWriter: ProtoWriter? = null
                    while (true) {
                        val tag = reader.nextTag()
                        if (tag == -1) break
                        // The when has only an else branch, so every tag, whatever its number, is
                        // copied into the buffer.
                        when (tag) {
                            else -> {
                                // Unrecognised fields are copied so they survive re-encoding.
                                if (unknownFieldsBuffer == null) {
                                    // The buffer exists only if at least one tag was read.
                                    unknownFieldsBuffer = Buffer()
                                    unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer!!)
                                }
                                val fieldEncoding =
                                    reader.peekFieldEncoding()!!
                                // Each field's value is read by its wire type alone and then
                                // written back under its original tag.
                                val protoAdapter = fieldEncoding.rawProtoAdapter() as ProtoAdapter<Any>
                                protoAdapter.encodeWithTag(
                                    unknownFieldsWriter!!, tag, protoAdapter.decode(reader)
                                )
                            }
                        }
                    }
                    reader.endMessage(token)
                    // Input with no fields leaves the buffer null, so EMPTY is stored, and that
                    // instance encodes to zero bytes.
                    return RemoveEvvoVanTemplateResponse(
                        unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                    )
                }

                override fun encode(writer: com.squareup.wire.ProtoWriter, value: RemoveEvvoVanTemplateResponse) {
                    // The bytes are written exactly as decode collected them, with their own tags
                    // already inside.
                    writer.writeBytes(value.unknownFields)
                }

                override fun encodedSize(value: RemoveEvvoVanTemplateResponse): Int {
                    // The size is the raw byte count, which is exactly what encode writes.
                    return value.unknownFields.size
                }
            }
    }
}
