/*
 * Wraps one boolean as a protobuf message whose field 1 is the value, and ADAPTER converts it to
 * and from bytes. Encoding writes field 1 and then the kept unknown bytes. Decoding keeps the last
 * field 1 and re-encodes any other field into unknownFields, so a later encode carries that field
 * along.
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
 * Wrapper message for bool.
 */
class BoolValue(
    value: Boolean = false,
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<BoolValue, Nothing>(ADAPTER, unknownFields) {
    /**
     * No builder exists: any call throws AssertionError, so instances come only from the
     * constructor or decode.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    /**
     * The bool value.
     */
    val value: Boolean = value

    override fun equals(other: Any?): Boolean = when {
        other === this -> true
        other is BoolValue -> value == other.value && unknownFields == other.unknownFields
        else -> false
    }

    /**
     * Uses the same two parts as equals; true with no unknown fields gives 31 * 1 +
     * unknownFields.hashCode().
     */
    override fun hashCode(): Int = 31 * (if (value) 1 else 0) + unknownFields.hashCode()

    override fun toString() = "BoolValue(value=$value, unknownFields=$unknownFields)"

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<BoolValue> = object : ProtoAdapter<BoolValue>(FieldEncoding.LENGTH_DELIMITED, BoolValue::class.java) {
            override fun encode(writer: ProtoWriter, value: BoolValue) {
                ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.value)
                writer.writeBytes(value.unknownFields)
            }

            override fun encodedSize(value: BoolValue): Int {
                // Must match the bytes encode writes: true costs 1 tag byte plus 1 varint byte, 2
                // in all, and then the raw unknown byte count is added.
                var size = ProtoAdapter.BOOL.encodedSizeWithTag(1, value.value)
                size += value.unknownFields.size
                return size
            }

            override fun decode(reader: ProtoReader): BoolValue {
                var value = false
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                val token = reader.beginMessage()
                while (true) {
                    val tag = reader.nextTag()
                    // nextTag gives -1 when the message ends, and endMessage takes the token from
                    // beginMessage. If no field 1 was read, value stays false.
                    if (tag == -1) {
                        reader.endMessage(token)
                        val unknownFieldsBytes = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                        return BoolValue(value, unknownFieldsBytes)
                    }
                    when (tag) {
                        1 -> {
                            // A repeated field 1 overwrites the earlier one, so the last wins.
                            value = ProtoAdapter.BOOL.decode(reader)
                            continue
                        }
                        else -> Unit
                    }
                    // Copy fields with unknown tags so they are kept.
                    if (unknownFieldsBuffer == null) {
                        // Created only on the first unknown tag, so a message without one ends
                        // with ByteString.EMPTY.
                        unknownFieldsBuffer = Buffer()
                        unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                    }
                    val adapter = reader.peekFieldEncoding()!!.rawProtoAdapter()
                    val fieldValue = adapter.decode(reader)
                    @Suppress("UNCHECKED_CAST")
                    (adapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, tag, fieldValue)
                }
            }
        }
    }
}
