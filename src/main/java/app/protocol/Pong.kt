/*
 * Defines an empty protobuf message and its Wire codec, mirroring Ping. Decode keeps every
 * incoming field as raw bytes in unknownFields, and encode emits exactly those bytes, so any
 * fields a sender adds survive a pass through this type. Equality, hashing and toString depend
 * only on those preserved bytes.
 */
package app.protocol

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

public class Pong(
    public val unknownFields: ByteString = ByteString.EMPTY
) : Message<Pong, Nothing>(ADAPTER, unknownFields) {
    /**
     * Nothing is the builder type, so no builder can be made, and this throws AssertionError if
     * called.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Pong) return false
        // Pongs compare equal only when their preserved bytes are identical, so any two empty
        // pongs are equal.
        if (unknownFields != other.unknownFields) return false
        return true
    }

    override fun hashCode(): Int = unknownFields.hashCode()

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """unknownFields=$unknownFields"""
        return result.joinToString(prefix = "Pong(", separator = ", ", postfix = ")")
    }

    public companion object {
        @JvmField
        public val ADAPTER: ProtoAdapter<Pong> = object : ProtoAdapter<Pong>(
            FieldEncoding.LENGTH_DELIMITED,
            Pong::class.java
        ) {
            override fun decode(reader: ProtoReader): Pong {
                // beginMessage and endMessage must be paired around the loop, which stops when
                // nextTag returns -1.
                val token = reader.beginMessage()
                // Stays null until a field arrives, so an empty input yields ByteString.EMPTY.
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                while (true) {
                    when (val tag = reader.nextTag()) {
                        -1 -> break
                        else -> {
                            // No fields are declared, so every field is kept as an unknown field.
                            if (unknownFieldsBuffer == null) {
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                            }
                            // Each field is decoded with the raw adapter for its wire type and
                            // written back under the same tag.
                            val fieldEncoding = reader.peekFieldEncoding()!!
                            val adapter = fieldEncoding.rawProtoAdapter()
                            val fieldValue = adapter.decode(reader)
                            @Suppress("UNCHECKED_CAST")
                            (adapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, tag, fieldValue)
                        }
                    }
                }
                reader.endMessage(token)
                return Pong(unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY)
            }

            override fun encode(writer: ProtoWriter, `value`: Pong) {
                writer.writeBytes(value.unknownFields)
            }

            // Equals the length of unknownFields, because those bytes are all that encode writes.
            override fun encodedSize(`value`: Pong): Int {
                var size = 0
                size += value.unknownFields.size
                return size
            }
        }
    }
}
