package app.device

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import h.f_2
import h.i_2

/**
 * packet_id defaults to "", so a response without tag 1 still decodes.
 */
public data class SessionSyncResponse(
  public val packet_id: String = "",
  public val unknownFields: i_2 = i_2.g,
) : Message<SessionSyncResponse, Nothing>(ADAPTER, unknownFields) {
  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<SessionSyncResponse> = object :
        ProtoAdapter<SessionSyncResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      SessionSyncResponse::class.java
    ) {
      override fun decode(reader: ProtoReader): SessionSyncResponse {
        var packetId: String = ""
        val token = reader.c()
        var unknownFieldsBuffer: f_2? = null
        var unknownFieldsWriter: ProtoWriter? = null
        // Tag 1 is the only known field; any other tag, including later additions, is kept as
        // unknown bytes.
        while (true) when (val tag = reader.f()) {
          -1 -> break
          // If tag 1 appears more than once, the last value replaces earlier ones.
          1 -> packetId = ProtoAdapter.l_2.decode(reader)
          else -> {
            // Unrecognized tag: copy it into the unknown fields buffer
            if (unknownFieldsBuffer == null) {
              unknownFieldsBuffer = f_2()
              unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
            }
            val fieldEncoding = reader.g()
            (fieldEncoding!!.g() as ProtoAdapter<Any>).let { adapter -> adapter.encodeWithTag(unknownFieldsWriter!!, tag, adapter.decode(reader)) }
          }
        }
        // The token must match the one from the start of decode, or the reader is left misaligned.
        reader.d(token)
        val unknownFields = unknownFieldsBuffer?.d0() ?: i_2.g
        return SessionSyncResponse(
          packet_id = packetId,
          unknownFields = unknownFields,
        )
      }

      override fun encode(writer: ProtoWriter, `value`: SessionSyncResponse) {
        ProtoAdapter.l_2.encodeWithTag(writer, 1, value.packet_id)
        writer.a(value.unknownFields)
      }

      // Mirrors encode: tag 1 plus the raw unknown bytes, so the size matches what encode writes.
      override fun h(`value`: SessionSyncResponse): Int = 
          ProtoAdapter.l_2.encodedSizeWithTag(1, value.packet_id) +
          value.unknownFields.size()
    }
  }
}
