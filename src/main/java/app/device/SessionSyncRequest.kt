package app.device

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import h.f_2
import h.i_2

/**
 * Carries no fields of its own; only unknownFields survive a decode and encode round trip.
 */
public data class SessionSyncRequest(
  public val unknownFields: i_2 = i_2.g,
) : Message<SessionSyncRequest, Nothing>(ADAPTER, unknownFields) {
  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<SessionSyncRequest> = object :
        ProtoAdapter<SessionSyncRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      SessionSyncRequest::class.java
    ) {
      override fun decode(reader: ProtoReader): SessionSyncRequest {
        val token = reader.c()
        var unknownFieldsBuffer: f_2? = null
        var unknownFieldsWriter: ProtoWriter? = null
        // Every tag is unknown to this message, so the loop copies each one into the buffer until
        // -1.
        while (true) when (val tag = reader.f()) {
          -1 -> break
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
        // Closes the nested message with the token taken before the loop; skipping it leaves the
        // reader positioned wrongly.
        reader.d(token)
        val unknownFields = unknownFieldsBuffer?.d0() ?: i_2.g
        return SessionSyncRequest(
          unknownFields = unknownFields,
        )
      }

      override fun encode(writer: ProtoWriter, `value`: SessionSyncRequest) {
        writer.a(value.unknownFields)
      }

      // Size is just the unknown bytes, matching encode, which writes nothing else.
      override fun h(`value`: SessionSyncRequest): Int = 
          value.unknownFields.size()
    }
  }
}
