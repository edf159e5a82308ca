/*
 * Defines a protobuf message holding a list of PromoAd values at tag 1, plus its ADAPTER. Encoding
 * hands the list to PromoAd.ADAPTER.asRepeated(), which writes each element as its own
 * length-delimited tag-1 entry. Decoding collects those entries back in stream order and keeps
 * unknown tags as raw bytes.
 */
package app.promo

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

class PromoAdResponse(
    val promo_ads: List<PromoAd> = emptyList(),
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<PromoAdResponse, Nothing>(ADAPTER, unknownFields) {
    /**
     * Has no builder; this throws AssertionError.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PromoAdResponse) return false
        // List equality is ordered, so the same ads in a different order do not compare equal.
        return promo_ads == other.promo_ads &&
                unknownFields == other.unknownFields
    }

    override fun hashCode(): Int {
        var result = promo_ads.hashCode()
        result = 31 * result + unknownFields.hashCode()
        return result
    }

    override fun toString(): String {
        return "PromoAdResponse(promo_ads=$promo_ads, unknownFields=$unknownFields)"
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<PromoAdResponse> = object : ProtoAdapter<PromoAdResponse>(
            FieldEncoding.LENGTH_DELIMITED,
            PromoAdResponse::class.java
        ) {
            // Sums, for each ad, a key byte, a length prefix and that ad's own encodedSize; an
            // empty list adds 0.
            override fun encodedSize(value: PromoAdResponse): Int =
                PromoAd.ADAPTER.asRepeated().encodedSizeWithTag(1, value.promo_ads) +
                    value.unknownFields.size

            override fun encode(
                writer: ProtoWriter,
                value: PromoAdResponse
            ) {
                // An empty list writes nothing for tag 1, and it decodes back as an empty list.
                PromoAd.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.promo_ads)
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): PromoAdResponse {
                var promo_ads: MutableList<PromoAd> = mutableListOf()
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                val token = reader.beginMessage()
                while (true) {
                    when (val tag = reader.nextTag()) {
                        -1 -> break
                        // Each tag-1 entry is decoded as a full nested PromoAd and appended, so
                        // repeats accumulate rather than replace.
                        1 -> promo_ads.add(PromoAd.ADAPTER.decode(reader))
                        else -> {
                            // Unknown tags are copied into the unknown fields
                            if (unknownFieldsBuffer == null) {
                                // Set up only when an unknown tag appears; otherwise unknownFields
                                // is ByteString.EMPTY.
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
                reader.endMessage(token)
                return PromoAdResponse(promo_ads, unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY)
            }
        }
    }
}
