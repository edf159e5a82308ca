/*
 * Wraps an optional Dialog in a protobuf message; ADAPTER handles size, encoding and decoding by
 * handing the nested value to Dialog.ADAPTER. A null dialog is allowed both ways: it adds nothing
 * to the output, and a decoded message without tag 1 yields null. Bytes of unrecognised tags
 * travel in unknownFields and are written back after the known field.
 */
package app.dialog.event

import app.dialog.proto.Dialog
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

public class DialogCreatedEvent(
  /**
   * Created dialog data
   */
  public val dialog: Dialog? = null,
  public val unknownFields: ByteString = ByteString.EMPTY,
) : Message<DialogCreatedEvent, Nothing>(ADAPTER, unknownFields) {
  /**
   * There is no builder for this message, so a changed copy has to be built through the
   * constructor.
   */
  override fun newBuilder(): Nothing = throw AssertionError()
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DialogCreatedEvent) return false
    if (unknownFields != other.unknownFields) return false
    if (dialog != other.dialog) return false
    return true
  }

  public override fun hashCode(): Int {
    // A null dialog contributes 0, so the hash of such an event then depends only on
    // unknownFields.
    var result = dialog?.hashCode() ?: 0
    result = result * 31 + unknownFields.hashCode()
    return result
  }

  public override fun toString(): String {
    return "DialogCreatedEvent(dialog=$dialog, unknownFields=$unknownFields)"
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<DialogCreatedEvent> = object :
        ProtoAdapter<DialogCreatedEvent>(
      FieldEncoding.LENGTH_DELIMITED, 
      DialogCreatedEvent::class.java
    ) {
      public override fun encodedSize(`value`: DialogCreatedEvent): Int {
        var size = value.unknownFields.size
        // Wire's encodedSizeWithTag gives 0 for a null value, matching encode, which writes
        // nothing for it. The two must agree because a parent message uses this size as the length
        // prefix.
        size += Dialog.ADAPTER.encodedSizeWithTag(1, value.dialog)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: DialogCreatedEvent): Unit {
        Dialog.ADAPTER.encodeWithTag(writer, 1, value.dialog)
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): DialogCreatedEvent {
        var dialog: Dialog? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A repeated tag 1 replaces the earlier Dialog instead of merging the two.
            1 -> dialog = Dialog.ADAPTER.decode(reader)
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return DialogCreatedEvent(
          dialog = dialog,
          unknownFields = unknownFields
        )
      }
    }
  }
}
