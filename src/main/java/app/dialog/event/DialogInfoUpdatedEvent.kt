/*
 * Carries a dialog identifier and an optional body in a protobuf message; the body is a sealed
 * type whose only case here wraps GroupDialogParams. ADAPTER encodes dialog_id as tag 1, writes
 * tag 2 only when the body is Body.Params, and then appends unknownFields. Decoding reverses this
 * and wraps any tag 2 value in Body.Params. encodedSize and encode test the same condition, so the
 * computed length matches the bytes written.
 */
package app.dialog.event

import app.dialog.proto.Dialog2.GroupDialogParams
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

public class DialogInfoUpdatedEvent(
  /**
   * Dialog ID
   */
  public val dialog_id: String = "",
  public val body: Body? = null,
  public val unknownFields: ByteString = ByteString.EMPTY,
) : Message<DialogInfoUpdatedEvent, Nothing>(ADAPTER, unknownFields) {
  /**
   * The builder type is Nothing, so a field is changed by constructing a new instance.
   */
  override fun newBuilder(): Nothing = throw AssertionError()
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DialogInfoUpdatedEvent) return false
    if (unknownFields != other.unknownFields) return false
    if (dialog_id != other.dialog_id) return false
    if (body != other.body) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = dialog_id.hashCode()
    // Body.Params is a data class, so two bodies with equal params hash and compare as equal.
    result = result * 31 + (body?.hashCode() ?: 0)
    result = result * 31 + unknownFields.hashCode()
    return result
  }

  public override fun toString(): String {
    return "DialogInfoUpdatedEvent(dialog_id=$dialog_id, body=$body, unknownFields=$unknownFields)"
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<DialogInfoUpdatedEvent> = object :
        ProtoAdapter<DialogInfoUpdatedEvent>(
      FieldEncoding.LENGTH_DELIMITED, 
      DialogInfoUpdatedEvent::class.java
    ) {
      public override fun encodedSize(`value`: DialogInfoUpdatedEvent): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.dialog_id)
        // The is-check smart-casts body so that params can be read; a null body adds no bytes for
        // tag 2.
        if (value.body is Body.Params) size += GroupDialogParams.ADAPTER.encodedSizeWithTag(2, value.body.params)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: DialogInfoUpdatedEvent): Unit {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.dialog_id)
        // This must use the same test as encodedSize, or the length prefix a parent writes would
        // not match these bytes.
        if (value.body is Body.Params) GroupDialogParams.ADAPTER.encodeWithTag(writer, 2, value.body.params)
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): DialogInfoUpdatedEvent {
        var dialog_id: String = ""
        var body: Body? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> dialog_id = ProtoAdapter.STRING.decode(reader)
            // A second tag 2 replaces the first body rather than merging their params.
            2 -> body = Body.Params(GroupDialogParams.ADAPTER.decode(reader))
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return DialogInfoUpdatedEvent(
          dialog_id = dialog_id,
          body = body,
          unknownFields = unknownFields
        )
      }
    }
  }

  /**
   * Because the class is sealed, every subclass is declared here. A new case would need its own
   * branch in encodedSize, encode and decode, since the adapter only checks for Params and writes
   * nothing for any other body.
   */
  public sealed class Body {
    public data class Params(
      /**
       * Update params
       */
      public val params: GroupDialogParams,
    ) : Body()
  }
}
