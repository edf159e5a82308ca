/*
 * Carries a display notice for one chat message and converts it to and from Wire protobuf bytes;
 * here the dialog is a nested DialogInfo message rather than a plain id. The companion ADAPTER
 * sizes, writes and reads tags 1 to 4 in one fixed order and passes unknown tags through
 * unchanged. All three adapter methods hand field 3 to DialogInfo.ADAPTER. dialog_info is the only
 * nullable field, and it is the only field that can be absent after decoding.
 */
package app.chat.event

import app.dialog.proto.DialogInfo
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class MessageDisplayedEvent(
    val message_id: String = "",
    val timestamp: kotlin.Long = 0,
    val dialog_info: DialogInfo? = null,
    val user_id: kotlin.Long = 0,
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<MessageDisplayedEvent, Nothing>(ADAPTER, unknownFields) {
    /**
     * Always throws: with Nothing as the builder type, instances are made only through the
     * constructor or copy.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<MessageDisplayedEvent> = object :
                ProtoAdapter<MessageDisplayedEvent>(
            FieldEncoding.LENGTH_DELIMITED, 
            MessageDisplayedEvent::class.java
        ) {
            override fun encodedSize(value: MessageDisplayedEvent): kotlin.Int {
                var size = value.unknownFields.size
                size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.message_id)
                // A timestamp of 300 encodes as a two-byte varint, so together with its one-byte
                // tag it adds 3 to the size.
                size += ProtoAdapter.INT64.encodedSizeWithTag(2, value.timestamp)
                // A null dialog_info adds no bytes here and is not written by encode; a present
                // one counts its tag, its length prefix and DialogInfo's own encoded size.
                size += DialogInfo.ADAPTER.encodedSizeWithTag(3, value.dialog_info)
                size += ProtoAdapter.INT64.encodedSizeWithTag(4, value.user_id)
                return size
            }

            override fun encode(writer: ProtoWriter, value: MessageDisplayedEvent) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.message_id)
                ProtoAdapter.INT64.encodeWithTag(writer, 2, value.timestamp)
                DialogInfo.ADAPTER.encodeWithTag(writer, 3, value.dialog_info)
                ProtoAdapter.INT64.encodeWithTag(writer, 4, value.user_id)
                // Appended after the known fields so that bytes from unrecognized tags survive a
                // decode and re-encode.
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): MessageDisplayedEvent {
                var message_id: String = ""
                var timestamp: kotlin.Long = 0
                var dialog_info: DialogInfo? = null
                var user_id: kotlin.Long = 0
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> message_id = ProtoAdapter.STRING.decode(reader)
                        2 -> timestamp = ProtoAdapter.INT64.decode(reader)
                        // Each occurrence of tag 3 decodes a whole DialogInfo and replaces the
                        // previous value, so the last one read is kept.
                        3 -> dialog_info = DialogInfo.ADAPTER.decode(reader)
                        4 -> user_id = ProtoAdapter.INT64.decode(reader)
                        // marks the tag as unknown so that it is kept in unknownFields
                        else -> TagHandler.UNKNOWN_TAG
                    }
                }
                return MessageDisplayedEvent(
                    message_id = message_id,
                    timestamp = timestamp,
                    dialog_info = dialog_info,
                    user_id = user_id,
                    unknownFields = unknownFields
                )
            }
        }
    }
}
