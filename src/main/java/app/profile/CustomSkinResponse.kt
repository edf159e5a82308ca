/*
 * Wraps a list of CustomSkinData and writes each element as its own occurrence of tag 1. It hands
 * sizing, encoding, decoding and redaction of every element to CustomSkinData.ADAPTER. An empty
 * list contributes no bytes, so an empty response encodes to nothing but its unknown fields.
 */
package app.profile

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class CustomSkinResponse(
  public val custom_skins: List<CustomSkinData> = emptyList(),
  public val unknownFields: ByteString = ByteString.EMPTY,
) : Message<CustomSkinResponse, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<CustomSkinResponse> = object : ProtoAdapter<CustomSkinResponse>(
      FieldEncoding.LENGTH_DELIMITED,
      CustomSkinResponse::class.java
    ) {
      override fun encodedSize(`value`: CustomSkinResponse): Int {
        // The repeated adapter sums each element's key byte, length prefix and body. Two skins of
        // 5 and 7 bytes therefore add 1 + 1 + 5 + 1 + 1 + 7 = 16.
        return CustomSkinData.ADAPTER.asRepeated().encodedSizeWithTag(1, value.custom_skins) +
          value.unknownFields.size
      }

      override fun encode(writer: ProtoWriter, `value`: CustomSkinResponse) {
        CustomSkinData.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.custom_skins)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): CustomSkinResponse {
        // Elements are appended in the order their tags appear in the input, so the decoded list
        // keeps the wire order.
        val custom_skins = mutableListOf<CustomSkinData>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> custom_skins.add(CustomSkinData.ADAPTER.decode(reader))
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return CustomSkinResponse(
          custom_skins = custom_skins,
          unknownFields = unknownFields
        )
      }

      override fun redact(`value`: CustomSkinResponse): CustomSkinResponse = value.copy(
        custom_skins = value.custom_skins.map(CustomSkinData.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
