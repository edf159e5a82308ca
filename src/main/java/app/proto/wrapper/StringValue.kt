/*
 * Holds one string in field 1 together with any unrecognised bytes read alongside it, and is
 * serialised through the ADAPTER in its companion. decode fills value and gathers unknown tags;
 * encode writes the field and then appends those bytes unchanged. equals and hashCode cover both
 * properties.
 */
package app.proto.wrapper

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

class StringValue(
    val value: String = "",
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<StringValue, Nothing>(ADAPTER, unknownFields) {
    // This message has no builder.
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is StringValue) return false
        return value == other.value && unknownFields == other.unknownFields
    }

    override fun hashCode(): Int {
        var result = value.hashCode()
        result = result * 31 + unknownFields.hashCode()
        return result
    }

    override fun toString(): String =
        "StringValue(value=$value, unknownFields=$unknownFields)"

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<StringValue> = object : ProtoAdapter<StringValue>(
            FieldEncoding.LENGTH_DELIMITED,
            StringValue::class.java
        ) {
            // The size is the tagged string field plus the raw unknown bytes, which matches what
            // encode writes.
            override fun encodedSize(value: StringValue): Int =
                ProtoAdapter.STRING.encodedSizeWithTag(1, value.value) + value.unknownFields.size

            override fun encode(
                writer: ProtoWriter,
                value: StringValue
            ) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.value)
                // Unknown fields are written back as they are, so bytes for tags this class does
                // not know survive a decode and encode round trip.
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): StringValue {
                // Stays empty when tag 1 is absent; if tag 1 appears more than once, the last
                // value wins.
                var value: String =
                    ""
                // forEachTag returns the bytes of every tag that the lambda marks as UNKNOWN_TAG.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> value = ProtoAdapter.STRING.decode(reader)
                        else -> TagHandler.UNKNOWN_TAG
                    }
                }
                return StringValue(value, unknownFields)
            }

            // Keeps the string but drops the unknown bytes.
            override fun redact(value: StringValue): StringValue = StringValue(
                value = value.value,
                unknownFields = ByteString.EMPTY
            )
        }
    }
}
