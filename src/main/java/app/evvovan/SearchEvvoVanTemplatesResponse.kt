/*
 * Carries the list of templates found by a search and converts it to and from protobuf bytes with
 * Wire. Tag 1 is repeated: decode appends one EvvoVanTemplate per occurrence through that type's
 * adapter, and encode writes each element back under tag 1. Any other tag is kept raw in
 * unknownFields and written after the list. encodedSize sums the same parts.
 */
package app.evvovan

import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

/**
 * templates defaults to an empty list. decode hands over the mutable list it filled, seen here as
 * a read-only List.
 */
class SearchEvvoVanTemplatesResponse(
    val templates: List<EvvoVanTemplate> = emptyList(),
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<SearchEvvoVanTemplatesResponse, Nothing>(ADAPTER, unknownFields) {
    /**
     * There is no builder type, so every call throws.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // List equality compares element by element in order, using EvvoVanTemplate's equals, so
        // the same templates in another order are not equal.
        return other is SearchEvvoVanTemplatesResponse &&
            templates == other.templates &&
            unknownFields == other.unknownFields
    }

    override fun hashCode(): Int {
        // The list's hash depends on element order, which keeps it consistent with equals.
        var result = templates.hashCode()
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    override fun toString(): String {
        return "SearchEvvoVanTemplatesResponse(templates=$templates, unknownFields=$unknownFields)"
    }

    companion object {
        @JvmField
        val ADAPTER: com.squareup.wire.ProtoAdapter<SearchEvvoVanTemplatesResponse> =
            object : com.squareup.wire.ProtoAdapter<SearchEvvoVanTemplatesResponse>(
                com.squareup.wire.FieldEncoding.LENGTH_DELIMITED,
                SearchEvvoVanTemplatesResponse::class.java
            ) {
                override fun decode(reader: com.squareup.wire.ProtoReader): SearchEvvoVanTemplatesResponse {
                    // The list starts empty, so input with no tag 1 yields an empty list, not
                    // null.
                    val templates: MutableList<EvvoVanTemplate> = mutableListOf()
                    // The token must be passed to endMessage after the loop.
                    val token = reader.beginMessage()
                    var unknownFieldsBuffer: Buffer? = null
                    var unknownFieldsWriter: ProtoWriter? = null
                    while (true) {
                        val tag = reader.nextTag()
                        if (tag == -1) break
                        when (tag) {
                            // Each occurrence of tag 1 adds one element, so the wire order becomes
                            // the list order.
                            1 -> templates.add(EvvoVanTemplate.ADAPTER.decode(reader))
                            else -> {
                                // Unrecognised fields are copied so they survive re-encoding.
                                if (unknownFieldsBuffer == null) {
                                    // The buffer is created only on the first unknown tag.
                                    unknownFieldsBuffer = Buffer()
                                    unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer!!)
                                }
                                val fieldEncoding =
                                    reader.peekFieldEncoding()!!
                                // The raw adapter reads an unknown value by its wire type alone,
                                // so fields of any type can be copied.
                                val protoAdapter = fieldEncoding.rawProtoAdapter() as ProtoAdapter<Any>
                                protoAdapter.encodeWithTag(
                                    unknownFieldsWriter!!, tag, protoAdapter.decode(reader)
                                )
                            }
                        }
                    }
                    reader.endMessage(token)
                    // Unknown bytes come from draining the buffer, or are EMPTY if no unknown tag
                    // was seen.
                    return SearchEvvoVanTemplatesResponse(
                        templates,
                        unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                    )
                }

                override fun encode(writer: com.squareup.wire.ProtoWriter, value: SearchEvvoVanTemplatesResponse) {
                    // asRepeated writes each template as its own tag 1 field, in list order, and
                    // an empty list writes nothing.
                    EvvoVanTemplate.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.templates)
                    writer.writeBytes(value.unknownFields)
                }

                override fun encodedSize(value: SearchEvvoVanTemplatesResponse): Int {
                    // For example, two templates of 10 and 20 encoded bytes cost (1+1+10) +
                    // (1+1+20) = 34 bytes, each with a key byte and a length byte, plus
                    // unknownFields.size.
                    return EvvoVanTemplate.ADAPTER.asRepeated().encodedSizeWithTag(1, value.templates) +
                            value.unknownFields.size
                }
            }
    }
}
