/*
 * Wraps a list of templates as a Wire protobuf message. Each occurrence of tag 1 is decoded by
 * EvvoVanTemplate.ADAPTER and appended, so the list keeps wire order and can hold duplicates.
 * Other tags are kept as unknownFields. encode writes every template under tag 1 and then the
 * saved bytes. equals and hashCode use the list and unknownFields.
 */
package app.evvovan

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

/**
 * List of world building templates
 */
class EvvoVanTemplatesResponse(
    val templates: List<EvvoVanTemplate> = emptyList(),
    val unknownFields: ByteString = ByteString.EMPTY,
) : Message<EvvoVanTemplatesResponse, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()
    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<EvvoVanTemplatesResponse> = object : ProtoAdapter<EvvoVanTemplatesResponse>(
            FieldEncoding.LENGTH_DELIMITED,
            EvvoVanTemplatesResponse::class.java
        ) {
            override fun decode(reader: ProtoReader): EvvoVanTemplatesResponse {
                // If no tag 1 appears, this list stays empty and the response holds no templates.
                var templates: MutableList<EvvoVanTemplate> = mutableListOf()
                val token = reader.beginMessage()
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                while (true) {
                    val field = reader.nextTag()
                    if (field == -1) break
                    when (field) {
                        // Each tag-1 entry is one length-delimited template. Its nested decode
                        // reads only that template's bytes before the loop continues.
                        1 -> templates.add(EvvoVanTemplate.ADAPTER.decode(reader))
                        else -> {
                            // Keep fields this message doesn't know as unknown fields
                            if (unknownFieldsBuffer == null) {
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                            }
                            val fieldEncoding = reader.peekFieldEncoding()!!
                            val adapter = fieldEncoding.rawProtoAdapter()
                            val fieldValue = adapter.decode(reader)
                            (adapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, field, fieldValue)
                        }
                    }
                }
                reader.endMessage(token)
                return EvvoVanTemplatesResponse(
                    templates = templates,
                    unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                )
            }

            override fun encode(writer: ProtoWriter, value: EvvoVanTemplatesResponse) {
                // asRepeated writes each element separately under tag 1, each with its own length
                // prefix. An empty list writes nothing.
                EvvoVanTemplate.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.templates)
                writer.writeBytes(value.unknownFields)
            }

            override fun encodedSize(value: EvvoVanTemplatesResponse): Int {
                var size: Int = 0
                // Each element adds a tag byte, a length varint and its own encodedSize. For
                // example, two templates of 20 bytes each give 2 × (1 + 1 + 20) = 44.
                size += EvvoVanTemplate.ADAPTER.asRepeated().encodedSizeWithTag(1, value.templates)
                size += value.unknownFields.size
                return size
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EvvoVanTemplatesResponse) return false
        if (templates != other.templates) return false
        if (unknownFields != other.unknownFields) return false
        return true
    }

    override fun hashCode(): Int {
        var result = templates.hashCode()
        result = 31 * result + unknownFields.hashCode()
        return result
    }

    override fun toString(): String {
        return "EvvoVanTemplatesResponse(templates=$templates, unknownFields=$unknownFields)"
    }
}
