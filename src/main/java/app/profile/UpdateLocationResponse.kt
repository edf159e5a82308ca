/*
 * Reads and writes a message with no known fields, so the shared ADAPTER treats every field it
 * meets as unknown and keeps it as raw bytes. decode copies each field into a buffer under its own
 * tag. encode and encodedSize just emit and count those stored bytes, so a round trip returns the
 * same fields.
 */
package app.profile

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

data class UpdateLocationResponse(
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<UpdateLocationResponse, Nothing>(ADAPTER, unknownFields) {
    /**
     * There is no builder, and calling this always throws AssertionError.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<UpdateLocationResponse> = object : ProtoAdapter<UpdateLocationResponse>(FieldEncoding.LENGTH_DELIMITED, UpdateLocationResponse::class.java) {

            override fun decode(reader: ProtoReader): UpdateLocationResponse {
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                val token = reader.beginMessage()
                while (true) {
                    val tag = reader.nextTag()
                    when (tag) {
                        -1 -> break
                        else -> {
                            // Every tag is unknown: keep the raw field in the unknown-fields buffer
                            if (unknownFieldsBuffer == null) {
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                            }
                            // The raw adapter that matches the field's wire encoding reads the
                            // value so it can be written back under the same tag.
                            val fieldEncoding = reader.peekFieldEncoding()!!
                            @Suppress("UNCHECKED_CAST")
                            val adapter = fieldEncoding.rawProtoAdapter() as ProtoAdapter<Any>
                            val unknownField = adapter.decode(reader)
                            adapter.encodeWithTag(unknownFieldsWriter!!, tag, unknownField)
                        }
                    }
                }
                // The token from beginMessage closes the message here, and this call must follow
                // the loop that consumed every field.
                reader.endMessage(token)
                // An empty message yields ByteString.EMPTY, because the buffer was never created.
                return UpdateLocationResponse(
                    unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
                )
            }

            override fun encode(writer: ProtoWriter, value: UpdateLocationResponse) {
                writer.writeBytes(value.unknownFields)
            }

            override fun encodedSize(value: UpdateLocationResponse): Int {
                // For example, a decoded field with tag 1 and varint value 5 is kept as two bytes,
                // so this returns 2 and encode writes those two bytes.
                return value.unknownFields.size
            }
        }
    }
}
