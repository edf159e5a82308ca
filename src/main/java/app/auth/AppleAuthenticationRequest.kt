/*
 * Defines a protobuf message that carries an authorization code, an optional nested Device and an
 * app version, along with the Wire adapter that sizes, writes, reads and redacts it. encode writes
 * tags 1 to 3 in order and then any retained unknown bytes. encodedSize must add up exactly the
 * same pieces, because Wire uses it for length prefixes. decode collects fields by tag and keeps
 * unrecognized ones as raw bytes, so they survive a re-encode.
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

data class AppleAuthenticationRequest(
  val authorization_code: String = "",
  val device: Device? = null,
  val app_version: String = "",
  val unknownFields: ByteString = ByteString.EMPTY
) : Message<AppleAuthenticationRequest, Nothing>(ADAPTER, unknownFields) {
  // Built through the constructor only; there is no builder.
  override fun newBuilder(): Nothing = throw AssertionError()

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<AppleAuthenticationRequest> = object : ProtoAdapter<AppleAuthenticationRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      AppleAuthenticationRequest::class.java
    ) {
      override fun encodedSize(value: AppleAuthenticationRequest): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.authorization_code)
        // A null device adds nothing here, and encode skips it too, so the field is simply absent
        // from the output.
        size += Device.ADAPTER.encodedSizeWithTag(2, value.device)
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.app_version)
        return size
      }

      override fun encode(writer: ProtoWriter, value: AppleAuthenticationRequest) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.authorization_code)
        Device.ADAPTER.encodeWithTag(writer, 2, value.device)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.app_version)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): AppleAuthenticationRequest {
        var authorizationCode: String = ""
        var device: Device? = null
        var appVersion: String = ""
        // When a tag appears more than once, the later value overwrites the earlier one. This
        // includes device, which is replaced rather than merged.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> authorizationCode = ProtoAdapter.STRING.decode(reader)
            2 -> device = Device.ADAPTER.decode(reader)
            3 -> appVersion = ProtoAdapter.STRING.decode(reader)
            // Unhandled tags are kept as unknown fields
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return AppleAuthenticationRequest(
          authorization_code = authorizationCode,
          device = device,
          app_version = appVersion,
          unknownFields = unknownFields
        )
      }

      // Only device and unknownFields change; authorization_code and app_version are copied
      // unchanged.
      override fun redact(value: AppleAuthenticationRequest): AppleAuthenticationRequest = value.copy(
        device = value.device?.let(Device.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
