/*
 * Acknowledges a notification settings update and has no fields of its own. Whatever tags arrive
 * are held as raw unknown bytes and written back unchanged, so decoding and re-encoding keeps
 * their content.
 */
package app.world

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class UpdateWorldNotificationSettingsResponse(
  val unknownFields: ByteString = ByteString.EMPTY
) : Message<UpdateWorldNotificationSettingsResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Throws AssertionError because there is no builder; construct or copy the data class instead.
   */
  override fun newBuilder(): Nothing = throw AssertionError()
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<UpdateWorldNotificationSettingsResponse> = object :
        ProtoAdapter<UpdateWorldNotificationSettingsResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      UpdateWorldNotificationSettingsResponse::class.java
    ) {
      // The size is just the unknown bytes, matching encode, which writes nothing else. An empty
      // response therefore encodes to zero bytes.
      override fun encodedSize(value: UpdateWorldNotificationSettingsResponse): Int = 
        value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: UpdateWorldNotificationSettingsResponse) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): UpdateWorldNotificationSettingsResponse {
        // every tag is kept as an unknown field
        val unknownFields = reader.forEachTag { TagHandler.UNKNOWN_TAG }
        return UpdateWorldNotificationSettingsResponse(
          unknownFields = unknownFields
        )
      }

      // Redaction leaves nothing behind, giving an instance equal to the default-constructed one.
      override
          fun redact(value: UpdateWorldNotificationSettingsResponse): UpdateWorldNotificationSettingsResponse
          = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
