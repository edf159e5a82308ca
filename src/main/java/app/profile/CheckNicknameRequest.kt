/*
 * Reads and writes a message with one string field, the nickname under tag 1, in protobuf wire
 * format through the shared ADAPTER. decode keeps tag 1 and copies every other field into an
 * unknown-fields buffer. encode and encodedSize then emit and count tag 1 followed by those saved
 * bytes, so the two methods must change together.
 */
package app.profile

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

data class CheckNicknameRequest(
    val nickname: String = "",
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<CheckNicknameRequest, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()
    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<CheckNicknameRequest> = object : ProtoAdapter<CheckNicknameRequest>(FieldEncoding.LENGTH_DELIMITED, CheckNicknameRequest::class.java) {

            override fun decode(reader: ProtoReader): CheckNicknameRequest {
                var nickname = ""
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                // The token from beginMessage is passed to endMessage after the loop, which closes
                // this message in the reader.
                val token = reader.beginMessage()
                while (true) {
                    val tag = reader.nextTag()
                    when (tag) {
                        -1 -> break
                        // A later tag 1 overwrites an earlier one, so the last nickname on the
                        // wire wins.
                        1 -> nickname = ProtoAdapter.STRING.decode(reader)
                        else -> {
                            // Unknown tag: keep the raw field in the unknown-fields buffer
                            if (unknownFieldsBuffer == null) {
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                            }
                            // The field's wire encoding picks a raw adapter, so the value can be
                            // read and written back under the same tag without knowing its type.
                            val fieldEncoding = reader.peekFieldEncoding()!!
                            @Suppress("UNCHECKED_CAST")
                            val adapter = fieldEncoding.rawProtoAdapter() as ProtoAdapter<Any>
                            val unknownField = adapter.decode(reader)
                            adapter.encodeWithTag(unknownFieldsWriter!!, tag, unknownField)
                        }
                    }
                }
                reader.endMessage(token)
                // When no unknown tag was seen, the buffer stays null and the shared empty value
                // ByteString.EMPTY is used.
                return CheckNicknameRequest(
                    nickname,
                    unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                )
            }

            override fun encode(writer: ProtoWriter, value: CheckNicknameRequest) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.nickname)
                writer.writeBytes(value.unknownFields)
            }

            override fun encodedSize(value: CheckNicknameRequest): Int {
                // This must match what encode writes. Nickname "abc" with no unknown fields gives
                // 1 tag byte + 1 length byte + 3 bytes = 5.
                return ProtoAdapter.STRING.encodedSizeWithTag(1, value.nickname) + value.unknownFields.size
            }
        }
    }
}
