/*
 * Holds a request with a single 64-bit user_id under tag 1, plus unrecognized fields. encodedSize
 * and encode use the same INT64 adapter and tag, so the computed size matches the bytes written,
 * and decode reverses them.
 */
package app.profile

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class GetProfileRequest(
  val user_id: Long = 0L,
  val unknownFields: ByteString = ByteString.EMPTY
) : Message<GetProfileRequest, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<GetProfileRequest> = object :
        ProtoAdapter<GetProfileRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      GetProfileRequest::class.java
    ) {
      override fun encodedSize(`value`: GetProfileRequest): Int {
        var size = value.unknownFields.size
        // The size is one key byte plus the varint. A user_id of 5 gives 2, 300 gives 3, and any
        // negative id needs a 10-byte varint, giving 11.
        size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.user_id)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: GetProfileRequest) {
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.user_id)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): GetProfileRequest {
        var user_id: Long = 0L
        // UNKNOWN_TAG marks a tag as unknown so that it is kept in unknownFields
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A missing tag 1 leaves user_id at 0L, and a repeated one keeps the last value read.
            1 -> user_id = ProtoAdapter.INT64.decode(reader)
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return GetProfileRequest(
          user_id = user_id,
          unknownFields = unknownFields
        )
      }

      // user_id survives redaction; only unknownFields are cleared.
      override fun redact(`value`: GetProfileRequest): GetProfileRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
