/*
 * Carries the stored edit's timestamp as one 64-bit protobuf field, tag 1, with a Wire adapter
 * that keeps unknown tags across decode and encode.
 */
package app.message

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

/**
 * The server's answer to an edit; timestamp is the time the edit was stored.
 */
data class EditMessageResponse(
  val timestamp: Long = 0L,
  val unknownFields: ByteString = ByteString.EMPTY
) : com.squareup.wire.Message<EditMessageResponse, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<EditMessageResponse> = object : ProtoAdapter<EditMessageResponse>(
      FieldEncoding.LENGTH_DELIMITED,
      EditMessageResponse::class.java
    ) {
      override fun encodedSize(`value`: EditMessageResponse): Int {
        var size = value.unknownFields.size
        // Sized the same way encode writes it, as the tag plus a varint of the signed 64-bit
        // value; a negative timestamp costs ten bytes.
        size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.timestamp)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: EditMessageResponse) {
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.timestamp)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): EditMessageResponse {
        // Stays 0 when tag 1 is missing, which can't be told apart from an explicit 0.
        var timestamp: Long = 0L
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> timestamp = ProtoAdapter.INT64.decode(reader)
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return EditMessageResponse(
          timestamp = timestamp,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are dropped; the timestamp is kept.
      override fun redact(`value`: EditMessageResponse): EditMessageResponse = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
