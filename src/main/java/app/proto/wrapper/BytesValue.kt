/*
 * Wraps one optional byte string as a protobuf message with field 1, and ADAPTER converts it to
 * and from bytes. A null value stands for a field that was never read. Decode keeps the last field
 * 1 seen and copies every other field into unknownFields, which encode appends after field 1.
 */
package app.proto.wrapper

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

/**
 * Wrapper message for bytes.
 */
class BytesValue(
    value: ByteString? = null,
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<BytesValue, Nothing>(ADAPTER, unknownFields) {
    /**
     * Calling it always throws AssertionError, because this message has no builder.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    /**
     * The bytes value.
     */
    val value: ByteString? = value

    override fun equals(other: Any?): Boolean = when {
        other === this -> true
        other is BytesValue -> value == other.value && unknownFields == other.unknownFields
        else -> false
    }

    /**
     * A null value counts as 0, so BytesValue() hashes to 31 * 0 + unknownFields.hashCode(),
     * matching equals, which compares the same two parts.
     */
    override fun hashCode(): Int = 31 * (value?.hashCode() ?: 0) + unknownFields.hashCode()

    override fun toString() = "BytesValue(value=$value, unknownFields=$unknownFields)"

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<BytesValue> = object : ProtoAdapter<BytesValue>(FieldEncoding.LENGTH_DELIMITED, BytesValue::class.java) {
            override fun encode(writer: ProtoWriter, value: BytesValue) {
                ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.value)
                writer.writeBytes(value.unknownFields)
            }

            override fun encodedSize(value: BytesValue): Int {
                // Adds the tagged size of the value to the raw unknown byte count; a 3-byte value
                // costs 1 tag byte, 1 length byte and 3 data bytes, so 5.
                var size = ProtoAdapter.BYTES.encodedSizeWithTag(1, value.value)
                size += value.unknownFields.size
                return size
            }

            override fun decode(reader: ProtoReader): BytesValue {
                var value: ByteString? = null
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                val token = reader.beginMessage()
                while (true) {
                    val tag = reader.nextTag()
                    // At the end of the message, endMessage needs the token returned by
                    // beginMessage, and any unknown bytes gathered so far become the new
                    // instance's unknownFields.
                    if (tag == -1) {
                        reader.endMessage(token)
                        val unknownFieldsBytes = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                        return BytesValue(value, unknownFieldsBytes)
                    }
                    when (tag) {
                        1 -> {
                            // Each later field 1 replaces the earlier one.
                            value = ProtoAdapter.BYTES.decode(reader)
                            continue
                        }
                        else -> Unit
                    }
                    // Copy fields with unknown tags so they are kept.
                    if (unknownFieldsBuffer == null) {
                        unknownFieldsBuffer = Buffer()
                        unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                    }
                    // The wire encoding of the next field selects a raw adapter, which reads the
                    // value and writes it back under the same tag.
                    val adapter = reader.peekFieldEncoding()!!.rawProtoAdapter()
                    val fieldValue = adapter.decode(reader)
                    @Suppress("UNCHECKED_CAST")
                    (adapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, tag, fieldValue)
                }
            }
        }
    }
}
