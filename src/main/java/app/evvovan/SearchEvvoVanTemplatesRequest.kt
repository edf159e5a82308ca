/*
 * Carries an optional hash used to search for templates and converts it to and from protobuf bytes
 * with Wire. The companion ADAPTER reads tag 1 as bytes and keeps every other tag as raw bytes in
 * unknownFields. encode writes the hash and then those bytes, and encodedSize adds the same two
 * parts.
 */
package app.evvovan

import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

/**
 * hash stays null when tag 1 is absent from the input, which is different from a present but empty
 * byte string.
 */
class SearchEvvoVanTemplatesRequest(
    val hash: ByteString? = null,
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<SearchEvvoVanTemplatesRequest, Nothing>(ADAPTER, unknownFields) {
    /**
     * There is no builder type, so every call throws.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    /**
     * ByteString equality compares content, so two requests holding equal hash bytes in different
     * objects are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is SearchEvvoVanTemplatesRequest &&
            hash == other.hash &&
            unknownFields == other.unknownFields
    }

    override fun hashCode(): Int {
        // A null hash starts the hash code at 0.
        var result = hash?.hashCode() ?: 0
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    override fun toString(): String {
        return "SearchEvvoVanTemplatesRequest(hash=$hash, unknownFields=$unknownFields)"
    }

    companion object {
        @JvmField
        val ADAPTER: com.squareup.wire.ProtoAdapter<SearchEvvoVanTemplatesRequest> =
            object : com.squareup.wire.ProtoAdapter<SearchEvvoVanTemplatesRequest>(
                com.squareup.wire.FieldEncoding.LENGTH_DELIMITED,
                SearchEvvoVanTemplatesRequest::class.java
            ) {
                override fun decode(reader: com.squareup.wire.ProtoReader): SearchEvvoVanTemplatesRequest {
                    var hash: ByteString? = null
                    // The token must be passed to endMessage once the loop ends.
                    val token = reader.beginMessage()
                    var unknownFieldsBuffer: Buffer? = null
                    var unknownFieldsWriter: ProtoWriter? = null
                    while (true) {
                        val tag = reader.nextTag()
                        if (tag == -1) break
                        when (tag) {
                            // A repeated tag 1 replaces the earlier value, so the last hash wins.
                            1 -> hash = com.squareup.wire.ProtoAdapter.BYTES.decode(reader)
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
                                // The raw adapter reads the unknown value by wire type, and the
                                // next call writes it back under the same tag.
                                val protoAdapter = fieldEncoding.rawProtoAdapter() as ProtoAdapter<Any>
                                protoAdapter.encodeWithTag(
                                    unknownFieldsWriter!!, tag, protoAdapter.decode(reader)
                                )
                            }
                        }
                    }
                    reader.endMessage(token)
                    // With no unknown tags, EMPTY is stored instead of a drained buffer.
                    return SearchEvvoVanTemplatesRequest(
                        hash,
                        unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                    )
                }

                override fun encode(writer: com.squareup.wire.ProtoWriter, value: SearchEvvoVanTemplatesRequest) {
                    // A null hash writes nothing, while an empty non-null hash still writes a key
                    // and a zero length.
                    com.squareup.wire.ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.hash)
                    writer.writeBytes(value.unknownFields)
                }

                override fun encodedSize(value: SearchEvvoVanTemplatesRequest): Int {
                    // For a 32-byte hash this is 1 key byte, 1 length byte and 32 data bytes, so
                    // 34, plus the raw unknown byte count.
                    return com.squareup.wire.ProtoAdapter.BYTES.encodedSizeWithTag(1, value.hash) +
                            value.unknownFields.size
                }
            }
    }
}
