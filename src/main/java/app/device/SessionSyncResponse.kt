/*
 * Carries a single string field, packet_id under tag 1, plus any fields this code does not know.
 * Decode keeps the last tag 1 value it reads and stores other tags as raw bytes. Encode writes
 * packet_id first, then those bytes, and encodedSize adds up the same two parts.
 */
package app.device

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

public data class SessionSyncResponse(
  public val packet_id: String = "",
  public val unknownFields: ByteString = ByteString.EMPTY,
) : Message<SessionSyncResponse, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()
  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<SessionSyncResponse> = object :
        ProtoAdapter<SessionSyncResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      SessionSyncResponse::class.java
    ) {
      override fun decode(reader: ProtoReader): SessionSyncResponse {
        // Stays empty when tag 1 never appears in the input.
        var packetId: String = ""
        val token = reader.beginMessage()
        var unknownFieldsBuffer: Buffer? = null
        var unknownFieldsWriter: ProtoWriter? = null
        while (true) when (val tag = reader.nextTag()) {
          -1 -> break
          1 -> packetId = ProtoAdapter.STRING.decode(reader)
          else -> {
            // Unrecognized tag: copy it into the unknown fields buffer
            if (unknownFieldsBuffer == null) {
              unknownFieldsBuffer = Buffer()
              unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
            }
            // Raw re-encoding under the original tag keeps these fields intact when a decoded
            // response is encoded again.
            val fieldEncoding = reader.peekFieldEncoding()
            (fieldEncoding!!.rawProtoAdapter() as ProtoAdapter<Any>).let { adapter -> adapter.encodeWithTag(unknownFieldsWriter!!, tag, adapter.decode(reader)) }
          }
        }
        reader.endMessage(token)
        val unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
        return SessionSyncResponse(
          packet_id = packetId,
          unknownFields = unknownFields,
        )
      }

      override fun encode(writer: ProtoWriter, `value`: SessionSyncResponse) {
        // An empty packet_id is still written, as a tag byte and a zero length, because the
        // adapter skips only null.
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.packet_id)
        writer.writeBytes(value.unknownFields)
      }

      // For packet_id "abc", one tag byte, one length byte and three bytes of text give 5, plus
      // unknownFields.size.
      override fun encodedSize(`value`: SessionSyncResponse): Int = 
          ProtoAdapter.STRING.encodedSizeWithTag(1, value.packet_id) +
          value.unknownFields.size
    }
  }
}
