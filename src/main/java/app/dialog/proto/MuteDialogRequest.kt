/*
 * Holds a dialog id string as protobuf field 1 and an int interval as field 2, with a companion
 * ProtoAdapter that sizes, encodes and decodes them. Decode walks tags until the message ends,
 * assigns the two known fields and copies any other field into a byte buffer. Encode writes fields
 * 1 and 2 and then appends those retained bytes. encodedSize has to match exactly what encode
 * writes, so both use the same tags and adapters in the same order.
 */
package app.dialog.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

class MuteDialogRequest(
  val dialog_id: String = "",
  val interval: Int = 0,
  val unknownFields: ByteString = ByteString.EMPTY,
) : Message<MuteDialogRequest, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()
  override fun equals(other: Any?): Boolean {
    if (other !is MuteDialogRequest) return false
    // Unknown bytes take part in equality, so matching dialog_id and interval are not enough on
    // their own.
    if (unknownFields != other.unknownFields) return false
    if (dialog_id != other.dialog_id) return false
    if (interval != other.interval) return false
    return true
  }

  override fun hashCode(): Int {
    var result = dialog_id.hashCode()
    // Fields are folded in declaration order with a multiplier of 31; reordering these lines
    // changes hash values but not equality.
    result = result * 31 + interval.hashCode()
    result = result * 31 + unknownFields.hashCode()
    return result
  }

  override fun toString(): String {
    return "MuteDialogRequest(dialog_id=$dialog_id, interval=$interval, unknownFields=$unknownFields)"
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<MuteDialogRequest> = object : ProtoAdapter<MuteDialogRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      MuteDialogRequest::class.java
    ) {
      override fun encodedSize(`value`: MuteDialogRequest): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.dialog_id)
        // Defaults are still counted. Interval 0 costs one tag byte plus one varint byte, 2 in
        // all. A negative interval such as -1 costs the tag byte plus ten varint bytes, 11 in all.
        size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.interval)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: MuteDialogRequest) {
        // Every field is written even when it holds its default, so an empty dialog_id still
        // produces a tag byte and a zero length byte.
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.dialog_id)
        ProtoAdapter.INT32.encodeWithTag(writer, 2, value.interval)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): MuteDialogRequest {
        var dialog_id: String = ""
        var interval: Int = 0
        var unknownFieldsBuffer: Buffer? = null
        var unknownFieldsWriter: ProtoWriter? = null
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          when (tag) {
            -1 -> break
            // If tag 1 repeats, the last occurrence wins; if it is absent, the empty-string
            // default stays.
            1 -> dialog_id = ProtoAdapter.STRING.decode(reader)
            2 -> interval = ProtoAdapter.INT32.decode(reader)
            else -> {
              val fieldEncoding = reader.peekFieldEncoding()
              if (unknownFieldsBuffer == null) {
                unknownFieldsBuffer = Buffer()
                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
              }
              // Unknown fields are read raw and re-encoded into the buffer
              val adapter = fieldEncoding!!.rawProtoAdapter()
              val fieldValue = adapter.decode(reader)
              (adapter as ProtoAdapter<Any>).encodeWithTag(unknownFieldsWriter!!, tag, fieldValue)
            }
          }
        }
        reader.endMessage(token)
        return MuteDialogRequest(
          dialog_id = dialog_id,
          interval = interval,
          unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY,
        )
      }
    }
  }
}
