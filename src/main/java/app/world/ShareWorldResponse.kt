/*
 * Returns a token and a URI for sharing a world. Both are written as protobuf strings under tags 1
 * and 2, with unrecognised tags appended after them, and they are read back by matching those same
 * tags.
 */
package app.world

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class ShareWorldResponse(
  val token: String = "",
  /**
   * URI for sharing the world
   */
  val uri: String = "",
  val unknownFields: ByteString = ByteString.EMPTY
) : Message<ShareWorldResponse, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ShareWorldResponse> = object : ProtoAdapter<ShareWorldResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      ShareWorldResponse::class.java
    ) {
      override fun encodedSize(value: ShareWorldResponse): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.token)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.uri)
        return size
      }

      // Field order is token, then uri, then unknown bytes. decode accepts the tags in any order,
      // but encodedSize has to stay in step with what is written here.
      override fun encode(writer: ProtoWriter, value: ShareWorldResponse) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.token)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.uri)
        writer.writeBytes(value.unknownFields)
      }

      // Both strings start empty, so a message lacking either tag decodes to an empty value rather
      // than failing.
      override fun decode(reader: ProtoReader): ShareWorldResponse {
        var token: String = ""
        var uri: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> token = ProtoAdapter.STRING.decode(reader)
            2 -> uri = ProtoAdapter.STRING.decode(reader)
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return ShareWorldResponse(
          token = token,
          uri = uri,
          unknownFields = unknownFields
        )
      }

      // Token and URI survive redaction unchanged; only the unknown bytes are cleared.
      override fun redact(value: ShareWorldResponse): ShareWorldResponse = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
