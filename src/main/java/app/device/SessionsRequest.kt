/*
 * Represents a request with no declared fields, so its whole content is whatever unknown bytes
 * were decoded. The adapter's decode copies each field into a buffer by wire type. Encode writes
 * that buffer back verbatim, and encodedSize reports its length.
 */
package app.device

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

public data class SessionsRequest(
  public val unknownFields: ByteString = ByteString.EMPTY,
) : Message<SessionsRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * No builder exists; any call throws AssertionError.
   */
  override fun newBuilder(): Nothing = throw AssertionError()
  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<SessionsRequest> = object :
        ProtoAdapter<SessionsRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      SessionsRequest::class.java
    ) {
      override fun decode(reader: ProtoReader): SessionsRequest {
        // Pairing beginMessage and endMessage through this token makes the reader stop at the end
        // of this message instead of reading into what follows.
        val token = reader.beginMessage()
        var unknownFieldsBuffer: Buffer? = null
        var unknownFieldsWriter: ProtoWriter? = null
        while (true) when (val tag = reader.nextTag()) {
          -1 -> break
          else -> {
            // Unrecognized tag: copy it into the unknown fields buffer
            if (unknownFieldsBuffer == null) {
              unknownFieldsBuffer = Buffer()
              unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
            }
            val fieldEncoding = reader.peekFieldEncoding()
            (fieldEncoding!!.rawProtoAdapter() as ProtoAdapter<Any>).let { adapter -> adapter.encodeWithTag(unknownFieldsWriter!!, tag, adapter.decode(reader)) }
          }
        }
        reader.endMessage(token)
        // If no field was read, the buffer is never allocated and the value falls back to an empty
        // ByteString.
        val unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
        return SessionsRequest(
          unknownFields = unknownFields,
        )
      }

      override fun encode(writer: ProtoWriter, `value`: SessionsRequest) {
        writer.writeBytes(value.unknownFields)
      }

      override fun encodedSize(`value`: SessionsRequest): Int = 
          value.unknownFields.size
    }
  }
}
