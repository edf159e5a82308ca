/*
 * Carries the unread count as one 32-bit protobuf field, tag 1, through a Wire adapter whose
 * encodedSize and encode cover the same field and then the unknown bytes.
 */
package app.message

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

/**
 * The number of messages the user has not read yet.
 */
data class GetUnreadMessageCountResponse(
  val count: Int = 0,
  val unknownFields: ByteString = ByteString.EMPTY
) : com.squareup.wire.Message<GetUnreadMessageCountResponse, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<GetUnreadMessageCountResponse> = object : ProtoAdapter<GetUnreadMessageCountResponse>(
      FieldEncoding.LENGTH_DELIMITED,
      GetUnreadMessageCountResponse::class.java
    ) {
      override fun encodedSize(`value`: GetUnreadMessageCountResponse): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.count)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: GetUnreadMessageCountResponse) {
        ProtoAdapter.INT32.encodeWithTag(writer, 1, value.count)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): GetUnreadMessageCountResponse {
        // A response without tag 1 decodes to a count of 0, the same as the constructor's default.
        var count: Int = 0
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // INT32 reads a varint; a negative count is written as ten bytes and still comes back
            // as the same Int.
            1 -> count = ProtoAdapter.INT32.decode(reader)
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return GetUnreadMessageCountResponse(
          count = count,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are dropped; count is kept.
      override fun redact(`value`: GetUnreadMessageCountResponse): GetUnreadMessageCountResponse = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
