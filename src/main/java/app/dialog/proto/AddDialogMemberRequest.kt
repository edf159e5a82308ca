/*
 * Encodes and decodes a message that pairs a dialog_id string (tag 1) with a 64-bit user_id (tag
 * 2), using the Wire runtime. The companion ADAPTER's encodedSize and encode must list the same
 * fields with the same tags, because the computed size has to match the bytes encode writes.
 * decode accepts the fields in any order and keeps unrecognised ones in unknownFields.
 */
package app.dialog.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

class AddDialogMemberRequest(
    val dialog_id: String = "",
    val user_id: Long = 0L,
    val unknownFields: ByteString = ByteString.EMPTY,
) : Message<AddDialogMemberRequest, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AddDialogMemberRequest) return false
        return dialog_id == other.dialog_id && user_id == other.user_id && unknownFields == other.unknownFields
    }

    override fun hashCode(): Int {
        var result = dialog_id.hashCode()
        // user_id is folded in through Long.hashCode, which mixes its high and low 32 bits.
        result = 31 * result + user_id.hashCode()
        result = 31 * result + unknownFields.hashCode()
        return result
    }

    override fun toString(): String =
        "AddDialogMemberRequest(dialog_id=$dialog_id, user_id=$user_id, unknownFields=$unknownFields)"

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<AddDialogMemberRequest> = object : ProtoAdapter<AddDialogMemberRequest>(
            FieldEncoding.LENGTH_DELIMITED,
            AddDialogMemberRequest::class.java,
        ) {
            override fun encodedSize(value: AddDialogMemberRequest): Int = 0 +
                    ProtoAdapter.STRING.encodedSizeWithTag(1, value.dialog_id) +
                    ProtoAdapter.INT64.encodedSizeWithTag(2, value.user_id) +
                    value.unknownFields.size

            override fun encode(writer: ProtoWriter, value: AddDialogMemberRequest) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.dialog_id)
                ProtoAdapter.INT64.encodeWithTag(writer, 2, value.user_id)
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): AddDialogMemberRequest {
                val token = reader.beginMessage()
                var dialogId = ""
                // These defaults match the constructor's, so a field missing from the input
                // decodes as "" or 0L.
                var userId = 0L
                var unknownFieldsBuffer: Buffer? = null
                var unknownFieldsWriter: ProtoWriter? = null
                while (true) {
                    when (val tag = reader.nextTag()) {
                        -1 -> {
                            reader.endMessage(token)
                            return AddDialogMemberRequest(
                                dialog_id = dialogId,
                                user_id = userId,
                                unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY,
                            )
                        }
                        1 -> dialogId = ProtoAdapter.STRING.decode(reader)
                        // Both known fields are overwritten when they repeat, so the last value on
                        // the wire wins.
                        2 -> userId = ProtoAdapter.INT64.decode(reader)
                        else -> {
                            if (unknownFieldsBuffer == null) {
                                unknownFieldsBuffer = Buffer()
                                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
                            }
                            // The peeked encoding selects a raw adapter that reads the value
                            // without knowing its type and writes it back under the same tag.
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
