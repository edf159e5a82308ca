/*
 * Represents a response with no declared fields, so its ADAPTER only passes bytes through. decode
 * hands every tag to UNKNOWN_TAG, which makes forEachTag gather the whole payload into
 * unknownFields. encode then writes those bytes back unchanged, and an empty input yields an
 * instance whose encoded size is 0.
 */
package app.world

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class RemoveRecentWorldResponse(
  val unknownFields: ByteString = ByteString.EMPTY
) : Message<RemoveRecentWorldResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Always throws, since the message declares Nothing as its builder type.
   */
  override fun newBuilder(): Nothing = throw AssertionError()
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<RemoveRecentWorldResponse> = object : ProtoAdapter<RemoveRecentWorldResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      RemoveRecentWorldResponse::class.java
    ) {
      override fun encodedSize(value: RemoveRecentWorldResponse): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, value: RemoveRecentWorldResponse) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): RemoveRecentWorldResponse {
        val unknownFields = reader.forEachTag { TagHandler.UNKNOWN_TAG }
        return RemoveRecentWorldResponse(
          unknownFields = unknownFields
        )
      }
    }
  }
}
