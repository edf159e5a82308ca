/*
 * Wraps one 32-bit integer as a protobuf message whose field 1 holds it, and ADAPTER handles
 * encoding, size and decoding. Decode starts from 0, keeps the last field 1 it reads and copies
 * any other field into unknownFields. Encode writes field 1 and then those bytes, and equality
 * compares both.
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
 * Wrapper message for int32.
 */
class Int32Value(
    value: Int = 0,
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<Int32Value, Nothing>(ADAPTER, unknownFields) {
    /**
     * Throws AssertionError on every call, as there is no builder.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    /**
     * The int32 value.
     */
    val value: Int = value

    override fun equals(other: Any?): Boolean = when {
        other === this -> true
        other is Int32Value -> value == other.value && unknownFields == other.unknownFields
        else -> false
    }

    override fun hashCode(): Int = 31 * value.hashCode() + unknownFields.hashCode()

    override fun toString() = "Int32Value(value=$value, unknownFields=$unknownFields)"

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<Int32Value> = object : ProtoAdapter<Int32Value>(FieldEncoding.LENGTH_DELIMITED, Int32Value::class.java) {
            override fun encode(writer: ProtoWriter, value: Int32Value) {
                // Written as field 1 even when 0, since nothing tests for the default first.
                ProtoAdapter.INT32.encodeWithTag(writer, 1, value.value)
                writer.writeBytes(value.unknownFields)
            }

            override fun encodedSize(value: Int32Value): Int {
                // Int32 is a varint: 5 takes 1 tag byte and 1 value byte, 2 in all, while -1 takes
                // 1 plus 10, so 11. Unknown bytes are added raw.
                var size = ProtoAdapter.INT32.encodedSizeWithTag(1, value.value)
                size += value.unknownFields.size
                return size
            }

            override fun decode(reader: ProtoReader): Int32Value {
                var value = 0
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                val token = reader.beginMessage()
                while (true) {
                    val tag = reader.nextTag()
                    // A -1 from nextTag means the message is done; if no field 1 came, value stays
                    // 0.
                    if (tag == -1) {
                        reader.endMessage(token)
                        val unknownFieldsBytes = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                        return Int32Value(value, unknownFieldsBytes)
                    }
                    when (tag) {
                        1 -> {
                            value = ProtoAdapter.INT32.decode(reader)
                            continue
                        }
                        else -> Unit
                    }
                    // Copy fields with unknown tags so they are kept.
                    if (unknownFieldsBuffer == null) {
                        // Made once, on the first unknown tag, and reused for later ones; with no
                        // unknown tags the result keeps ByteString.EMPTY.
                        unknownFieldsBuffer = Buffer()
                        unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                    }
                    // The peeked wire encoding picks a raw adapter, so the unknown field is read
                    // and re-written under its own tag without knowing its type.
                    val adapter = reader.peekFieldEncoding()!!.rawProtoAdapter()
                    val fieldValue = adapter.decode(reader)
                    @Suppress("UNCHECKED_CAST")
                    (adapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, tag, fieldValue)
                }
            }
        }
    }
}
