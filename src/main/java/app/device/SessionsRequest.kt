package app.device

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import h.f_2
import h.i_2

/**
 * An empty message; everything it receives is held in unknownFields and written back unchanged.
 */
public data class SessionsRequest(
  public val unknownFields: i_2 = i_2.g,
) : Message<SessionsRequest, Nothing>(ADAPTER, unknownFields) {
  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<SessionsRequest> = object :
        ProtoAdapter<SessionsRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      SessionsRequest::class.java
    ) {
      override fun decode(reader: ProtoReader): SessionsRequest {
        val token = reader.c()
        var unknownFieldsBuffer: f_2? = null
        var unknownFieldsWriter: ProtoWriter? = null
        // No tag is known here, so every field read until -1 goes into the unknown buffer.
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
        // Ends the nested read with the token from before the loop; the two calls must stay
        // paired.
        reader.d(token)
        val unknownFields = unknownFieldsBuffer?.d0() ?: i_2.g
        return SessionsRequest(
          unknownFields = unknownFields,
        )
      }

      override fun encode(writer: ProtoWriter, `value`: SessionsRequest) {
        writer.a(value.unknownFields)
      }

      // Matches encode exactly, since only the unknown bytes are ever written.
      override fun h(`value`: SessionsRequest): Int = 
          value.unknownFields.size()
    }
  }
}
