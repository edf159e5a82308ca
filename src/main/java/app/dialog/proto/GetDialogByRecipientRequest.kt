/*
 * Carries a single recipient id as a protobuf message, with a Wire adapter that reads tag 1 as
 * INT64 and passes every other tag through into unknownFields. encodedSize, encode and decode
 * handle the same single field, and unknownFields is written back after it so unrecognised data
 * survives a round trip.
 */
package app.dialog.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

class GetDialogByRecipientRequest(
  public val recipient_id: Long = 0L,
  public val unknownFields: ByteString = ByteString.EMPTY,
) : Message<GetDialogByRecipientRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * Always throws, since no builder is generated for this type; call copy instead.
   */
  public override fun newBuilder(): Nothing = throw AssertionError()

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetDialogByRecipientRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (recipient_id != other.recipient_id) return false
    return true
  }

  public override fun hashCode(): Int {
    // Long.hashCode folds the high 32 bits into the low ones, and then the unknown bytes are mixed
    // in with the multiplier 31.
    var result = recipient_id.hashCode()
    result = result * 31 + unknownFields.hashCode()
    return result
  }

  public override fun toString(): String =
      "GetDialogByRecipientRequest(recipient_id=$recipient_id, unknownFields=$unknownFields)"

  public inline fun copy(recipient_id: Long = this.recipient_id, unknownFields: ByteString =
      this.unknownFields): GetDialogByRecipientRequest = GetDialogByRecipientRequest(recipient_id,
      unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<GetDialogByRecipientRequest> = object :
        ProtoAdapter<GetDialogByRecipientRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      GetDialogByRecipientRequest::class.java
    ) {
      public override fun encodedSize(`value`: GetDialogByRecipientRequest): Int {
        var size = value.unknownFields.size
        // For a recipient_id of 300 this is one tag byte plus a two-byte varint, three bytes in
        // total; it must stay in step with encode.
        size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.recipient_id)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: GetDialogByRecipientRequest): Unit {
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.recipient_id)
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): GetDialogByRecipientRequest {
        var recipient_id: Long = 0L
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 appears more than once, the last value read is kept.
            1 -> recipient_id = ProtoAdapter.INT64.decode(reader)
            // marks the tag as unknown so it is kept in unknownFields
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return GetDialogByRecipientRequest(
          recipient_id = recipient_id,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are dropped; recipient_id is copied unchanged.
      public override fun redact(`value`: GetDialogByRecipientRequest): GetDialogByRecipientRequest =
          value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
