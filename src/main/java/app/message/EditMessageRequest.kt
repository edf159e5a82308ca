/*
 * Wraps the edited message as a single optional protobuf field, tag 1, which is sized, written and
 * read through the message type's own adapter; unknown tags are kept in unknownFields.
 */
package app.message

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

/**
 * Asks the server to replace a sent message with msg, which carries the id of the message
 * being edited and its new content.
 */
data class EditMessageRequest(
  val msg: Message? = null,
  val unknownFields: ByteString = ByteString.EMPTY
) : com.squareup.wire.Message<EditMessageRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * newBuilder always throws, so a field is changed with copy().
   */
  override fun newBuilder(): Nothing = throw AssertionError()
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<EditMessageRequest> = object : ProtoAdapter<EditMessageRequest>(
      FieldEncoding.LENGTH_DELIMITED,
      EditMessageRequest::class.java
    ) {
      override fun encodedSize(`value`: EditMessageRequest): Int {
        var size = value.unknownFields.size
        size += Message.ADAPTER.encodedSizeWithTag(1, value.msg)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: EditMessageRequest) {
        Message.ADAPTER.encodeWithTag(writer, 1, value.msg)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): EditMessageRequest {
        // Starts as null, so input without tag 1 decodes to a request whose msg is null.
        var msg: Message? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 appears more than once, the later message replaces the earlier one.
            1 -> msg = Message.ADAPTER.decode(reader)
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return EditMessageRequest(
          msg = msg,
          unknownFields = unknownFields
        )
      }

      // A null msg stays null; otherwise the message is redacted by its own adapter. The unknown
      // bytes are dropped in both cases.
      override fun redact(`value`: EditMessageRequest): EditMessageRequest = value.copy(
        msg = value.msg?.let(Message.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
