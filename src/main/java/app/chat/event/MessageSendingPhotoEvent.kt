/*
 * Defines a protobuf record of a timestamp, a dialog_id string and a from number, plus the Wire
 * adapter that converts it to and from bytes. The Wire Message base class receives ADAPTER, so
 * encoding goes through encodedSize and encode, and decoding goes through decode, which assembles
 * a fresh instance from a ProtoReader. Tag 1 and tag 3 are 64-bit varints and tag 2 is
 * length-delimited text. Unrecognized tags survive a decode and re-encode as raw bytes.
 */
package app.chat.event

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

/**
 * Each field defaults to its proto zero value. A field missing from the input therefore decodes as
 * 0 or the empty string, the same as one sent with that value.
 */
data class MessageSendingPhotoEvent(
    val timestamp: Long = 0,
    val dialog_id: String = "",
    val from: Long = 0,
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<MessageSendingPhotoEvent, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()
    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<MessageSendingPhotoEvent> =
            object : ProtoAdapter<MessageSendingPhotoEvent>(
                FieldEncoding.LENGTH_DELIMITED,
                MessageSendingPhotoEvent::class.java
            ) {
                override fun decode(reader: ProtoReader): MessageSendingPhotoEvent {
                    var timestamp = 0L
                    var dialogId = ""
                    var from = 0L
                    val token = reader.beginMessage()
                    var buffer: Buffer? = null
                    var unknownFieldsWriter: ProtoWriter? = null
                    while (true) {
                        val tag = reader.nextTag()
                        when (tag) {
                            -1 -> break
                            1 -> timestamp = ProtoAdapter.INT64.decode(reader)
                            2 -> dialogId = ProtoAdapter.STRING.decode(reader)
                            3 -> from = ProtoAdapter.INT64.decode(reader)
                            else -> {
                                // unrecognized fields are copied into unknownFields
                                if (buffer == null) {
                                    buffer = Buffer()
                                    unknownFieldsWriter = ProtoWriter(buffer)
                                }
                                // The adapter is chosen from the pending field's wire type alone,
                                // not its tag number. This lets any unknown field be read without
                                // a schema.
                                @Suppress("UNCHECKED_CAST")
                                val fieldAdapter = reader.peekFieldEncoding()!!.rawProtoAdapter() as ProtoAdapter<Any>
                                val value = fieldAdapter.decode(reader)
                                // Rewrites the value under its original tag and wire type, so the
                                // bytes kept in unknownFields can be appended verbatim by encode.
                                fieldAdapter.encodeWithTag(unknownFieldsWriter!!, tag, value)
                            }
                        }
                    }
                    // Closes the length-delimited scope opened by beginMessage and must receive
                    // that same token before the result is built.
                    reader.endMessage(token)
                    return MessageSendingPhotoEvent(
                        timestamp = timestamp,
                        dialog_id = dialogId,
                        from = from,
                        unknownFields = buffer?.readByteString() ?: ByteString.EMPTY
                    )
                }

                override fun encode(
                    writer: ProtoWriter,
                    value: MessageSendingPhotoEvent
                ) {
                    ProtoAdapter.INT64.encodeWithTag(writer, 1, value.timestamp)
                    ProtoAdapter.STRING.encodeWithTag(writer, 2, value.dialog_id)
                    ProtoAdapter.INT64.encodeWithTag(writer, 3, value.from)
                    // Unknown bytes always go after tags 1 to 3. After a round trip they therefore
                    // follow the known fields, whatever position they had in the input.
                    writer.writeBytes(value.unknownFields)
                }

                // Has to match encode byte for byte, since Wire writes this sum as the length
                // prefix whenever the message is nested inside another.
                override fun encodedSize(value: MessageSendingPhotoEvent): Int =
                    ProtoAdapter.INT64.encodedSizeWithTag(1, value.timestamp) +
                            ProtoAdapter.STRING.encodedSizeWithTag(2, value.dialog_id) +
                            ProtoAdapter.INT64.encodedSizeWithTag(3, value.from) +
                            value.unknownFields.size
            }
    }
}
