/*
 * Models a request with no declared fields, so its adapter only moves unrecognised tags.
 * encodedSize is just their byte count, encode copies them back out, and decode keeps every tag it
 * meets as unknown. An empty input decodes to an instance with empty unknownFields, and redact
 * reduces any instance to that same empty form.
 */
package app.profile

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class CustomSkinRequest(
  public val unknownFields: ByteString = ByteString.EMPTY,
) : Message<CustomSkinRequest, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<CustomSkinRequest> = object : ProtoAdapter<CustomSkinRequest>(
      FieldEncoding.LENGTH_DELIMITED,
      CustomSkinRequest::class.java
    ) {
      override fun encodedSize(`value`: CustomSkinRequest): Int {
        return value.unknownFields.size
      }

      override fun encode(writer: ProtoWriter, `value`: CustomSkinRequest) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): CustomSkinRequest {
        val unknownFields = reader.forEachTag { TagHandler.UNKNOWN_TAG }
        return CustomSkinRequest(
          unknownFields = unknownFields
        )
      }

      override fun redact(`value`: CustomSkinRequest): CustomSkinRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
