/*
 * Wraps an optional Profile under tag 1, plus unrecognized fields. Sizing, writing, reading and
 * redacting the profile itself are decided by Profile.ADAPTER. This adapter adds only the tag, the
 * unknown bytes and the null handling.
 */
package app.profile

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class GetProfileResponse(
  val profile: Profile? = null,
  val unknownFields: ByteString = ByteString.EMPTY
) : Message<GetProfileResponse, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<GetProfileResponse> = object :
        ProtoAdapter<GetProfileResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      GetProfileResponse::class.java
    ) {
      override fun encodedSize(`value`: GetProfileResponse): Int {
        var size = value.unknownFields.size
        // A null profile contributes zero bytes, and encode likewise writes no tag for it, which
        // keeps the two in step.
        size += Profile.ADAPTER.encodedSizeWithTag(1, value.profile)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: GetProfileResponse) {
        Profile.ADAPTER.encodeWithTag(writer, 1, value.profile)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): GetProfileResponse {
        var profile: Profile? = null
        // UNKNOWN_TAG marks a tag as unknown so that it is kept in unknownFields
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A second tag-1 field replaces the first profile rather than being combined with it.
            1 -> profile = Profile.ADAPTER.decode(reader)
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return GetProfileResponse(
          profile = profile,
          unknownFields = unknownFields
        )
      }

      // The nested profile is redacted by its own adapter, and a null profile stays null.
      override fun redact(`value`: GetProfileResponse): GetProfileResponse = value.copy(
        profile = value.profile?.let(Profile.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
