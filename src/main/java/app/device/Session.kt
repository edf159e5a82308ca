/*
 * Defines a session record as an immutable protobuf message with a wire adapter that converts it
 * to and from bytes. Decode reads tags until the message ends, fills six locals and builds the
 * record once. Encode writes the same six fields by number, then the preserved unknown bytes.
 * encodedSize mirrors encode so that an enclosing message can prefix the correct length.
 */
package app.device

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString

public data class Session(
  public val id: String = "",
  public val device: Device? = null,
  public val app_version: String = "",
  public val current: Boolean = false,
  public val ip: String = "",
  public val last_active_time: Int = 0,
  public val unknownFields: ByteString = ByteString.EMPTY,
) : Message<Session, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()
  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<Session> = object : ProtoAdapter<Session>(
      FieldEncoding.LENGTH_DELIMITED, 
      Session::class.java
    ) {
      override fun decode(reader: ProtoReader): Session {
        var id: String = ""
        var device: Device? = null
        var appVersion: String = ""
        var current: Boolean = false
        var ip: String = ""
        var lastActiveTime: Int = 0
        // The token must go back to endMessage after the loop; until then nextTag returns -1 at
        // the end of this message.
        val token = reader.beginMessage()
        var unknownFieldsBuffer: Buffer? = null
        var unknownFieldsWriter: ProtoWriter? = null
        // A repeated tag overwrites its local, so the last value wins; absent fields keep empty,
        // null, false or zero.
        while (true) when (val tag = reader.nextTag()) {
          -1 -> break
          1 -> id = ProtoAdapter.STRING.decode(reader)
          2 -> device = Device.ADAPTER.decode(reader)
          3 -> appVersion = ProtoAdapter.STRING.decode(reader)
          4 -> current = ProtoAdapter.BOOL.decode(reader)
          5 -> ip = ProtoAdapter.STRING.decode(reader)
          6 -> lastActiveTime = ProtoAdapter.INT32.decode(reader)
          else -> {
            // Unrecognized tag: copy it into the unknown fields buffer
            if (unknownFieldsBuffer == null) {
              unknownFieldsBuffer = Buffer()
              unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
            }
            // The wire type picks a raw adapter that reads the value without knowing its meaning
            // and re-encodes it under the same tag, so unknown fields survive a round trip.
            val fieldEncoding = reader.peekFieldEncoding()
            (fieldEncoding!!.rawProtoAdapter() as ProtoAdapter<Any>).let { adapter -> adapter.encodeWithTag(unknownFieldsWriter!!, tag, adapter.decode(reader)) }
          }
        }
        reader.endMessage(token)
        val unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
        return Session(
          id = id,
          device = device,
          app_version = appVersion,
          current = current,
          ip = ip,
          last_active_time = lastActiveTime,
          unknownFields = unknownFields,
        )
      }

      override fun encode(writer: ProtoWriter, `value`: Session) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
        // Wire's encodeWithTag skips a null value, so a missing device adds no bytes.
        Device.ADAPTER.encodeWithTag(writer, 2, value.device)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.app_version)
        ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.current)
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.ip)
        ProtoAdapter.INT32.encodeWithTag(writer, 6, value.last_active_time)
        writer.writeBytes(value.unknownFields)
      }

      // For id "ab" this counts one tag byte, one length byte and two data bytes, 4 in all; encode
      // must write exactly this sum.
      override fun encodedSize(`value`: Session): Int = 
          ProtoAdapter.STRING.encodedSizeWithTag(1, value.id) +
          Device.ADAPTER.encodedSizeWithTag(2, value.device) +
          ProtoAdapter.STRING.encodedSizeWithTag(3, value.app_version) +
          ProtoAdapter.BOOL.encodedSizeWithTag(4, value.current) +
          ProtoAdapter.STRING.encodedSizeWithTag(5, value.ip) +
          ProtoAdapter.INT32.encodedSizeWithTag(6, value.last_active_time) +
          value.unknownFields.size
    }
  }
}
