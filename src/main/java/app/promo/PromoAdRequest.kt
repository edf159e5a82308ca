/*
 * Defines a protobuf message with two int32 fields, page at tag 1 and page_size at tag 2, and its
 * ADAPTER for the binary wire format. Encode writes both tags and then the kept unknown bytes.
 * Decode fills the two ints from the stream and copies any other tag into unknownFields.
 */
package app.promo

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

class PromoAdRequest(
    val page: Int = 0,
    val page_size: Int = 0,
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<PromoAdRequest, Nothing>(ADAPTER, unknownFields) {
    /**
     * No builder exists; this throws AssertionError, so instances are built with the constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PromoAdRequest) return false
        return page == other.page &&
                page_size == other.page_size &&
                unknownFields == other.unknownFields
    }

    /**
     * Combines page, page_size and unknownFields with multiplier 31, consistent with equals.
     */
    override fun hashCode(): Int {
        var result = page.hashCode()
        result = 31 * result + page_size.hashCode()
        result = 31 * result + unknownFields.hashCode()
        return result
    }

    override fun toString(): String {
        return "PromoAdRequest(page=$page, page_size=$page_size, unknownFields=$unknownFields)"
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<PromoAdRequest> = object : ProtoAdapter<PromoAdRequest>(
            FieldEncoding.LENGTH_DELIMITED,
            PromoAdRequest::class.java
        ) {
            // Each int32 costs one key byte plus its varint, so page = 3 and page_size = 20 give 2
            // + 2 = 4 bytes. A negative int32 takes 10 value bytes, so page = -1 costs 11.
            override fun encodedSize(value: PromoAdRequest): Int =
                ProtoAdapter.INT32.encodedSizeWithTag(1, value.page) +
                    ProtoAdapter.INT32.encodedSizeWithTag(2, value.page_size) +
                    value.unknownFields.size

            override fun encode(
                writer: ProtoWriter,
                value: PromoAdRequest
            ) {
                // Both ints are written even when 0, since encodeWithTag only skips null.
                ProtoAdapter.INT32.encodeWithTag(writer, 1, value.page)
                ProtoAdapter.INT32.encodeWithTag(writer, 2, value.page_size)
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): PromoAdRequest {
                var page: Int = 0
                var page_size: Int = 0
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                val token = reader.beginMessage()
                while (true) {
                    when (val tag = reader.nextTag()) {
                        -1 -> break
                        // A repeated tag overwrites the earlier value, so the last occurrence
                        // wins.
                        1 -> page = ProtoAdapter.INT32.decode(reader)
                        2 -> page_size = ProtoAdapter.INT32.decode(reader)
                        else -> {
                            // Unknown tags are copied into the unknown fields
                            if (unknownFieldsBuffer == null) {
                                // Created lazily on the first unknown tag; with none,
                                // unknownFields stays ByteString.EMPTY.
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                            }
                            val fieldEncoding = reader.peekFieldEncoding()!!
                            val protoAdapter = fieldEncoding.rawProtoAdapter()
                            val fieldValue = protoAdapter.decode(reader)
                            (protoAdapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, tag, fieldValue)
                        }
                    }
                }
                // Closes the message opened by beginMessage with the matching token, after the
                // loop has reached the -1 end marker.
                reader.endMessage(token)
                return PromoAdRequest(page, page_size, unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY)
            }
        }
    }
}
