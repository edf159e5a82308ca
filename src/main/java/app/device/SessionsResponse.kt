package app.device

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import h.f_2
import h.i_2

/**
 * sessions is empty by default, so a response with no tag 1 decodes to an empty list.
 */
public data class SessionsResponse(
  public val sessions: List<Session> = emptyList(),
  public val unknownFields: i_2 = i_2.g,
) : Message<SessionsResponse, Nothing>(ADAPTER, unknownFields) {
  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<SessionsResponse> = object :
        ProtoAdapter<SessionsResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      SessionsResponse::class.java
    ) {
      override fun decode(reader: ProtoReader): SessionsResponse {
        val sessions = mutableListOf<Session>()
        val token = reader.c()
        var unknownFieldsBuffer: f_2? = null
        var unknownFieldsWriter: ProtoWriter? = null
        while (true) when (val tag = reader.f()) {
          -1 -> break
          // Each tag-1 entry is a separate Session appended in order, so repeated tags build the
          // list and duplicates are kept.
          1 -> sessions.add(Session.ADAPTER.decode(reader))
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
        reader.d(token)
        val unknownFields = unknownFieldsBuffer?.d0() ?: i_2.g
        return SessionsResponse(
          sessions = sessions,
          unknownFields = unknownFields,
        )
      }

      override fun encode(writer: ProtoWriter, `value`: SessionsResponse) {
        // The adapter from a() handles the whole list, writing each Session as its own tag-1
        // entry; an empty list writes nothing.
        Session.ADAPTER.a().encodeWithTag(writer, 1, value.sessions)
        writer.a(value.unknownFields)
      }

      // Uses the same list adapter as encode so the computed size matches the written bytes.
      override fun h(`value`: SessionsResponse): Int = 
          Session.ADAPTER.a().encodedSizeWithTag(1, value.sessions) +
          value.unknownFields.size()
    }
  }
}
