/*
 * Records a dialog identifier and a user identifier in a protobuf message. ADAPTER writes
 * dialog_id as tag 1 and user_id as a 64-bit varint under tag 2, then appends unknownFields.
 * Decoding starts from the empty string and 0L and overwrites each as its tag arrives, so absent
 * fields keep those defaults. encodedSize mirrors encode field by field, which a parent message
 * relies on for its length prefix.
 */
package app.dialog.event

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

public class DialogMemberJoinedEvent(
  /**
   * Dialog ID
   */
  public val dialog_id: String = "",
  /**
   * Joined member user ID
   */
  public val user_id: Long = 0L,
  public val unknownFields: ByteString = ByteString.EMPTY,
) : Message<DialogMemberJoinedEvent, Nothing>(ADAPTER, unknownFields) {
  /**
   * There is no builder type, so a value is changed by creating a new instance.
   */
  override fun newBuilder(): Nothing = throw AssertionError()
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DialogMemberJoinedEvent) return false
    if (unknownFields != other.unknownFields) return false
    if (dialog_id != other.dialog_id) return false
    if (user_id != other.user_id) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = dialog_id.hashCode()
    // Long.hashCode folds the high and low 32 bits together, so ids that differ only in the upper
    // half still change the hash.
    result = result * 31 + user_id.hashCode()
    result = result * 31 + unknownFields.hashCode()
    return result
  }

  public override fun toString(): String {
    return "DialogMemberJoinedEvent(dialog_id=$dialog_id, user_id=$user_id, unknownFields=$unknownFields)"
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<DialogMemberJoinedEvent> = object :
        ProtoAdapter<DialogMemberJoinedEvent>(
      FieldEncoding.LENGTH_DELIMITED, 
      DialogMemberJoinedEvent::class.java
    ) {
      public override fun encodedSize(`value`: DialogMemberJoinedEvent): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.dialog_id)
        // INT64 uses a plain varint: user_id 5 costs one key byte and one data byte, 2 in all. Any
        // negative id takes 10 data bytes because the sign extends to 64 bits.
        size += ProtoAdapter.INT64.encodedSizeWithTag(2, value.user_id)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: DialogMemberJoinedEvent): Unit {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.dialog_id)
        ProtoAdapter.INT64.encodeWithTag(writer, 2, value.user_id)
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): DialogMemberJoinedEvent {
        var dialog_id: String = ""
        var user_id: Long = 0L
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> dialog_id = ProtoAdapter.STRING.decode(reader)
            // The last occurrence of tag 2 wins; without it user_id stays 0.
            2 -> user_id = ProtoAdapter.INT64.decode(reader)
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return DialogMemberJoinedEvent(
          dialog_id = dialog_id,
          user_id = user_id,
          unknownFields = unknownFields
        )
      }
    }
  }
}
