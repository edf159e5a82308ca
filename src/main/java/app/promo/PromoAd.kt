/*
 * Defines an immutable protobuf message of two strings, two optional StringValue wrappers and four
 * int32 fields, together with the ADAPTER that sizes, writes and reads it in the binary wire
 * format. Encoding walks fields 1 to 8 in order and then appends the stored unknown bytes.
 * Decoding reads tags until the message ends and rebuilds an instance through the constructor.
 * Tags the decoder does not recognize are kept in unknownFields, so a decode followed by an encode
 * carries them through. Equality and hashing cover every property, unknownFields included.
 */
package app.promo

import app.proto.wrapper.StringValue
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

/**
 * Defaults match protobuf zero values; the two StringValue fields are nullable, so an absent
 * wrapper can be told apart from one holding an empty string.
 */
class PromoAd(
    val id: String = "",
    val title: String = "",
    val image_uri: StringValue? = null,
    val begin_date: Int = 0,
    val end_date: Int = 0,
    val see_more_uri: StringValue? = null,
    val text_color: Int = 0,
    val background_color: Int = 0,
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<PromoAd, Nothing>(ADAPTER, unknownFields) {
    /**
     * The builder type is Nothing, so no builder exists; this throws AssertionError, and new
     * values come only from the constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PromoAd) return false
        return id == other.id &&
                title == other.title &&
                image_uri == other.image_uri &&
                begin_date == other.begin_date &&
                end_date == other.end_date &&
                see_more_uri == other.see_more_uri &&
                text_color == other.text_color &&
                background_color == other.background_color &&
                unknownFields == other.unknownFields
    }

    /**
     * Folds each property in declaration order with multiplier 31, using 0 for a null wrapper, so
     * objects equal under equals hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + (image_uri?.hashCode() ?: 0)
        result = 31 * result + begin_date.hashCode()
        result = 31 * result + end_date.hashCode()
        result = 31 * result + (see_more_uri?.hashCode() ?: 0)
        result = 31 * result + text_color.hashCode()
        result = 31 * result + background_color.hashCode()
        result = 31 * result + unknownFields.hashCode()
        return result
    }

    override fun toString(): String {
        return "PromoAd(id=$id, title=$title, image_uri=$image_uri, begin_date=$begin_date, end_date=$end_date, see_more_uri=$see_more_uri, text_color=$text_color, background_color=$background_color, unknownFields=$unknownFields)"
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<PromoAd> = object : ProtoAdapter<PromoAd>(
            FieldEncoding.LENGTH_DELIMITED,
            PromoAd::class.java
        ) {
            // Must add up to exactly the bytes encode writes, because a nested PromoAd, as in
            // PromoAdResponse, is prefixed with this length. Null wrappers add 0, and each other
            // field adds a key byte plus its payload: id = "ab" gives 1 + 1 length byte + 2 = 4.
            override fun encodedSize(value: PromoAd): Int =
                ProtoAdapter.STRING.encodedSizeWithTag(1, value.id) +
                    ProtoAdapter.STRING.encodedSizeWithTag(2, value.title) +
                    StringValue.ADAPTER.encodedSizeWithTag(3, value.image_uri) +
                    ProtoAdapter.INT32.encodedSizeWithTag(4, value.begin_date) +
                    ProtoAdapter.INT32.encodedSizeWithTag(5, value.end_date) +
                    StringValue.ADAPTER.encodedSizeWithTag(6, value.see_more_uri) +
                    ProtoAdapter.INT32.encodedSizeWithTag(7, value.text_color) +
                    ProtoAdapter.INT32.encodedSizeWithTag(8, value.background_color) +
                    value.unknownFields.size

            override fun encode(
                writer: ProtoWriter,
                value: PromoAd
            ) {
                // encodeWithTag skips only null, so an empty id or a zero int is still written;
                // the wrappers at tags 3 and 6 are the only fields that can be left out.
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.title)
                StringValue.ADAPTER.encodeWithTag(writer, 3, value.image_uri)
                ProtoAdapter.INT32.encodeWithTag(writer, 4, value.begin_date)
                ProtoAdapter.INT32.encodeWithTag(writer, 5, value.end_date)
                StringValue.ADAPTER.encodeWithTag(writer, 6, value.see_more_uri)
                ProtoAdapter.INT32.encodeWithTag(writer, 7, value.text_color)
                ProtoAdapter.INT32.encodeWithTag(writer, 8, value.background_color)
                // Unknown fields go last as bytes that already carry their own tags, so they need
                // no key here.
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): PromoAd {
                var id: String = ""
                var title: String = ""
                var image_uri: StringValue? = null
                var begin_date: Int = 0
                var end_date: Int = 0
                var see_more_uri: StringValue? = null
                var text_color: Int = 0
                var background_color: Int = 0
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                // The token from beginMessage must be handed back to endMessage after the loop;
                // nextTag returns -1 once this message's bytes are used up.
                val token = reader.beginMessage()
                while (true) {
                    when (val tag = reader.nextTag()) {
                        -1 -> break
                        // A tag seen more than once is not merged: each later value replaces the
                        // earlier one, the StringValue wrappers included.
                        1 -> id = ProtoAdapter.STRING.decode(reader)
                        2 -> title = ProtoAdapter.STRING.decode(reader)
                        3 -> image_uri = StringValue.ADAPTER.decode(reader)
                        4 -> begin_date = ProtoAdapter.INT32.decode(reader)
                        5 -> end_date = ProtoAdapter.INT32.decode(reader)
                        6 -> see_more_uri = StringValue.ADAPTER.decode(reader)
                        7 -> text_color = ProtoAdapter.INT32.decode(reader)
                        8 -> background_color = ProtoAdapter.INT32.decode(reader)
                        else -> {
                            // Unknown tags are copied into the unknown fields
                            if (unknownFieldsBuffer == null) {
                                // Buffer and writer are created only on the first unknown tag, so
                                // a message with none ends up with ByteString.EMPTY.
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                            }
                            // The wire type of the pending field picks a raw adapter that decodes
                            // its value, which is then re-encoded under the same tag into the
                            // buffer.
                            val fieldEncoding = reader.peekFieldEncoding()!!
                            val protoAdapter = fieldEncoding.rawProtoAdapter()
                            val fieldValue = protoAdapter.decode(reader)
                            (protoAdapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, tag, fieldValue)
                        }
                    }
                }
                reader.endMessage(token)
                return PromoAd(
                    id,
                    title,
                    image_uri,
                    begin_date,
                    end_date,
                    see_more_uri,
                    text_color,
                    background_color,
                    unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                )
            }
        }
    }
}
