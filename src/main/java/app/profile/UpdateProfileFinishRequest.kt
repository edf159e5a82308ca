/*
 * Reads and writes a message with one optional wrapped-string field through the shared ADAPTER.
 * decode keeps any tag other than 1 as raw unknown-field bytes in arrival order. encode writes tag
 * 1 when present and then those bytes, and encodedSize must count exactly what encode produces.
 */
package app.profile

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import app.proto.wrapper.StringValue
import okio.Buffer
import okio.ByteString

/**
 * Request whose only known field, tag 1, is decoded with StringValue.ADAPTER.
 */
data class UpdateProfileFinishRequest(
    val photo_uri: StringValue? = null,
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<UpdateProfileFinishRequest, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()
    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<UpdateProfileFinishRequest> = object : ProtoAdapter<UpdateProfileFinishRequest>(FieldEncoding.LENGTH_DELIMITED, UpdateProfileFinishRequest::class.java) {

            override fun decode(reader: ProtoReader): UpdateProfileFinishRequest {
                // This value is stored into photo_uri on return, and a later tag 1 overwrites an
                // earlier one.
                var photo: StringValue? = null
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                // beginMessage returns a token that endMessage needs after the loop to close this
                // message in the reader.
                val token = reader.beginMessage()
                while (true) {
                    val tag = reader.nextTag()
                    when (tag) {
                        -1 -> break
                        1 -> photo = StringValue.ADAPTER.decode(reader)
                        else -> {
                            // Unknown tag: keep the raw field in the unknown-fields buffer
                            if (unknownFieldsBuffer == null) {
                                // The buffer and its writer are created only on the first unknown
                                // tag, so messages without extra fields allocate nothing here.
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
                // photo_uri stays null when tag 1 is absent. Unknown fields fall back to ByteString.EMPTY
                // when none were read.
                return UpdateProfileFinishRequest(
                    photo,
                    unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                )
            }

            override fun encode(writer: ProtoWriter, value: UpdateProfileFinishRequest) {
                // A null photo_uri makes encodeWithTag write nothing, so the message can be zero
                // bytes long.
                StringValue.ADAPTER.encodeWithTag(writer, 1, value.photo_uri)
                writer.writeBytes(value.unknownFields)
            }

            override fun encodedSize(value: UpdateProfileFinishRequest): Int {
                // This sizes the nested field with its tag and length prefix, or 0 when null, plus
                // the saved unknown bytes, and it must stay equal to the byte count encode writes.
                return StringValue.ADAPTER.encodedSizeWithTag(1, value.photo_uri) + value.unknownFields.size
            }
        }
    }
}
