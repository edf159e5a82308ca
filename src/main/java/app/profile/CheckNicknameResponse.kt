/*
 * Reads and writes a message carrying one boolean, the availability flag under tag 1, in protobuf
 * wire format through the shared ADAPTER. decode starts from false and copies any tag other than 1
 * into a lazily created unknown-fields buffer. encode writes tag 1 and then those saved bytes
 * unchanged, and encodedSize adds up the same parts.
 */
package app.profile

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

data class CheckNicknameResponse(
    val available: Boolean = false,
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<CheckNicknameResponse, Nothing>(ADAPTER, unknownFields) {
    /**
     * No builder type exists, since the second type argument is Nothing, so this override only
     * throws AssertionError.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<CheckNicknameResponse> = object : ProtoAdapter<CheckNicknameResponse>(FieldEncoding.LENGTH_DELIMITED, CheckNicknameResponse::class.java) {

            override fun decode(reader: ProtoReader): CheckNicknameResponse {
                var available = false
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                val token = reader.beginMessage()
                while (true) {
                    val tag = reader.nextTag()
                    when (tag) {
                        -1 -> break
                        // The flag stays false when tag 1 is absent, and a repeated tag 1 leaves
                        // the last value read.
                        1 -> available = ProtoAdapter.BOOL.decode(reader)
                        else -> {
                            // Unknown tag: keep the raw field in the unknown-fields buffer
                            if (unknownFieldsBuffer == null) {
                                // The buffer and writer are made together on the first unknown
                                // tag, which is why the writer can be forced non-null below.
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                            }
                            val fieldEncoding = reader.peekFieldEncoding()!!
                            @Suppress("UNCHECKED_CAST")
                            val adapter = fieldEncoding.rawProtoAdapter() as ProtoAdapter<Any>
                            val unknownField = adapter.decode(reader)
                            adapter.encodeWithTag(unknownFieldsWriter!!, tag, unknownField)
                        }
                    }
                }
                reader.endMessage(token)
                return CheckNicknameResponse(
                    available,
                    unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                )
            }

            override fun encode(writer: ProtoWriter, value: CheckNicknameResponse) {
                ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.available)
                writer.writeBytes(value.unknownFields)
            }

            override fun encodedSize(value: CheckNicknameResponse): Int {
                // A boolean under tag 1 takes 2 bytes, one tag byte and one varint byte, so an
                // instance with no unknown fields sizes to 2.
                return ProtoAdapter.BOOL.encodedSizeWithTag(1, value.available) + value.unknownFields.size
            }
        }
    }
}
