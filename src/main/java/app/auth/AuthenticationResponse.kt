/*
 * Defines the protobuf message holding a session id and a resumed flag, and the Wire adapter that
 * converts it to and from bytes. Sizing and writing both cover tag 1, then tag 2, then the unknown
 * bytes, in that order. decode rebuilds the object from whatever tags arrive.
 */
package app.auth

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class AuthenticationResponse(
  val session_id: String = "",
  val resumed: Boolean = false,
  val unknownFields: ByteString = ByteString.EMPTY
) : Message<AuthenticationResponse, Nothing>(ADAPTER, unknownFields) {
  // Built through the constructor only; there is no builder.
  override fun newBuilder(): Nothing = throw AssertionError()

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<AuthenticationResponse> = object : ProtoAdapter<AuthenticationResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      AuthenticationResponse::class.java
    ) {
      override fun encodedSize(value: AuthenticationResponse): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.session_id)
        // Worked size: session_id "ab" takes key 1 + length 1 + 2 bytes = 4, and resumed takes key
        // 1 + varint 1 = 2, giving 6 with no unknown fields. false costs the same 2 bytes, because
        // non-null values are always written.
        size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.resumed)
        return size
      }

      override fun encode(writer: ProtoWriter, value: AuthenticationResponse) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.session_id)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.resumed)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): AuthenticationResponse {
        var sessionId: String = ""
        var resumed: Boolean = false
        // A missing tag leaves its default, so input without tag 2 decodes with resumed false and
        // input without tag 1 gives an empty session_id.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> sessionId = ProtoAdapter.STRING.decode(reader)
            2 -> resumed = ProtoAdapter.BOOL.decode(reader)
            // Unhandled tags are kept as unknown fields
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return AuthenticationResponse(
          session_id = sessionId,
          resumed = resumed,
          unknownFields = unknownFields
        )
      }

      override fun redact(value: AuthenticationResponse): AuthenticationResponse = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
