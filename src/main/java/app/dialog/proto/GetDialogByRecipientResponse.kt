/*
 * Wraps an optional Dialog in a protobuf message, with a Wire adapter that hands the nested
 * message to Dialog.ADAPTER under tag 1 and keeps other tags as unknownFields. A missing dialog
 * stays null through decode, and Wire writes nothing for a null field, so an absent dialog remains
 * absent after a round trip.
 */
package app.dialog.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

class GetDialogByRecipientResponse(
  public val dialog: Dialog? = null,
  public val unknownFields: ByteString = ByteString.EMPTY,
) : Message<GetDialogByRecipientResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Always throws because this type has no builder; use copy.
   */
  public override fun newBuilder(): Nothing = throw AssertionError()

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetDialogByRecipientResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (dialog != other.dialog) return false
    return true
  }

  public override fun hashCode(): Int {
    // A null dialog contributes 0 before the unknown bytes are mixed in.
    var result = dialog?.hashCode() ?: 0
    result = result * 31 + unknownFields.hashCode()
    return result
  }

  public override fun toString(): String =
      "GetDialogByRecipientResponse(dialog=$dialog, unknownFields=$unknownFields)"

  public inline fun copy(dialog: Dialog? = this.dialog, unknownFields: ByteString =
      this.unknownFields): GetDialogByRecipientResponse = GetDialogByRecipientResponse(dialog,
      unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<GetDialogByRecipientResponse> = object :
        ProtoAdapter<GetDialogByRecipientResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      GetDialogByRecipientResponse::class.java
    ) {
      public override fun encodedSize(`value`: GetDialogByRecipientResponse): Int {
        var size = value.unknownFields.size
        // Covers the tag, the length prefix and Dialog's own encoded size, or nothing when dialog
        // is null.
        size += Dialog.ADAPTER.encodedSizeWithTag(1, value.dialog)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: GetDialogByRecipientResponse): Unit {
        Dialog.ADAPTER.encodeWithTag(writer, 1, value.dialog)
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): GetDialogByRecipientResponse {
        var dialog: Dialog? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A second tag 1 replaces the Dialog read earlier rather than merging into it.
            1 -> dialog = Dialog.ADAPTER.decode(reader)
            // marks the tag as unknown so it is kept in unknownFields
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return GetDialogByRecipientResponse(
          dialog = dialog,
          unknownFields = unknownFields
        )
      }

      public override fun redact(`value`: GetDialogByRecipientResponse): GetDialogByRecipientResponse =
          value.copy(
        dialog = value.dialog?.let(Dialog.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
