/*
 * Wraps a page of history messages as a protobuf message whose only field, tag 1, is repeated.
 * Each entry is sized, written and read through the message type's own adapter, and unknown tags
 * are carried along.
 */
package app.chat.history

import app.message.Message as Message2
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

/**
 * One page of a dialog's messages, in the server's order.
 */
data class MessageHistoryResponse(
  val messages: List<Message2> = emptyList(),
  val unknownFields: ByteString = ByteString.EMPTY
) : Message<MessageHistoryResponse, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<MessageHistoryResponse> = object : ProtoAdapter<MessageHistoryResponse>(
      FieldEncoding.LENGTH_DELIMITED,
      MessageHistoryResponse::class.java
    ) {
      override fun encodedSize(`value`: MessageHistoryResponse): Int {
        var size = value.unknownFields.size
        // The repeated adapter sizes each message with its own tag and length, so an empty list
        // adds nothing.
        size += Message2.ADAPTER.asRepeated().encodedSizeWithTag(1, value.messages)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: MessageHistoryResponse) {
        Message2.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.messages)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): MessageHistoryResponse {
        val messages = mutableListOf<Message2>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Every tag-1 entry appends one message, so a stream with three such entries decodes
            // to a list of three in wire order.
            1 -> messages.add(Message2.ADAPTER.decode(reader))
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return MessageHistoryResponse(
          messages = messages,
          unknownFields = unknownFields
        )
      }

      // Redacts each message through its own adapter as well as dropping the unknown bytes.
      override fun redact(`value`: MessageHistoryResponse): MessageHistoryResponse = value.copy(
        messages = value.messages.map(Message2.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
