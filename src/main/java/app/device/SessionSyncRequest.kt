/*
 * Wraps a request message that declares no fields of its own. Its adapter keeps every tag it meets
 * as unknown bytes and writes those bytes back unchanged. An empty input decodes to a value whose
 * unknownFields is empty, and that value encodes to zero bytes.
 */
package app.device

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

public data class SessionSyncRequest(
  public val unknownFields: ByteString = ByteString.EMPTY,
) : Message<SessionSyncRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * Calling newBuilder throws; new values come from the constructor or copy().
   */
  override fun newBuilder(): Nothing = throw AssertionError()
  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<SessionSyncRequest> = object :
        ProtoAdapter<SessionSyncRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      SessionSyncRequest::class.java
    ) {
      override fun decode(reader: ProtoReader): SessionSyncRequest {
        val token = reader.beginMessage()
        var unknownFieldsBuffer: Buffer? = null
        var unknownFieldsWriter: ProtoWriter? = null
        // No tag is known here, so every field read goes to the unknown-fields branch until
        // nextTag returns -1.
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
        val unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
        return SessionSyncRequest(
          unknownFields = unknownFields,
        )
      }

      override fun encode(writer: ProtoWriter, `value`: SessionSyncRequest) {
        writer.writeBytes(value.unknownFields)
      }

      // The size is just the preserved byte count, which matches encode because encode writes
      // nothing else.
      override fun encodedSize(`value`: SessionSyncRequest): Int = 
          value.unknownFields.size
    }
  }
}
