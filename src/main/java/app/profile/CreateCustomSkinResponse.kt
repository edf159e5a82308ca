/*
 * Carries a single 64-bit timestamp as protobuf field 1 and converts it to and from bytes through
 * the companion ADAPTER. encodedSize and encode must walk the same fields in the same order, so
 * the size computed in advance matches the bytes actually written. decode rebuilds the data class
 * from a reader and keeps any unrecognised tags as raw bytes.
 */
package app.profile

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class CreateCustomSkinResponse(
  public val updated_timestamp: Long = 0L,
  public val unknownFields: ByteString = ByteString.EMPTY,
) : Message<CreateCustomSkinResponse, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<CreateCustomSkinResponse> = object : ProtoAdapter<CreateCustomSkinResponse>(
      FieldEncoding.LENGTH_DELIMITED,
      CreateCustomSkinResponse::class.java
    ) {
      override fun encodedSize(`value`: CreateCustomSkinResponse): Int {
        // Example: a timestamp of 300 costs one key byte plus a two-byte varint, so 3 bytes before
        // any retained unknown bytes are added.
        return ProtoAdapter.INT64.encodedSizeWithTag(1, value.updated_timestamp) + value.unknownFields.size
      }

      override fun encode(writer: ProtoWriter, `value`: CreateCustomSkinResponse) {
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.updated_timestamp)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): CreateCustomSkinResponse {
        var updated_timestamp: Long = 0L
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 appears more than once, each read overwrites the last, so the final value
            // in the input wins.
            1 -> updated_timestamp = ProtoAdapter.INT64.decode(reader)
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return CreateCustomSkinResponse(
          updated_timestamp = updated_timestamp,
          unknownFields = unknownFields
        )
      }

      override fun redact(`value`: CreateCustomSkinResponse): CreateCustomSkinResponse = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
