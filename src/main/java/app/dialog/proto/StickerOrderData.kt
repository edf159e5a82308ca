/*
 * Defines a protobuf message that holds a sticker string and a StickerType enum, along with the
 * enum itself, both serialised through the Wire runtime. StickerOrderData.ADAPTER writes sticker
 * as tag 1 and type as tag 2, and hands the enum to StickerType.ADAPTER, which writes the enum's
 * numeric value as a varint. On decode, StickerType.fromValue turns each number back into a
 * constant, and fields with unknown tags are kept in unknownFields for re-encoding.
 */
package app.dialog.proto

import com.squareup.wire.EnumAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.WireEnum
import okio.Buffer
import okio.ByteString

class StickerOrderData(
    val sticker: String = "",
    val type: StickerType = StickerType.SINGLE,
    val unknownFields: ByteString = ByteString.EMPTY,
) : Message<StickerOrderData, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StickerOrderData) return false
        return sticker == other.sticker &&
            type == other.type &&
            unknownFields == other.unknownFields
    }

    override fun hashCode(): Int {
        var result = sticker.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + unknownFields.hashCode()
        return result
    }

    override fun toString(): String = "StickerOrderData(sticker=$sticker, type=$type, unknownFields=$unknownFields)"

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<StickerOrderData> = object : ProtoAdapter<StickerOrderData>(
            FieldEncoding.LENGTH_DELIMITED,
            StickerOrderData::class.java,
        ) {
            override fun encodedSize(value: StickerOrderData): Int = 0 +
                    ProtoAdapter.STRING.encodedSizeWithTag(1, value.sticker) +
                    StickerType.ADAPTER.encodedSizeWithTag(2, value.type) +
                    value.unknownFields.size

            override fun encode(writer: ProtoWriter, value: StickerOrderData) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.sticker)
                StickerType.ADAPTER.encodeWithTag(writer, 2, value.type)
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): StickerOrderData {
                val token = reader.beginMessage()
                var sticker = ""
                // SINGLE, whose value is 0, is the default when tag 2 is missing, which matches
                // the constructor.
                var type = StickerType.SINGLE
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                while (true) {
                    when (val tag = reader.nextTag()) {
                        -1 -> {
                            reader.endMessage(token)
                            return StickerOrderData(
                                sticker = sticker,
                                type = type,
                                unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY,
                            )
                        }
                        1 -> sticker = ProtoAdapter.STRING.decode(reader)
                        // The enum is read through StickerType.ADAPTER, so an unlisted number
                        // becomes UNRECOGNIZED rather than going into unknownFields.
                        2 -> type = StickerType.ADAPTER.decode(reader)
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

    /**
     * Each constant carries its wire number in value, which getValue exposes to Wire. UNRECOGNIZED
     * holds -1 and receives every number that is not listed.
     */
    enum class StickerType(@get:JvmName("value") val value: Int) : WireEnum {
        UNRECOGNIZED(-1),
        SINGLE(0),
        DOUBLE(1),
        ;
        override fun getValue() = value

        companion object {
            @JvmField
            val ADAPTER: ProtoAdapter<StickerType> = object : EnumAdapter<StickerType>(
                StickerType::class.java,
            ) {
                // Because fromValue never returns null, this adapter never reports an unknown
                // constant, and unknown numbers arrive as UNRECOGNIZED instead.
                override fun fromValue(value: Int): StickerType? = StickerType.fromValue(value)
            }

            @JvmStatic
            fun fromValue(value: Int): StickerType = when (value) {
                0 -> SINGLE
                1 -> DOUBLE
                else -> UNRECOGNIZED
            }
        }
    }
}
