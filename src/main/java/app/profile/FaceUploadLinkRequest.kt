/*
 * Carries a request with no declared fields. On decode, every incoming field lands in
 * unknownFields, and encode writes those bytes back unchanged. encodedSize reports their length so
 * an enclosing writer can put the right length prefix in front.
 */
package app.profile

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class FaceUploadLinkRequest(
  val unknownFields: ByteString = ByteString.EMPTY
) : Message<FaceUploadLinkRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * Calling newBuilder throws an AssertionError, so new values come from the constructor or from
   * copy.
   */
  override fun newBuilder(): Nothing = throw AssertionError()
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<FaceUploadLinkRequest> = object :
        ProtoAdapter<FaceUploadLinkRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      FaceUploadLinkRequest::class.java
    ) {
      override fun encodedSize(`value`: FaceUploadLinkRequest): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: FaceUploadLinkRequest) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): FaceUploadLinkRequest {
        // Every tag is unknown here and is kept in unknownFields
        val unknownFields = reader.forEachTag { TagHandler.UNKNOWN_TAG }
        return FaceUploadLinkRequest(
          unknownFields = unknownFields
        )
      }

      // Redaction drops the retained unknown bytes, so the redacted value encodes to zero bytes.
      override fun redact(`value`: FaceUploadLinkRequest): FaceUploadLinkRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
