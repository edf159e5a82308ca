/*
 * Holds a dialog id string as protobuf field 1 and a long user id as field 2, plus any fields it
 * does not recognise as raw bytes. The companion adapter is the only path to and from bytes.
 * Decode loops over tags, assigns the known ones and re-encodes the rest into a lazily created
 * buffer. Encode writes the two known fields first and then appends that buffer. encodedSize
 * mirrors encode term for term, and the two must stay in step whenever a field is added.
 */
package app.dialog.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

class RemoveDialogMemberRequest(
  val dialog_id: String = "",
  val user_id: Long = 0L,
  val unknownFields: ByteString = ByteString.EMPTY,
) : Message<RemoveDialogMemberRequest, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()
  override fun equals(other: Any?): Boolean {
    if (other !is RemoveDialogMemberRequest) return false
    // Retained unknown bytes are compared as well, so messages with the same ids but different
    // extra fields are unequal.
    if (unknownFields != other.unknownFields) return false
    if (dialog_id != other.dialog_id) return false
    if (user_id != other.user_id) return false
    return true
  }

  override fun hashCode(): Int {
    var result = dialog_id.hashCode()
    // Long.hashCode folds the high and low 32 bits together before the usual multiply by 31.
    result = result * 31 + user_id.hashCode()
    result = result * 31 + unknownFields.hashCode()
    return result
  }

  override fun toString(): String {
    return "RemoveDialogMemberRequest(dialog_id=$dialog_id, user_id=$user_id, unknownFields=$unknownFields)"
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<RemoveDialogMemberRequest> = object :
        ProtoAdapter<RemoveDialogMemberRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      RemoveDialogMemberRequest::class.java
    ) {
      override fun encodedSize(`value`: RemoveDialogMemberRequest): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.dialog_id)
        // As a plain varint, user_id 300 takes two bytes plus one tag byte, 3 in all. A negative
        // user_id always takes ten varint bytes plus the tag.
        size += ProtoAdapter.INT64.encodedSizeWithTag(2, value.user_id)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: RemoveDialogMemberRequest) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.dialog_id)
        ProtoAdapter.INT64.encodeWithTag(writer, 2, value.user_id)
        // Unknown bytes are appended after tags 1 and 2. After a round trip, an unrecognised field
        // therefore sits behind the known fields, whatever its original position.
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): RemoveDialogMemberRequest {
        var dialog_id: String = ""
        var user_id: Long = 0L
        var unknownFieldsBuffer: Buffer? = null
        var unknownFieldsWriter: ProtoWriter? = null
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          when (tag) {
            -1 -> break
            1 -> dialog_id = ProtoAdapter.STRING.decode(reader)
            // An absent field 2 leaves user_id at 0L, which cannot be told apart from an explicit
            // 0.
            2 -> user_id = ProtoAdapter.INT64.decode(reader)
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
        // Closes the span opened by beginMessage; skipping this would leave the reader positioned
        // inside this message.
        reader.endMessage(token)
        return RemoveDialogMemberRequest(
          dialog_id = dialog_id,
          user_id = user_id,
          unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY,
        )
      }
    }
  }
}
