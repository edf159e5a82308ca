/*
 * Defines a protobuf message holding a user_id, a password, an optional Device, an app version, a
 * session_id and a last_packet_id, together with its Wire adapter. encodedSize and encode walk
 * tags 1 to 6 in the same order and must stay in step. Both end with any retained unknown bytes.
 * decode starts every field at its default, overwrites it for each matching tag, and gets the
 * leftover bytes back from forEachTag.
 */
package app.auth

import app.device.Device
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class AuthenticationRequest(
  val user_id: Long = 0L,
  val password: String = "",
  val device: Device? = null,
  val app_version: String = "",
  val session_id: String = "",
  val last_packet_id: String = "",
  val unknownFields: ByteString = ByteString.EMPTY
) : Message<AuthenticationRequest, Nothing>(ADAPTER, unknownFields) {
  // Built through the constructor only; there is no builder.
  override fun newBuilder(): Nothing = throw AssertionError()

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<AuthenticationRequest> = object : ProtoAdapter<AuthenticationRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      AuthenticationRequest::class.java
    ) {
      override fun encodedSize(value: AuthenticationRequest): Int {
        var size = value.unknownFields.size
        // INT64 is a plain varint. A user_id of 300 costs one key byte plus two value bytes, 3 in
        // all. Any negative id costs the key plus ten bytes.
        size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.user_id)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.password)
        size += Device.ADAPTER.encodedSizeWithTag(3, value.device)
        size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.app_version)
        size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.session_id)
        size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.last_packet_id)
        return size
      }

      override fun encode(writer: ProtoWriter, value: AuthenticationRequest) {
        // encodeWithTag writes every non-null value, so a zero id or an empty string is still
        // emitted with its tag.
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.user_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.password)
        Device.ADAPTER.encodeWithTag(writer, 3, value.device)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.app_version)
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.session_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.last_packet_id)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): AuthenticationRequest {
        var userId: Long = 0L
        var password: String = ""
        var device: Device? = null
        var appVersion: String = ""
        var sessionId: String = ""
        var lastPacketId: String = ""
        // forEachTag returns the bytes of every field the lambda marks UNKNOWN_TAG. For a repeated
        // known tag, only its last value is kept.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> userId = ProtoAdapter.INT64.decode(reader)
            2 -> password = ProtoAdapter.STRING.decode(reader)
            3 -> device = Device.ADAPTER.decode(reader)
            4 -> appVersion = ProtoAdapter.STRING.decode(reader)
            5 -> sessionId = ProtoAdapter.STRING.decode(reader)
            6 -> lastPacketId = ProtoAdapter.STRING.decode(reader)
            // Unhandled tags are kept as unknown fields
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return AuthenticationRequest(
          user_id = userId,
          password = password,
          device = device,
          app_version = appVersion,
          session_id = sessionId,
          last_packet_id = lastPacketId,
          unknownFields = unknownFields
        )
      }

      // Only the nested device is redacted and the unknown bytes dropped; user_id, password and
      // the string fields are copied as they are.
      override fun redact(value: AuthenticationRequest): AuthenticationRequest = value.copy(
        device = value.device?.let(Device.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
