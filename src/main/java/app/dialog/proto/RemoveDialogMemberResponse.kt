/*
 * Represents a field-less protobuf message whose only content is whatever unrecognised fields
 * arrived with it. The adapter's decode gathers those fields, each still tagged, into one buffer.
 * Encode replays that buffer byte for byte, and encodedSize reports its length.
 */
package app.dialog.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

class RemoveDialogMemberResponse(
  val unknownFields: ByteString = ByteString.EMPTY,
) : Message<RemoveDialogMemberResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * The declared result is Nothing, so this can only throw AssertionError.
   */
  override fun newBuilder(): Nothing = throw AssertionError()
  override fun equals(other: Any?): Boolean {
    if (other !is RemoveDialogMemberResponse) return false
    // The sole comparison is on raw leftover bytes, so field order in those bytes affects
    // equality.
    if (unknownFields != other.unknownFields) return false
    return true
  }

  override fun hashCode(): Int {
    return unknownFields.hashCode()
  }

  override fun toString(): String {
    return "RemoveDialogMemberResponse(unknownFields=$unknownFields)"
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<RemoveDialogMemberResponse> = object :
        ProtoAdapter<RemoveDialogMemberResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      RemoveDialogMemberResponse::class.java
    ) {
      override fun encodedSize(`value`: RemoveDialogMemberResponse): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: RemoveDialogMemberResponse) {
        // The stored bytes already include each field's tag and length, because decode wrote them
        // with encodeWithTag, so they can be written verbatim here.
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): RemoveDialogMemberResponse {
        var unknownFieldsBuffer: Buffer? = null
        var unknownFieldsWriter: ProtoWriter? = null
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          when (tag) {
            -1 -> break
            else -> {
              val fieldEncoding = reader.peekFieldEncoding()
              // The buffer is created on the first unrecognised tag and reused for all later ones,
              // keeping them in input order.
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
        return RemoveDialogMemberResponse(
          unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY,
        )
      }
    }
  }
}
