/*
 * Defines a protobuf message with no named fields, together with the ProtoAdapter that sizes,
 * writes and reads it. Its only state is the raw bytes of whatever fields it does not recognise.
 * Decoding copies every tagged field into those bytes, and encoding writes them back unchanged, so
 * such fields survive a decode-then-encode round trip. An instance without them encodes to zero
 * bytes.
 */
package app.dialog.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

class LeaveDialogResponse(
  val unknownFields: ByteString = ByteString.EMPTY,
) : Message<LeaveDialogResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Builders are not supported: the return type is Nothing, so any call throws AssertionError
   * instead of returning.
   */
  override fun newBuilder(): Nothing = throw AssertionError()
  override fun equals(other: Any?): Boolean {
    if (other !is LeaveDialogResponse) return false
    // Equality rests only on the retained unknown bytes, so two instances decoded from different
    // inputs compare unequal even though neither carries named data.
    if (unknownFields != other.unknownFields) return false
    return true
  }

  override fun hashCode(): Int {
    return unknownFields.hashCode()
  }

  override fun toString(): String {
    return "LeaveDialogResponse(unknownFields=$unknownFields)"
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<LeaveDialogResponse> = object :
        ProtoAdapter<LeaveDialogResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      LeaveDialogResponse::class.java
    ) {
      override fun encodedSize(`value`: LeaveDialogResponse): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: LeaveDialogResponse) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): LeaveDialogResponse {
        var unknownFieldsBuffer: Buffer? = null
        var unknownFieldsWriter: ProtoWriter? = null
        // The token returned here must be handed to endMessage below; it tells the reader where
        // this message's bytes stop inside any enclosing data.
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          when (tag) {
            -1 -> break
            else -> {
              val fieldEncoding = reader.peekFieldEncoding()
              // The buffer and writer are created on the first unknown field only, so input with
              // no fields allocates nothing and yields ByteString.EMPTY.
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
        return LeaveDialogResponse(
          unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY,
        )
      }
    }
  }
}
