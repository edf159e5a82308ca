/*
 * Carries the user id to unblock as an int64 under tag 1 through its Wire adapter, and keeps any
 * other tag as unknown bytes written back after it. decode, encode and encodedSize must use the
 * same tag and adapter, or a round trip would lose or misplace the id. newBuilder throws, so build
 * instances with the constructor or copy.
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
 * Takes targetUserId off the user's block list.
 */
data class UnblockUserRequest(
  val targetUserId: Long = 0L,
  val unknownFields: ByteString = ByteString.EMPTY
) : Message<UnblockUserRequest, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<UnblockUserRequest> = object : ProtoAdapter<UnblockUserRequest>(
      FieldEncoding.LENGTH_DELIMITED,
      UnblockUserRequest::class.java
    ) {
      override fun encodedSize(`value`: UnblockUserRequest): Int {
        var size = value.unknownFields.size
        // For example id 5 takes two bytes, one tag byte and one varint byte.
        size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.targetUserId)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: UnblockUserRequest) {
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.targetUserId)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): UnblockUserRequest {
        var targetUserId: Long = 0L
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A missing tag leaves targetUserId at 0, and a repeated one keeps the last value.
            1 -> targetUserId = ProtoAdapter.INT64.decode(reader)
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return UnblockUserRequest(
          targetUserId = targetUserId,
          unknownFields = unknownFields
        )
      }

      override fun redact(`value`: UnblockUserRequest): UnblockUserRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
