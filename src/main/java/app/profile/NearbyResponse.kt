/*
 * Carries one page of nearby Profile messages as repeated field 1 through its Wire adapter, and
 * keeps tags it does not read as unknown bytes written back after the users. encodedSize and
 * encode both go through Profile.ADAPTER.asRepeated, so each user is one length-delimited tag-1
 * entry, and decode turns each such entry back into one list element in the order read.
 */
package app.profile

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

/**
 * One page of the users near the user, in the server's order.
 */
data class NearbyResponse(
  val users: List<Profile> = emptyList(),
  val unknownFields: ByteString = ByteString.EMPTY
) : Message<NearbyResponse, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<NearbyResponse> = object : ProtoAdapter<NearbyResponse>(
      FieldEncoding.LENGTH_DELIMITED,
      NearbyResponse::class.java
    ) {
      override fun encodedSize(`value`: NearbyResponse): Int {
        var size = value.unknownFields.size
        size += Profile.ADAPTER.asRepeated().encodedSizeWithTag(1, value.users)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: NearbyResponse) {
        Profile.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.users)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): NearbyResponse {
        val users = mutableListOf<Profile>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // The list starts empty, so a page with no users decodes to an empty list, not null.
            1 -> users.add(Profile.ADAPTER.decode(reader))
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return NearbyResponse(
          users = users,
          unknownFields = unknownFields
        )
      }

      // Each user is redacted through Profile.ADAPTER as well, not only the outer unknown bytes.
      override fun redact(`value`: NearbyResponse): NearbyResponse = value.copy(
        users = value.users.map(Profile.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
