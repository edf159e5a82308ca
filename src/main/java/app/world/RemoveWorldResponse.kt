/*
 * Models a response message whose only content is whatever unrecognised fields arrive. Its ADAPTER
 * reports the size of those bytes and writes them verbatim. On decode it marks every tag unknown,
 * so all of it is kept.
 */
package app.world

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class RemoveWorldResponse(
  val unknownFields: ByteString = ByteString.EMPTY
) : Message<RemoveWorldResponse, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<RemoveWorldResponse> = object : ProtoAdapter<RemoveWorldResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      RemoveWorldResponse::class.java
    ) {
      override fun encodedSize(value: RemoveWorldResponse): Int {
        var size = value.unknownFields.size
        // With no declared fields, the size is just the preserved bytes, for example 0 for a
        // default instance.
        return size
      }

      override fun encode(writer: ProtoWriter, value: RemoveWorldResponse) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): RemoveWorldResponse {
        val unknownFields = reader.forEachTag { TagHandler.UNKNOWN_TAG }
        return RemoveWorldResponse(
          unknownFields = unknownFields
        )
      }
    }
  }
}
