/*
 * Carries a single dialog_id string as a protobuf message and converts it to and from wire bytes
 * through the Wire runtime. The companion ADAPTER does the work: encodedSize and encode write
 * field 1 and then any preserved unknown bytes, and decode rebuilds an instance by reading tags
 * until the message ends. Fields with other tags survive a decode and re-encode round trip because
 * they are kept in unknownFields.
 */
package app.dialog.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

class AcceptDialogRequest(
    val dialog_id: String = "",
    val unknownFields: ByteString = ByteString.EMPTY,
) : Message<AcceptDialogRequest, Nothing>(ADAPTER, unknownFields) {
    /**
     * No builder exists, and calling this throws, so instances are made only through the
     * constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AcceptDialogRequest) return false
        // Equality includes the preserved unknown bytes, so two requests with the same dialog_id
        // but different extra fields are not equal.
        return dialog_id == other.dialog_id && unknownFields == other.unknownFields
    }

    override fun hashCode(): Int {
        var result = dialog_id.hashCode()
        result = 31 * result + unknownFields.hashCode()
        return result
    }

    override fun toString(): String = "AcceptDialogRequest(dialog_id=$dialog_id, unknownFields=$unknownFields)"

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<AcceptDialogRequest> = object : ProtoAdapter<AcceptDialogRequest>(
            FieldEncoding.LENGTH_DELIMITED,
            AcceptDialogRequest::class.java,
        ) {
            // The size is one tag byte, the length varint and the UTF-8 bytes. For dialog_id "abc"
            // that is 1 + 1 + 3 = 5, plus the raw unknown bytes.
            override fun encodedSize(value: AcceptDialogRequest): Int = 0 +
                    ProtoAdapter.STRING.encodedSizeWithTag(1, value.dialog_id) +
                    value.unknownFields.size

            override fun encode(writer: ProtoWriter, value: AcceptDialogRequest) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.dialog_id)
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): AcceptDialogRequest {
                val token = reader.beginMessage()
                var dialogId = ""
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                while (true) {
                    when (val tag = reader.nextTag()) {
                        -1 -> {
                            reader.endMessage(token)
                            return AcceptDialogRequest(
                                dialog_id = dialogId,
                                unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY,
                            )
                        }
                        // A repeated tag 1 overwrites the earlier value, so the last occurrence
                        // wins. If tag 1 is absent, dialogId stays at its empty default.
                        1 -> dialogId = ProtoAdapter.STRING.decode(reader)
                        else -> {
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
