/*
 * Wraps one 64-bit integer as a protobuf message with field 1, and ADAPTER converts it to and from
 * bytes. encodedSize has to agree with encode byte for byte. Decode reads tags until the message
 * ends, keeps the last field 1 and stores every other field, re-encoded, in unknownFields, which
 * encode writes after field 1.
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
 * Wrapper message for int64.
 */
class Int64Value(
    value: Long = 0,
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<Int64Value, Nothing>(ADAPTER, unknownFields) {
    /**
     * No builder: every call throws AssertionError.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    /**
     * The int64 value.
     */
    val value: Long = value

    override fun equals(other: Any?): Boolean = when {
        other === this -> true
        other is Int64Value -> value == other.value && unknownFields == other.unknownFields
        else -> false
    }

    /**
     * Hashes the same two parts that equals compares: 31 times value.hashCode() plus the hash of
     * the unknown bytes.
     */
    override fun hashCode(): Int = 31 * value.hashCode() + unknownFields.hashCode()

    override fun toString() = "Int64Value(value=$value, unknownFields=$unknownFields)"

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<Int64Value> = object : ProtoAdapter<Int64Value>(FieldEncoding.LENGTH_DELIMITED, Int64Value::class.java) {
            override fun encode(writer: ProtoWriter, value: Int64Value) {
                ProtoAdapter.INT64.encodeWithTag(writer, 1, value.value)
                writer.writeBytes(value.unknownFields)
            }

            override fun encodedSize(value: Int64Value): Int {
                // 300 needs a 2-byte varint, so field 1 costs 1 tag byte plus 2, 3 in all, before
                // the raw unknown byte count is added.
                var size = ProtoAdapter.INT64.encodedSizeWithTag(1, value.value)
                size += value.unknownFields.size
                return size
            }

            override fun decode(reader: ProtoReader): Int64Value {
                var value = 0L
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                val token = reader.beginMessage()
                while (true) {
                    val tag = reader.nextTag()
                    // A -1 from nextTag ends the message, and endMessage must receive the token
                    // from beginMessage. The instance is then returned, with 0L if field 1 never
                    // came.
                    if (tag == -1) {
                        reader.endMessage(token)
                        val unknownFieldsBytes = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                        return Int64Value(value, unknownFieldsBytes)
                    }
                    when (tag) {
                        1 -> {
                            // A later field 1 replaces an earlier one.
                            value = ProtoAdapter.INT64.decode(reader)
                            continue
                        }
                        else -> Unit
                    }
                    // Copy fields with unknown tags so they are kept.
                    if (unknownFieldsBuffer == null) {
                        // Allocated lazily on the first unknown tag; the writer is set in the same
                        // step, which is why it can be asserted non-null below.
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
