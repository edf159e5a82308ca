/*
 * Describes a protobuf message with no declared fields, kept only as the bytes of any fields it
 * received. Its adapter reads each tagged field generically and re-encodes it into a buffer. When
 * writing, it emits that buffer and nothing else, so an instance with nothing retained encodes to
 * zero bytes.
 */
package app.dialog.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

class RemoveDialogResponse(
  val unknownFields: ByteString = ByteString.EMPTY,
) : Message<RemoveDialogResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Any call throws AssertionError; the Nothing return type means no builder exists.
   */
  override fun newBuilder(): Nothing = throw AssertionError()
  override fun equals(other: Any?): Boolean {
    if (other !is RemoveDialogResponse) return false
    if (unknownFields != other.unknownFields) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is exactly that of the leftover bytes, consistent with equals comparing only them.
    return unknownFields.hashCode()
  }

  override fun toString(): String {
    return "RemoveDialogResponse(unknownFields=$unknownFields)"
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<RemoveDialogResponse> = object :
        ProtoAdapter<RemoveDialogResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      RemoveDialogResponse::class.java
    ) {
      // The size equals the retained byte count, because encode writes those bytes and nothing
      // more.
      override fun encodedSize(`value`: RemoveDialogResponse): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: RemoveDialogResponse) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): RemoveDialogResponse {
        var unknownFieldsBuffer: Buffer? = null
        var unknownFieldsWriter: ProtoWriter? = null
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          when (tag) {
            -1 -> break
            else -> {
              // The encoding is peeked before the value is read, because the raw adapter must be
              // chosen from the wire type first.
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
        // When no unknown field was seen, the buffer is still null and the message is built with
        // ByteString.EMPTY.
        reader.endMessage(token)
        return RemoveDialogResponse(
          unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY,
        )
      }
    }
  }
}
