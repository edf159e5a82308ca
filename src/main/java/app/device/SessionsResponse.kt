/*
 * Holds a list of sessions, each encoded as its own nested message under tag 1. Decoding appends
 * one Session per tag 1 occurrence, in the order read, and hands the nested bytes to Session's
 * adapter. Encoding writes the list back the same way and then appends any unknown fields.
 */
package app.device

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

public data class SessionsResponse(
  public val sessions: List<Session> = emptyList(),
  public val unknownFields: ByteString = ByteString.EMPTY,
) : Message<SessionsResponse, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()
  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<SessionsResponse> = object :
        ProtoAdapter<SessionsResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      SessionsResponse::class.java
    ) {
      override fun decode(reader: ProtoReader): SessionsResponse {
        // Starts empty, so a response with no tag 1 field yields an empty list.
        val sessions = mutableListOf<Session>()
        val token = reader.beginMessage()
        var unknownFieldsBuffer: Buffer? = null
        var unknownFieldsWriter: ProtoWriter? = null
        while (true) when (val tag = reader.nextTag()) {
          -1 -> break
          // Tag 1 may repeat, and each occurrence is one length-delimited Session, so no entry
          // overwrites another.
          1 -> sessions.add(Session.ADAPTER.decode(reader))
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
        return SessionsResponse(
          sessions = sessions,
          unknownFields = unknownFields,
        )
      }

      override fun encode(writer: ProtoWriter, `value`: SessionsResponse) {
        // asRepeated writes each session as a separate tag 1 entry, the form decode expects; an
        // empty list writes nothing.
        Session.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.sessions)
        writer.writeBytes(value.unknownFields)
      }

      // Each session adds its own size plus a tag byte and a length prefix, and the total must
      // equal what encode writes.
      override fun encodedSize(`value`: SessionsResponse): Int = 
          Session.ADAPTER.asRepeated().encodedSizeWithTag(1, value.sessions) +
          value.unknownFields.size
    }
  }
}
