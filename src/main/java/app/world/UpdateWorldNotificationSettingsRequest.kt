/*
 * Asks to change one world's online-notification setting, with the world identified by world_id.
 * The setting travels as a nullable BoolValue message under tag 2. The adapter writes and reads
 * both tags plus any unknown ones. Because the value is nullable, a request can leave the setting
 * absent instead of being forced to carry false.
 */
package app.world

import app.proto.wrapper.BoolValue
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import okio.ByteString

data class UpdateWorldNotificationSettingsRequest(
  /**
   * ID of the world whose notification settings change.
   */
  val world_id: String = "",
  /**
   * Whether online notifications are enabled for the world.
   */
  val is_online_notification_enabled: BoolValue? = null,
  val unknownFields: ByteString = ByteString.EMPTY
) : Message<UpdateWorldNotificationSettingsRequest, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<UpdateWorldNotificationSettingsRequest> = object :
        ProtoAdapter<UpdateWorldNotificationSettingsRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      UpdateWorldNotificationSettingsRequest::class.java
    ) {
      override fun encodedSize(value: UpdateWorldNotificationSettingsRequest): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.world_id)
        // A null setting adds no bytes, since Wire's adapters size and write a null as an absent
        // field. encode below leaves it out the same way.
        size += BoolValue.ADAPTER.encodedSizeWithTag(2, value.is_online_notification_enabled)
        return size
      }

      override fun encode(writer: ProtoWriter, value: UpdateWorldNotificationSettingsRequest) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.world_id)
        BoolValue.ADAPTER.encodeWithTag(writer, 2, value.is_online_notification_enabled)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): UpdateWorldNotificationSettingsRequest {
        var world_id: String = ""
        // Stays null unless tag 2 arrives, so a missing setting can be told apart from a present
        // one. A repeated tag 2 replaces the earlier value rather than merging with it.
        var is_online_notification_enabled: BoolValue? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> world_id = ProtoAdapter.STRING.decode(reader)
            2 -> is_online_notification_enabled = BoolValue.ADAPTER.decode(reader)
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        return UpdateWorldNotificationSettingsRequest(
          world_id = world_id,
          is_online_notification_enabled = is_online_notification_enabled,
          unknownFields = unknownFields
        )
      }

      override
          // Redacts the nested BoolValue through its adapter when present, keeps null as null, and
          // clears the unknown bytes.
          fun redact(value: UpdateWorldNotificationSettingsRequest): UpdateWorldNotificationSettingsRequest
          = value.copy(
        is_online_notification_enabled = value.is_online_notification_enabled?.let(BoolValue.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
