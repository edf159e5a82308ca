/*
 * Represents a protobuf message with no declared fields. Every tag it reads is kept verbatim in
 * unknownFields and written back unchanged. The companion ADAPTER sizes, encodes and decodes it,
 * and decode copies each field it meets through a lazily created buffer and writer.
 */
package app.dialog.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

class AcceptDialogResponse(
    val unknownFields: ByteString = ByteString.EMPTY,
) : Message<AcceptDialogResponse, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AcceptDialogResponse) return false
        return unknownFields == other.unknownFields
    }

    override fun hashCode(): Int = unknownFields.hashCode()

    override fun toString(): String = "AcceptDialogResponse(unknownFields=$unknownFields)"

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<AcceptDialogResponse> = object :
            ProtoAdapter<AcceptDialogResponse>(
            FieldEncoding.LENGTH_DELIMITED,
            AcceptDialogResponse::class.java,
        ) {
            // With no known fields, the encoded size is just the preserved bytes, so a response
            // decoded from empty input encodes to zero bytes.
            override fun encodedSize(value: AcceptDialogResponse): Int = 0 + value.unknownFields.size

            override fun encode(writer: ProtoWriter, value: AcceptDialogResponse) {
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): AcceptDialogResponse {
                val token = reader.beginMessage()
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                while (true) {
                    // nextTag returns -1 once this message's bytes are used up, which ends the
                    // loop. Every other tag falls to the else branch.
                    when (val tag = reader.nextTag()) {
                        -1 -> {
                            reader.endMessage(token)
                            return AcceptDialogResponse(
                                unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY,
                            )
                        }
                        else -> {
                            // The buffer and writer are created together on the first unknown tag,
                            // so the writer is non-null whenever the buffer is, which the later !!
                            // relies on. Input with no fields allocates nothing.
                            if (unknownFieldsBuffer == null) {
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                            }
                            val fieldEncoding = reader.peekFieldEncoding()!!
                            val value = fieldEncoding.rawProtoAdapter().decode(reader)
                            (fieldEncoding.rawProtoAdapter() as ProtoAdapter<Any>)
                                .encodeWithTag(unknownFieldsWriter!!, tag, value)
                        }
                    }
                }
            }
        }
    }
}
