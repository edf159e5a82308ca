/*
 * Describes a member leaving a dialog as a protobuf message: the dialog identifier goes under tag
 * 1 and the user identifier under tag 2, and ADAPTER converts both. Encoding writes the known
 * fields first and then the unknownFields bytes kept from an earlier decode. Decoding collects any
 * tag it does not recognise into those bytes, and any field missing from the input keeps its
 * default.
 */
package app.dialog.event

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

public class DialogMemberLeftEvent(
  /**
   * Dialog ID
   */
  public val dialog_id: String = "",
  /**
   * Left member user ID
   */
  public val user_id: Long = 0L,
  public val unknownFields: ByteString = ByteString.EMPTY,
) : Message<DialogMemberLeftEvent, Nothing>(ADAPTER, unknownFields) {
  /**
   * The message has no builder; only a constructor call produces a changed copy.
   */
  override fun newBuilder(): Nothing = throw AssertionError()
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DialogMemberLeftEvent) return false
    if (unknownFields != other.unknownFields) return false
    if (dialog_id != other.dialog_id) return false
    if (user_id != other.user_id) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = dialog_id.hashCode()
    // Each step multiplies by 31 and adds the next hash in Int arithmetic, so large values wrap
    // around instead of failing.
    result = result * 31 + user_id.hashCode()
    result = result * 31 + unknownFields.hashCode()
    return result
  }

  public override fun toString(): String {
    return "DialogMemberLeftEvent(dialog_id=$dialog_id, user_id=$user_id, unknownFields=$unknownFields)"
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<DialogMemberLeftEvent> = object :
        ProtoAdapter<DialogMemberLeftEvent>(
      FieldEncoding.LENGTH_DELIMITED, 
      DialogMemberLeftEvent::class.java
    ) {
      public override fun encodedSize(`value`: DialogMemberLeftEvent): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.dialog_id)
        // Example: user_id 300 needs two varint bytes plus one key byte, 3 in all, while user_id 0
        // still costs 2 here because no check skips the default.
        size += ProtoAdapter.INT64.encodedSizeWithTag(2, value.user_id)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: DialogMemberLeftEvent): Unit {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.dialog_id)
        ProtoAdapter.INT64.encodeWithTag(writer, 2, value.user_id)
        // Writing unknownFields last keeps fields from newer senders intact when this event is
        // passed on.
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): DialogMemberLeftEvent {
        var dialog_id: String = ""
        var user_id: Long = 0L
        // Returning TagHandler.UNKNOWN_TAG makes the reader keep that field's raw bytes, which
        // forEachTag returns once the message ends.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> dialog_id = ProtoAdapter.STRING.decode(reader)
            2 -> user_id = ProtoAdapter.INT64.decode(reader)
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return DialogMemberLeftEvent(
          dialog_id = dialog_id,
          user_id = user_id,
          unknownFields = unknownFields
        )
      }
    }
  }
}
