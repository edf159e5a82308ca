/*
 * Carries the userId to look up as an int64 under tag 1 through its Wire adapter, and keeps any
 * other tag as unknown bytes that encode writes back after the id. encodedSize adds up the same
 * pieces encode writes, which Wire relies on when it writes a length prefix for this message
 * nested in another. newBuilder throws, so use the constructor or copy.
 */
package app.protocol.profile

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

/**
 * Asks when the user userId was last online.
 */
data class LastOnlineRequest(
  val userId: Long = 0L,
  val unknownFields: ByteString = ByteString.EMPTY
) : Message<LastOnlineRequest, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<LastOnlineRequest> = object : ProtoAdapter<LastOnlineRequest>(
      FieldEncoding.LENGTH_DELIMITED,
      LastOnlineRequest::class.java
    ) {
      override fun encodedSize(`value`: LastOnlineRequest): Int {
        var size = value.unknownFields.size
        // INT64 is a plain varint, so a negative id costs ten bytes while a small positive one
        // costs one.
        size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.userId)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: LastOnlineRequest) {
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.userId)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): LastOnlineRequest {
        var userId: Long = 0L
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Without tag 1 the id stays 0.
            1 -> userId = ProtoAdapter.INT64.decode(reader)
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return LastOnlineRequest(
          userId = userId,
          unknownFields = unknownFields
        )
      }

      override fun redact(`value`: LastOnlineRequest): LastOnlineRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
