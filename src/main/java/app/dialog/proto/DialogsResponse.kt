/*
 * Holds one page of Dialog messages plus two counts and converts it to and from protobuf bytes
 * through the Wire adapter kept in the companion. Decoding fills locals from tags 1 to 3, sends
 * any other tag into unknownFields and then builds an instance. Encoding writes the three fields
 * in tag order and then those unknown bytes, so they survive a read-write round trip.
 */
package app.dialog.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

class DialogsResponse(
  public val page_count: Int = 0,
  public val dialogs: List<Dialog> = emptyList(),
  public val total: Int = 0,
  public val unknownFields: ByteString = ByteString.EMPTY,
) : Message<DialogsResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * No builder type exists for this message, since its builder parameter is Nothing, so this
   * always throws; use copy to derive a changed instance.
   */
  public override fun newBuilder(): Nothing = throw AssertionError()

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DialogsResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (page_count != other.page_count) return false
    if (dialogs != other.dialogs) return false
    if (total != other.total) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = page_count.hashCode()
    result = result * 31 + dialogs.hashCode()
    result = result * 31 + total.hashCode()
    result = result * 31 + unknownFields.hashCode()
    return result
  }

  public override fun toString(): String =
      "DialogsResponse(page_count=$page_count, dialogs=$dialogs, total=$total, unknownFields=$unknownFields)"

  public inline fun copy(
    page_count: Int = this.page_count,
    dialogs: List<Dialog> = this.dialogs,
    total: Int = this.total,
    unknownFields: ByteString = this.unknownFields,
  ): DialogsResponse = DialogsResponse(page_count, dialogs, total, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<DialogsResponse> = object :
        ProtoAdapter<DialogsResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      DialogsResponse::class.java
    ) {
      // This has to match encode field for field, because Wire uses the count as the length prefix
      // when the message is nested in another one. An INT32 page_count of 5 costs one tag byte
      // plus one varint byte, while a negative value takes ten varint bytes.
      public override fun encodedSize(`value`: DialogsResponse): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.page_count)
        // Each dialog adds its own tag, length prefix and body, so an empty list adds nothing.
        size += Dialog.ADAPTER.asRepeated().encodedSizeWithTag(2, value.dialogs)
        size += ProtoAdapter.INT32.encodedSizeWithTag(3, value.total)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: DialogsResponse): Unit {
        ProtoAdapter.INT32.encodeWithTag(writer, 1, value.page_count)
        Dialog.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.dialogs)
        ProtoAdapter.INT32.encodeWithTag(writer, 3, value.total)
        // Unknown bytes go last, so after re-encoding they follow the known fields whatever their
        // order was on input.
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): DialogsResponse {
        var page_count: Int = 0
        var dialogs: MutableList<Dialog> = mutableListOf()
        var total: Int = 0
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> page_count = ProtoAdapter.INT32.decode(reader)
            // Each tag 2 record appends one Dialog and keeps wire order; a repeated tag 1 or 3
            // overwrites instead, so the last value read wins.
            2 -> dialogs.add(Dialog.ADAPTER.decode(reader))
            3 -> total = ProtoAdapter.INT32.decode(reader)
            // marks the tag as unknown so it is kept in unknownFields
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return DialogsResponse(
          page_count = page_count,
          dialogs = dialogs,
          total = total,
          unknownFields = unknownFields
        )
      }

      // Redacts each nested Dialog through its own adapter and drops the unknown bytes; both
      // counts are copied unchanged.
      public override fun redact(`value`: DialogsResponse): DialogsResponse = value.copy(
        dialogs = value.dialogs.map(Dialog.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
