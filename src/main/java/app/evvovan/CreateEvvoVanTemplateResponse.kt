/*
 * Wraps an optional EvvoVanTemplate returned after a create request and converts it to and from
 * protobuf bytes with Wire. The companion ADAPTER hands tag 1 to EvvoVanTemplate.ADAPTER, so the
 * nested template is read and written by that type's own adapter. Any other tag is kept as raw
 * bytes in unknownFields. Encoding writes the template first and the unknown bytes last, and
 * encodedSize adds the same two parts.
 */
package app.evvovan

import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

/**
 * template stays null when tag 1 never appears in the input.
 */
class CreateEvvoVanTemplateResponse(
    val template: EvvoVanTemplate? = null,
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<CreateEvvoVanTemplateResponse, Nothing>(ADAPTER, unknownFields) {
    /**
     * No builder type exists, so every call throws.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    /**
     * Equality rests on the template's own equals and on the raw unknown bytes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is CreateEvvoVanTemplateResponse &&
            template == other.template &&
            unknownFields == other.unknownFields
    }

    override fun hashCode(): Int {
        // A null template starts the hash at 0 before the unknownFields step.
        var result = template?.hashCode() ?: 0
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    override fun toString(): String {
        return "CreateEvvoVanTemplateResponse(template=$template, unknownFields=$unknownFields)"
    }

    companion object {
        @JvmField
        val ADAPTER: com.squareup.wire.ProtoAdapter<CreateEvvoVanTemplateResponse> =
            object : com.squareup.wire.ProtoAdapter<CreateEvvoVanTemplateResponse>(
                com.squareup.wire.FieldEncoding.LENGTH_DELIMITED,
                CreateEvvoVanTemplateResponse::class.java
            ) {
                override fun decode(reader: com.squareup.wire.ProtoReader): CreateEvvoVanTemplateResponse {
                    var template: EvvoVanTemplate? = null
                    // The token must reach endMessage once the loop has consumed every tag.
                    val token = reader.beginMessage()
                    var unknownFieldsBuffer: Buffer? = null
                    var unknownFieldsWriter: ProtoWriter? = null
                    while (true) {
                        val tag = reader.nextTag()
                        if (tag == -1) break
                        when (tag) {
                            // The nested adapter reads only this field's bytes. If tag 1 appears
                            // more than once, the later template replaces the earlier one rather
                            // than being merged with it.
                            1 -> template = EvvoVanTemplate.ADAPTER.decode(reader)
                            else -> {
                                // Unrecognised fields are copied so they survive re-encoding.
                                if (unknownFieldsBuffer == null) {
                                    // The buffer is created only when the first unknown tag
                                    // arrives.
                                    unknownFieldsBuffer = Buffer()
                                    unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer!!)
                                }
                                val fieldEncoding =
                                    reader.peekFieldEncoding()!!
                                // The raw adapter reads the value by wire type alone, and the next
                                // call writes it back under the same tag.
                                val protoAdapter = fieldEncoding.rawProtoAdapter() as ProtoAdapter<Any>
                                protoAdapter.encodeWithTag(
                                    unknownFieldsWriter!!, tag, protoAdapter.decode(reader)
                                )
                            }
                        }
                    }
                    reader.endMessage(token)
                    // With no unknown tags, the buffer is still null and EMPTY is stored.
                    return CreateEvvoVanTemplateResponse(
                        template,
                        unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                    )
                }

                override fun encode(writer: com.squareup.wire.ProtoWriter, value: CreateEvvoVanTemplateResponse) {
                    // A null template writes nothing for tag 1, so an empty response encodes to
                    // just its unknown bytes.
                    EvvoVanTemplate.ADAPTER.encodeWithTag(writer, 1, value.template)
                    writer.writeBytes(value.unknownFields)
                }

                override fun encodedSize(value: CreateEvvoVanTemplateResponse): Int {
                    // The nested size counts 0 when template is null, which matches encode writing
                    // nothing in that case.
                    return EvvoVanTemplate.ADAPTER.encodedSizeWithTag(1, value.template) + value.unknownFields.size
                }
            }
    }
}
