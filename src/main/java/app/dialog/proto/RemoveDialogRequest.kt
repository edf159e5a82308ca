/*
 * Carries a single dialog id string as protobuf field 1, keeping any other incoming fields as raw
 * bytes. The companion adapter decodes by looping over tags until the end of the message, storing
 * field 1 and re-encoding every other tag into a buffer. It encodes by writing field 1 and then
 * those stored bytes. Its size function adds the same two parts.
 */
package app.dialog.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

class RemoveDialogRequest(
  val dialog_id: String = "",
  val unknownFields: ByteString = ByteString.EMPTY,
) : Message<RemoveDialogRequest, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()
  override fun equals(other: Any?): Boolean {
    if (other !is RemoveDialogRequest) return false
    // Leftover bytes count toward equality alongside dialog_id.
    if (unknownFields != other.unknownFields) return false
    if (dialog_id != other.dialog_id) return false
    return true
  }

  override fun hashCode(): Int {
    var result = dialog_id.hashCode()
    // Starts from the string hash and mixes in the unknown bytes with factor 31.
    result = result * 31 + unknownFields.hashCode()
    return result
  }

  override fun toString(): String {
    return "RemoveDialogRequest(dialog_id=$dialog_id, unknownFields=$unknownFields)"
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<RemoveDialogRequest> = object :
        ProtoAdapter<RemoveDialogRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      RemoveDialogRequest::class.java
    ) {
      override fun encodedSize(`value`: RemoveDialogRequest): Int {
        var size = value.unknownFields.size
        // String size is measured in UTF-8 bytes. For example, "abc" takes one tag byte, one
        // length byte and three data bytes, 5 in all, and an empty id still takes 2.
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.dialog_id)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: RemoveDialogRequest) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.dialog_id)
        // Field 1 is written even when empty, so the encoded output is never shorter than two
        // bytes plus the unknown bytes.
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): RemoveDialogRequest {
        var dialog_id: String = ""
        var unknownFieldsBuffer: Buffer? = null
        var unknownFieldsWriter: ProtoWriter? = null
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          when (tag) {
            -1 -> break
            // A repeated tag 1 overwrites the earlier value; without the tag the id stays empty.
            1 -> dialog_id = ProtoAdapter.STRING.decode(reader)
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
        // Must pair with the token from beginMessage, or the reader's position would not return to
        // the enclosing data.
        reader.endMessage(token)
        return RemoveDialogRequest(
          dialog_id = dialog_id,
          unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY,
        )
      }
    }
  }
}
