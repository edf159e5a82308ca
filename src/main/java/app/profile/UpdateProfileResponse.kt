/*
 * Models a response with one INT64 field, updated_timestamp, at tag 1, plus unrecognized fields.
 * Its adapter sizes, writes and reads that field with the same tag and adapter, so the byte count
 * from encodedSize equals what encode emits. Unknown bytes are appended after the field on write
 * and collected from unmatched tags on read.
 */
package app.profile

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class UpdateProfileResponse(
  val updated_timestamp: Long = 0L,
  val unknownFields: ByteString = ByteString.EMPTY
) : Message<UpdateProfileResponse, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<UpdateProfileResponse> = object :
        ProtoAdapter<UpdateProfileResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      UpdateProfileResponse::class.java
    ) {
      override fun encodedSize(`value`: UpdateProfileResponse): Int {
        var size = value.unknownFields.size
        // The size is the one-byte key plus the varint length, so a value under 128 gives 2 and a
        // negative one gives 11.
        size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.updated_timestamp)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: UpdateProfileResponse) {
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.updated_timestamp)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): UpdateProfileResponse {
        // This starting value of 0L is what the response holds when tag 1 is absent from the
        // input.
        var updated_timestamp: Long = 0L
        // UNKNOWN_TAG marks a tag as unknown so that it is kept in unknownFields
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> updated_timestamp = ProtoAdapter.INT64.decode(reader)
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return UpdateProfileResponse(
          updated_timestamp = updated_timestamp,
          unknownFields = unknownFields
        )
      }

      // The timestamp is kept as is; redaction removes only unknownFields.
      override fun redact(`value`: UpdateProfileResponse): UpdateProfileResponse = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
