/*
 * Carries one optional nested Profile as tag 1 and hands all work on it to Profile.ADAPTER. The
 * field defaults to null. A null profile is left out of both the size and the written bytes, so a
 * request built without a profile encodes to only its unknown fields.
 */
package app.profile

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class UpdateProfileRequest(
  public val profile: Profile? = null,
  public val unknownFields: ByteString = ByteString.EMPTY,
) : Message<UpdateProfileRequest, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<UpdateProfileRequest> = object : ProtoAdapter<UpdateProfileRequest>(
      FieldEncoding.LENGTH_DELIMITED,
      UpdateProfileRequest::class.java
    ) {
      override fun encodedSize(`value`: UpdateProfileRequest): Int {
        return Profile.ADAPTER.encodedSizeWithTag(1, value.profile) + value.unknownFields.size
      }

      override fun encode(writer: ProtoWriter, `value`: UpdateProfileRequest) {
        Profile.ADAPTER.encodeWithTag(writer, 1, value.profile)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): UpdateProfileRequest {
        var profile: Profile? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 appears more than once, each occurrence is decoded on its own, and the last
            // one replaces the earlier ones instead of being merged with them.
            1 -> profile = Profile.ADAPTER.decode(reader)
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return UpdateProfileRequest(
          profile = profile,
          unknownFields = unknownFields
        )
      }

      // The nested profile is redacted through its own adapter only when it is present; a null
      // profile stays null.
      override fun redact(`value`: UpdateProfileRequest): UpdateProfileRequest = value.copy(
        profile = value.profile?.let(Profile.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
