/*
 * Maps the last-online reply to and from protobuf bytes through its Wire adapter: the timestamp
 * travels as an int64 under tag 1, and any other tag is kept as unknown bytes and written back
 * after it. decode, encode and encodedSize must agree on tag and type, and since newBuilder
 * throws, changed copies go through the data class copy.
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
 * When the asked-for user was last online; timestamp is 0 when unknown.
 */
data class LastOnlineResponse(
  val timestamp: Long = 0L,
  val unknownFields: ByteString = ByteString.EMPTY
) : Message<LastOnlineResponse, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<LastOnlineResponse> = object : ProtoAdapter<LastOnlineResponse>(
      FieldEncoding.LENGTH_DELIMITED,
      LastOnlineResponse::class.java
    ) {
      override fun encodedSize(`value`: LastOnlineResponse): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.timestamp)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: LastOnlineResponse) {
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.timestamp)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): LastOnlineResponse {
        var timestamp: Long = 0L
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 occurs more than once the last value wins, and an absent tag leaves the
            // timestamp at 0.
            1 -> timestamp = ProtoAdapter.INT64.decode(reader)
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return LastOnlineResponse(
          timestamp = timestamp,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are dropped; the timestamp is kept as it is.
      override fun redact(`value`: LastOnlineResponse): LastOnlineResponse = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
