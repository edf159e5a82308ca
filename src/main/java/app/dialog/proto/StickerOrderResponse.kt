/*
 * Carries an ordered list of StickerOrderData entries as repeated field 1 of a protobuf message,
 * using the Wire runtime. Encoding hands the list to a repeated form of StickerOrderData.ADAPTER,
 * which writes each entry as its own tag-1 record. Decoding calls that element adapter once per
 * tag-1 record and appends the result. Unrecognised tags are kept in unknownFields and written
 * after the list.
 */
package app.dialog.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

class StickerOrderResponse(
    val stickers: List<StickerOrderData> = emptyList(),
    val unknownFields: ByteString = ByteString.EMPTY,
) : Message<StickerOrderResponse, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StickerOrderResponse) return false
        // List equality is checked element by element and depends on order, so the same stickers
        // in a different order make unequal responses.
        return stickers == other.stickers && unknownFields == other.unknownFields
    }

    override fun hashCode(): Int {
        var result = stickers.hashCode()
        result = 31 * result + unknownFields.hashCode()
        return result
    }

    override fun toString(): String = "StickerOrderResponse(stickers=$stickers, unknownFields=$unknownFields)"

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<StickerOrderResponse> = object : ProtoAdapter<StickerOrderResponse>(
            FieldEncoding.LENGTH_DELIMITED,
            StickerOrderResponse::class.java,
        ) {
            // Each entry adds its own tag and length prefix. Two entries whose bodies are 4 bytes
            // each give 2 × (1 + 1 + 4) = 12 bytes, and an empty list adds nothing.
            override fun encodedSize(value: StickerOrderResponse): Int = 0 +
                    StickerOrderData.ADAPTER.asRepeated().encodedSizeWithTag(1, value.stickers) +
                    value.unknownFields.size

            override fun encode(writer: ProtoWriter, value: StickerOrderResponse) {
                StickerOrderData.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.stickers)
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): StickerOrderResponse {
                // The list is filled while reading and passed to the constructor as it is, so
                // input with no tag-1 records yields an empty list.
                val stickers = mutableListOf<StickerOrderData>()
                val token = reader.beginMessage()
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                while (true) {
                    when (val tag = reader.nextTag()) {
                        -1 -> {
                            reader.endMessage(token)
                            return StickerOrderResponse(
                                stickers = stickers,
                                unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY,
                            )
                        }
                        // Repeated records accumulate here instead of replacing one another, and
                        // they keep their wire order.
                        1 -> stickers += StickerOrderData.ADAPTER.decode(reader)
                        else -> {
                            if (unknownFieldsBuffer == null) {
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                            }
                            val fieldEncoding = reader.peekFieldEncoding()!!
                            val value = fieldEncoding.rawProtoAdapter().decode(reader)
                            (fieldEncoding.rawProtoAdapter() as ProtoAdapter<Any>)
                                .encodeWithTag(unknownFieldsWriter!!, tag, value)
                        }
                    }
                }
            }
        }
    }
}
