/*
 * Defines a protobuf wrapper around one optional nested app.message.Message under tag 1, together
 * with the Wire adapter that encodes and decodes it. The Wire Message base class gets ADAPTER, so
 * encoding runs encodedSize then encode, and decoding runs decode. Both delegate the nested value
 * to that message's own ADAPTER. Unrecognized tags are kept as raw bytes and written again after
 * tag 1.
 */
package app.chat.event

import app.message.Message as Message2
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

data class MessageSentEvent(
    val message: Message2? = null,
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<MessageSentEvent, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()
    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<MessageSentEvent> =
            object : ProtoAdapter<MessageSentEvent>(
                FieldEncoding.LENGTH_DELIMITED,
                MessageSentEvent::class.java
            ) {
                // If tag 1 is absent, message stays null. If tag 1 appears twice, the second
                // decoded message replaces the first instead of being merged with it.
                override fun decode(reader: ProtoReader): MessageSentEvent {
                    var message: Message2? = null
                    val token = reader.beginMessage()
                    var buffer: Buffer? = null
                    var unknownFieldsWriter: ProtoWriter? = null
                    while (true) {
                        val tag = reader.nextTag()
                        when (tag) {
                            -1 -> break
                            1 -> message = Message2.ADAPTER.decode(reader)
                            else -> {
                                // unrecognized fields are copied into unknownFields
                                if (buffer == null) {
                                    buffer = Buffer()
                                    unknownFieldsWriter = ProtoWriter(buffer)
                                }
                                @Suppress("UNCHECKED_CAST")
                                val fieldAdapter = reader.peekFieldEncoding()!!.rawProtoAdapter() as ProtoAdapter<Any>
                                val value = fieldAdapter.decode(reader)
                                fieldAdapter.encodeWithTag(unknownFieldsWriter!!, tag, value)
                            }
                        }
                    }
                    reader.endMessage(token)
                    return MessageSentEvent(
                        message = message,
                        unknownFields = buffer?.readByteString() ?: ByteString.EMPTY
                    )
                }

                override fun encode(
                    writer: ProtoWriter,
                    value: MessageSentEvent
                ) {
                    // When message is null, encodeWithTag writes nothing, so a default instance
                    // encodes to zero bytes plus any unknown fields.
                    Message2.ADAPTER.encodeWithTag(writer, 1, value.message)
                    writer.writeBytes(value.unknownFields)
                }

                // Returns 0 for a null message, matching encode. Wire uses the total as the length
                // prefix when this record is nested.
                override fun encodedSize(value: MessageSentEvent): Int =
                    Message2.ADAPTER.encodedSizeWithTag(1, value.message) +
                            value.unknownFields.size
            }
    }
}
