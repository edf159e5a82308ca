/*
 * Carries one dialog id string as a protobuf message, and its Wire adapter reads and writes that
 * id under tag 1. Any other tag goes into unknownFields during decode and is written back after
 * the id on encode, so extra fields from a sender pass through this code intact.
 */
package app.dialog.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

class LeaveDialogRequest(
  public val dialog_id: String = "",
  public val unknownFields: ByteString = ByteString.EMPTY,
) : Message<LeaveDialogRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * Always throws because no builder is generated; use copy instead.
   */
  public override fun newBuilder(): Nothing = throw AssertionError()

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is LeaveDialogRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (dialog_id != other.dialog_id) return false
    return true
  }

  public override fun hashCode(): Int {
    // The field's hash comes first, then the unknown bytes are folded in with the multiplier 31.
    var result = dialog_id.hashCode()
    result = result * 31 + unknownFields.hashCode()
    return result
  }

  public override fun toString(): String =
      "LeaveDialogRequest(dialog_id=$dialog_id, unknownFields=$unknownFields)"

  public inline fun copy(dialog_id: String = this.dialog_id, unknownFields: ByteString =
      this.unknownFields): LeaveDialogRequest = LeaveDialogRequest(dialog_id, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<LeaveDialogRequest> = object :
        ProtoAdapter<LeaveDialogRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      LeaveDialogRequest::class.java
    ) {
      public override fun encodedSize(`value`: LeaveDialogRequest): Int {
        var size = value.unknownFields.size
        // A tag byte, a varint length and the UTF-8 bytes of the id, so a two-character ASCII id
        // takes four bytes; this must match encode.
        size += STRING.encodedSizeWithTag(1, value.dialog_id)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: LeaveDialogRequest): Unit {
        STRING.encodeWithTag(writer, 1, value.dialog_id)
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): LeaveDialogRequest {
        var dialog_id: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 repeats, the last string read is kept.
            1 -> dialog_id = STRING.decode(reader)
            // marks the tag as unknown so it is kept in unknownFields
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return LeaveDialogRequest(
          dialog_id = dialog_id,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are cleared; dialog_id is copied as it is.
      public override fun redact(`value`: LeaveDialogRequest): LeaveDialogRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
