/*
 * Defines a reply attachment message: a quoted message's id, timestamp, sender, text and its own
 * list of attachments. Its adapter encodes scalars under tags 1 to 5 and each nested attachment
 * under tag 6, then appends unrecognised bytes. decode collects these back into one immutable
 * instance.
 */
package app.chat.attachment

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler

class MessageReplyAttachment(
 val messageId: String = "",
 val timestamp: Long = 0L,
 val from: Long = 0L,
 val fromName: String = "",
 val text: String = "",
 val attachments: List<MessageAttachment> = emptyList(),
 val unknownFields: okio.ByteString = okio.ByteString.EMPTY
) : Message<MessageReplyAttachment, Nothing>(ADAPTER, unknownFields) {

 /**
  * There is no builder; calling this always throws AssertionError.
  */
 override fun newBuilder(): Nothing = throw AssertionError()

 /**
  * attachments is compared by List equality, so the same elements in a different order make the
  * replies unequal.
  */
 override fun equals(other: Any?): Boolean {
  if (other === this) return true
  if (other !is MessageReplyAttachment) return false
  return unknownFields == other.unknownFields
          && messageId == other.messageId
          && timestamp == other.timestamp
          && from == other.from
          && fromName == other.fromName
          && text == other.text
          && attachments == other.attachments
 }

 /**
  * The 31-multiplier chain covers the same seven values that equals compares, keeping the two
  * consistent.
  */
 override fun hashCode(): Int {
  var result = messageId.hashCode()
  result = result * 31 + timestamp.hashCode()
  result = result * 31 + from.hashCode()
  result = result * 31 + fromName.hashCode()
  result = result * 31 + text.hashCode()
  result = result * 31 + attachments.hashCode()
  result = result * 31 + unknownFields.hashCode()
  return result
 }

 override fun toString(): String =
  "MessageReplyAttachment(message_id=$messageId, timestamp=$timestamp, from=$from, from_name=$fromName," +
          " text=$text, attachments=$attachments, unknownFields=$unknownFields)"

 companion object {
  @JvmField
  val ADAPTER: ProtoAdapter<MessageReplyAttachment> = object :
   ProtoAdapter<MessageReplyAttachment>(
    FieldEncoding.LENGTH_DELIMITED,
    MessageReplyAttachment::class.java
   ) {
   // Must equal what encode writes. For example, a timestamp of 1000 needs a 2-byte varint plus 1
   // key byte, so 3 bytes. Each nested attachment adds its own key, length prefix and body.
   override fun encodedSize(value: MessageReplyAttachment): Int {
    var size = value.unknownFields.size
    size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.messageId)
    size += ProtoAdapter.INT64.encodedSizeWithTag(2, value.timestamp)
    size += ProtoAdapter.INT64.encodedSizeWithTag(3, value.from)
    size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.fromName)
    size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.text)
    // asRepeated sizes and writes each list element as its own tag-6 record; an empty list adds 0.
    size += MessageAttachment.ADAPTER.asRepeated().encodedSizeWithTag(6, value.attachments)
    return size
   }

   // Writes the fields in the same tag order that encodedSize sums them, even when they are empty
   // or zero, then the unknown bytes.
   override fun encode(writer: ProtoWriter, value: MessageReplyAttachment) {
    ProtoAdapter.STRING.encodeWithTag(writer, 1, value.messageId)
    ProtoAdapter.INT64.encodeWithTag(writer, 2, value.timestamp)
    ProtoAdapter.INT64.encodeWithTag(writer, 3, value.from)
    ProtoAdapter.STRING.encodeWithTag(writer, 4, value.fromName)
    ProtoAdapter.STRING.encodeWithTag(writer, 5, value.text)
    MessageAttachment.ADAPTER.asRepeated().encodeWithTag(writer, 6, value.attachments)
    writer.writeBytes(value.unknownFields)
   }

   // forEachTag walks every tag; tags outside 1 to 6 return UNKNOWN_TAG and end up in the returned
   // ByteString.
   override fun decode(reader: ProtoReader): MessageReplyAttachment {
    var messageId: String = ""
    var timestamp: Long = 0L
    var from: Long = 0L
    var fromName: String = ""
    var text: String = ""
    val attachments = mutableListOf<MessageAttachment>()
    val unknownFields = reader.forEachTag { tag ->
     when (tag) {
      1 -> messageId = ProtoAdapter.STRING.decode(reader)
      2 -> timestamp = ProtoAdapter.INT64.decode(reader)
      3 -> from = ProtoAdapter.INT64.decode(reader)
      4 -> fromName = ProtoAdapter.STRING.decode(reader)
      5 -> text = ProtoAdapter.STRING.decode(reader)
      // Every tag-6 record appends, so the list keeps wire order; repeated scalar tags instead
      // overwrite earlier values.
      6 -> attachments.add(MessageAttachment.ADAPTER.decode(reader))
      else -> TagHandler.UNKNOWN_TAG
     }
    }
    // The mutable list built above is passed straight in as attachments.
    return MessageReplyAttachment(
     messageId = messageId,
     timestamp = timestamp,
     from = from,
     fromName = fromName,
     text = text,
     attachments = attachments,
     unknownFields = unknownFields
    )
   }
  }
 }
}
