/*
 * Models a protobuf message that declares no fields and keeps only the bytes of fields it cannot
 * name. Its companion adapter copies each incoming field, tag included, into one buffer while
 * decoding. Encoding and sizing then treat that buffer as the whole payload.
 */
package app.dialog.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

class MuteDialogResponse(
  val unknownFields: ByteString = ByteString.EMPTY,
) : Message<MuteDialogResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Calling this always throws AssertionError, because the Nothing return type leaves no value to
   * give back.
   */
  override fun newBuilder(): Nothing = throw AssertionError()
  override fun equals(other: Any?): Boolean {
    if (other !is MuteDialogResponse) return false
    if (unknownFields != other.unknownFields) return false
    return true
  }

  override fun hashCode(): Int {
    return unknownFields.hashCode()
  }

  override fun toString(): String {
    return "MuteDialogResponse(unknownFields=$unknownFields)"
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<MuteDialogResponse> = object :
        ProtoAdapter<MuteDialogResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      MuteDialogResponse::class.java
    ) {
      // Without named fields the size is just the retained bytes, so a freshly constructed
      // instance sizes and encodes to 0 bytes.
      override fun encodedSize(`value`: MuteDialogResponse): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: MuteDialogResponse) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): MuteDialogResponse {
        var unknownFieldsBuffer: Buffer? = null
        var unknownFieldsWriter: ProtoWriter? = null
        val token = reader.beginMessage()
        while (true) {
          // nextTag yields -1 once this message's bytes are used up, and that is the loop's only
          // exit.
          val tag = reader.nextTag()
          when (tag) {
            -1 -> break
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
        return MuteDialogResponse(
          unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY,
        )
      }
    }
  }
}
