/*
 * Wraps an optional UploadLink under tag 1, along with any unrecognized fields. Sizing, encoding,
 * decoding and redaction of the link are handed to UploadLink.ADAPTER, and any other tag is left
 * in unknownFields. encodedSize and encode have to walk the same fields through the same adapters,
 * because the length prefix written before an embedded message comes from encodedSize.
 */
package app.profile

import app.storage.UploadLink
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class FaceUploadLinkResponse(
  val link: UploadLink? = null,
  val unknownFields: ByteString = ByteString.EMPTY
) : Message<FaceUploadLinkResponse, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<FaceUploadLinkResponse> = object :
        ProtoAdapter<FaceUploadLinkResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      FaceUploadLinkResponse::class.java
    ) {
      override fun encodedSize(`value`: FaceUploadLinkResponse): Int {
        var size = value.unknownFields.size
        // A null link adds nothing to the size, which matches encode writing no tag for it.
        size += UploadLink.ADAPTER.encodedSizeWithTag(1, value.link)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: FaceUploadLinkResponse) {
        UploadLink.ADAPTER.encodeWithTag(writer, 1, value.link)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): FaceUploadLinkResponse {
        var link: UploadLink? = null
        // UNKNOWN_TAG marks a tag as unknown so that it is kept in unknownFields
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 appears more than once, the last decoded link replaces earlier ones; if it
            // never appears, link stays null.
            1 -> link = UploadLink.ADAPTER.decode(reader)
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return FaceUploadLinkResponse(
          link = link,
          unknownFields = unknownFields
        )
      }

      override fun redact(`value`: FaceUploadLinkResponse): FaceUploadLinkResponse = value.copy(
        link = value.link?.let(UploadLink.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
