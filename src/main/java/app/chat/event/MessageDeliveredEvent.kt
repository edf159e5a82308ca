/*
 * Carries a delivery notice for one chat message as a Wire protobuf message and converts it to and
 * from bytes. The companion ADAPTER does all the work: encodedSize and encode walk tags 1 to 4 in
 * the same order and then append the unknown bytes kept from decoding. decode reads tags in any
 * order into locals that start at the constructor defaults, and it builds the immutable instance
 * only at the end. Because unknownFields is a constructor property of the data class, it takes
 * part in equals and hashCode, so two events with equal known fields but different unknown bytes
 * are not equal.
 */
package app.chat.event

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class MessageDeliveredEvent(
    val message_id: String = "",
    val timestamp: kotlin.Long = 0,
    val dialog_id: String = "",
    val user_id: kotlin.Long = 0,
    val unknownFields: ByteString = ByteString.EMPTY
) : Message<MessageDeliveredEvent, Nothing>(ADAPTER, unknownFields) {
    /**
     * There is no builder type (the second type argument is Nothing), so this always throws; build
     * instances through the constructor or copy instead.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<MessageDeliveredEvent> = object :
                ProtoAdapter<MessageDeliveredEvent>(
            FieldEncoding.LENGTH_DELIMITED, 
            MessageDeliveredEvent::class.java
        ) {
            // Must count exactly the bytes encode writes, because Wire uses this result for length
            // prefixes; for example, message_id "abc" adds 1 tag byte, 1 length byte and 3 content
            // bytes, 5 in all.
            override fun encodedSize(value: MessageDeliveredEvent): kotlin.Int {
                var size = value.unknownFields.size
                size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.message_id)
                size += ProtoAdapter.INT64.encodedSizeWithTag(2, value.timestamp)
                size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.dialog_id)
                size += ProtoAdapter.INT64.encodedSizeWithTag(4, value.user_id)
                return size
            }

            override fun encode(writer: ProtoWriter, value: MessageDeliveredEvent) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.message_id)
                ProtoAdapter.INT64.encodeWithTag(writer, 2, value.timestamp)
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.dialog_id)
                ProtoAdapter.INT64.encodeWithTag(writer, 4, value.user_id)
                // Unknown fields go last, after the known tags, so a decode followed by an encode
                // keeps fields this class does not recognize.
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): MessageDeliveredEvent {
                var message_id: String = ""
                var timestamp: kotlin.Long = 0
                var dialog_id: String = ""
                var user_id: kotlin.Long = 0
                // Tags that are absent leave their defaults, and a tag seen twice keeps the last
                // value read.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> message_id = ProtoAdapter.STRING.decode(reader)
                        2 -> timestamp = ProtoAdapter.INT64.decode(reader)
                        3 -> dialog_id = ProtoAdapter.STRING.decode(reader)
                        4 -> user_id = ProtoAdapter.INT64.decode(reader)
                        // marks the tag as unknown so that it is kept in unknownFields
                        else -> TagHandler.UNKNOWN_TAG
                    }
                }
                return MessageDeliveredEvent(
                    message_id = message_id,
                    timestamp = timestamp,
                    dialog_id = dialog_id,
                    user_id = user_id,
                    unknownFields = unknownFields
                )
            }
        }
    }
}
