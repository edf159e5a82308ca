/*
 * Defines the World message and its nested NotificationSettings message and two enums, and turns
 * them into and out of protobuf bytes through Wire ProtoAdapter objects. Each companion ADAPTER
 * does three things: it sizes a value, writes it tag by tag, and reads it back by looping over
 * tags into local variables before building an immutable instance. Field tags run from 1 to 16,
 * and encodedSize, encode and decode must all agree on them. Tags the decoder does not know are
 * kept in unknownFields and written back on encode, while redact drops them.
 */
package app.world

import app.profile.Profile
import com.squareup.wire.EnumAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import com.squareup.wire.WireEnum
import okio.ByteString

/**
 * Every default here matches the starting value in decode, so decoding an empty byte string gives
 * a World equal to World().
 */
data class World(
  val id: String = "",
  val type: WorldType = WorldType.SCENE_3D,
  val privacy_type: PrivacyType = PrivacyType.PRIVATE,
  val name: String = "",
  val template_id: String = "",
  val create_timestamp: Long = 0L,
  val owner_id: Long = 0L,
  val members: List<Profile> = emptyList(),
  val last_enter_timestamp: Long = 0L,
  val online_member_ids: List<Long> = emptyList(),
  val is_building_allowed: Boolean = false,
  val thumbnail_uri: String = "",
  val is_custom_thumbnail: Boolean = false,
  val visits_count: Int = 0,
  val is_featured: Boolean = false,
  val notification_settings: NotificationSettings? = null,
  val unknownFields: ByteString = ByteString.EMPTY
) : Message<World, Nothing>(ADAPTER, unknownFields) {
  /**
   * Builders are not supported, and calling this always throws AssertionError, so use copy to get
   * a changed instance.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError()

  enum class WorldType(
    @get:JvmName("value") val `value`: Int
  ) : WireEnum {
    // Stands in for any wire number with no named constant; encoding it writes its own value, -1.
    UNRECOGNIZED(-1),
    SCENE_3D(0),
    ;
    override fun getValue() = value

    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<WorldType> = object : EnumAdapter<WorldType>(
          WorldType::class.java
      ) {
        // Sends decoding through fromValue, so an unknown number becomes UNRECOGNIZED and does not
        // fail the whole message.
        override fun fromValue(`value`: Int): WorldType = WorldType.fromValue(value)
      }

      // Values without a matching constant map to UNRECOGNIZED.
      fun fromValue(`value`: Int): WorldType = when (value) {
        // Example: 0 gives SCENE_3D, while 3 or -7 gives UNRECOGNIZED.
        0 -> SCENE_3D
        else -> UNRECOGNIZED
      }
    }
  }

  enum class PrivacyType(
    @get:JvmName("value") val `value`: Int
  ) : WireEnum {
    UNRECOGNIZED(-1),
    PRIVATE(0),
    PUBLIC(1),
    ;
    override fun getValue() = value

    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<PrivacyType> = object : EnumAdapter<PrivacyType>(
          PrivacyType::class.java
      ) {
        override fun fromValue(`value`: Int): PrivacyType = PrivacyType.fromValue(value)
      }

      // Values without a matching constant map to UNRECOGNIZED.
      fun fromValue(`value`: Int): PrivacyType = when (value) {
        // Example: 1 gives PUBLIC, and 2 gives UNRECOGNIZED.
        0 -> PRIVATE
        1 -> PUBLIC
        else -> UNRECOGNIZED
      }
    }
  }

  /**
   * Nested message carried in World tag 16, with one boolean at its own tag 1.
   */
  data class NotificationSettings(
    val is_online_notification_enabled: Boolean = false,
    val unknownFields: ByteString = ByteString.EMPTY
  ) : Message<NotificationSettings, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()

    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<NotificationSettings> = object :
          ProtoAdapter<NotificationSettings>(
        FieldEncoding.LENGTH_DELIMITED, 
        NotificationSettings::class.java
      ) {
        // Must count exactly the bytes that encode writes, because the enclosing World uses this
        // size as the length prefix for tag 16.
        override fun encodedSize(`value`: NotificationSettings): Int {
          var size = value.unknownFields.size
          size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.is_online_notification_enabled)
          return size
        }

        override fun encode(writer: ProtoWriter, `value`: NotificationSettings) {
          ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.is_online_notification_enabled)
          // Unknown fields go out after the known ones, so bytes with unrecognized tags survive a
          // decode and encode round trip.
          writer.writeBytes(value.unknownFields)
        }

        override fun decode(reader: ProtoReader): NotificationSettings {
          var is_online_notification_enabled: Boolean = false
          // forEachTag returns the unrecognized tags as bytes; if tag 1 repeats, the last value
          // read wins.
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              1 -> is_online_notification_enabled = ProtoAdapter.BOOL.decode(reader)
              else -> TagHandler.UNKNOWN_TAG
            }
          }
          return NotificationSettings(
            is_online_notification_enabled = is_online_notification_enabled,
            unknownFields = unknownFields
          )
        }

        // Keeps the boolean and clears only the preserved unknown bytes.
        override fun redact(`value`: NotificationSettings): NotificationSettings = value.copy(
          unknownFields = ByteString.EMPTY
        )
      }
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<World> = object : ProtoAdapter<World>(
      FieldEncoding.LENGTH_DELIMITED, 
      World::class.java
    ) {
      // Adds up the tagged size of each field plus the raw unknown bytes; nested messages count
      // their tag and length prefix too.
      override fun encodedSize(`value`: World): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.id)
        size += World.WorldType.ADAPTER.encodedSizeWithTag(2, value.type)
        size += World.PrivacyType.ADAPTER.encodedSizeWithTag(3, value.privacy_type)
        size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.name)
        size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.template_id)
        size += ProtoAdapter.INT64.encodedSizeWithTag(6, value.create_timestamp)
        size += ProtoAdapter.INT64.encodedSizeWithTag(7, value.owner_id)
        // A repeated adapter counts one tagged entry per element, so three profiles add three
        // separate entries, each with its own length.
        size += Profile.ADAPTER.asRepeated().encodedSizeWithTag(8, value.members)
        size += ProtoAdapter.INT64.encodedSizeWithTag(9, value.last_enter_timestamp)
        size += ProtoAdapter.INT64.asRepeated().encodedSizeWithTag(10, value.online_member_ids)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(11, value.is_building_allowed)
        size += ProtoAdapter.STRING.encodedSizeWithTag(12, value.thumbnail_uri)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(13, value.is_custom_thumbnail)
        size += ProtoAdapter.INT32.encodedSizeWithTag(14, value.visits_count)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(15, value.is_featured)
        // A null notification_settings adds nothing to the size.
        size += World.NotificationSettings.ADAPTER.encodedSizeWithTag(16, value.notification_settings)
        return size
      }

      // Writes the fields in tag order 1 to 16; any field added here needs the matching line in
      // encodedSize or the length prefix will be wrong.
      override fun encode(writer: ProtoWriter, `value`: World) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
        World.WorldType.ADAPTER.encodeWithTag(writer, 2, value.type)
        World.PrivacyType.ADAPTER.encodeWithTag(writer, 3, value.privacy_type)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.name)
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.template_id)
        ProtoAdapter.INT64.encodeWithTag(writer, 6, value.create_timestamp)
        ProtoAdapter.INT64.encodeWithTag(writer, 7, value.owner_id)
        Profile.ADAPTER.asRepeated().encodeWithTag(writer, 8, value.members)
        ProtoAdapter.INT64.encodeWithTag(writer, 9, value.last_enter_timestamp)
        ProtoAdapter.INT64.asRepeated().encodeWithTag(writer, 10, value.online_member_ids)
        ProtoAdapter.BOOL.encodeWithTag(writer, 11, value.is_building_allowed)
        ProtoAdapter.STRING.encodeWithTag(writer, 12, value.thumbnail_uri)
        ProtoAdapter.BOOL.encodeWithTag(writer, 13, value.is_custom_thumbnail)
        ProtoAdapter.INT32.encodeWithTag(writer, 14, value.visits_count)
        ProtoAdapter.BOOL.encodeWithTag(writer, 15, value.is_featured)
        World.NotificationSettings.ADAPTER.encodeWithTag(writer, 16, value.notification_settings)
        // Raw unknown bytes are written last, unchanged.
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): World {
        // These starting values are the ones kept when a tag is missing from the input.
        var id: String = ""
        var type: World.WorldType = World.WorldType.SCENE_3D
        var privacy_type: World.PrivacyType = World.PrivacyType.PRIVATE
        var name: String = ""
        var template_id: String = ""
        var create_timestamp: Long = 0L
        var owner_id: Long = 0L
        // Repeated fields gather into mutable lists, which are then handed to the constructor.
        val members = mutableListOf<Profile>()
        var last_enter_timestamp: Long = 0L
        val online_member_ids = mutableListOf<Long>()
        var is_building_allowed: Boolean = false
        var thumbnail_uri: String = ""
        var is_custom_thumbnail: Boolean = false
        var visits_count: Int = 0
        var is_featured: Boolean = false
        var notificationSettings: NotificationSettings? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> id = ProtoAdapter.STRING.decode(reader)
            2 -> type = World.WorldType.ADAPTER.decode(reader)
            3 -> privacy_type = World.PrivacyType.ADAPTER.decode(reader)
            4 -> name = ProtoAdapter.STRING.decode(reader)
            5 -> template_id = ProtoAdapter.STRING.decode(reader)
            6 -> create_timestamp = ProtoAdapter.INT64.decode(reader)
            7 -> owner_id = ProtoAdapter.INT64.decode(reader)
            // Each tag 8 entry appends one decoded Profile, keeping input order; for example,
            // entries for A, B and A give a list of three.
            8 -> members.add(Profile.ADAPTER.decode(reader))
            9 -> last_enter_timestamp = ProtoAdapter.INT64.decode(reader)
            // Each tag 10 entry adds one Long, so the same id can appear more than once.
            10 -> online_member_ids.add(ProtoAdapter.INT64.decode(reader))
            11 -> is_building_allowed = ProtoAdapter.BOOL.decode(reader)
            12 -> thumbnail_uri = ProtoAdapter.STRING.decode(reader)
            13 -> is_custom_thumbnail = ProtoAdapter.BOOL.decode(reader)
            14 -> visits_count = ProtoAdapter.INT32.decode(reader)
            15 -> is_featured = ProtoAdapter.BOOL.decode(reader)
            // If tag 16 appears twice, the second settings object replaces the first rather than
            // merging with it.
            16 -> notificationSettings = World.NotificationSettings.ADAPTER.decode(reader)
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        // The scalar variables hold the last value read for each tag, or the starting value if the
        // tag never appeared.
        return World(
          id = id,
          type = type,
          privacy_type = privacy_type,
          name = name,
          template_id = template_id,
          create_timestamp = create_timestamp,
          owner_id = owner_id,
          members = members,
          last_enter_timestamp = last_enter_timestamp,
          online_member_ids = online_member_ids,
          is_building_allowed = is_building_allowed,
          thumbnail_uri = thumbnail_uri,
          is_custom_thumbnail = is_custom_thumbnail,
          visits_count = visits_count,
          is_featured = is_featured,
          notification_settings = notificationSettings,
          unknownFields = unknownFields
        )
      }

      // Redacts each member through the Profile adapter and the settings only when present, drops
      // unknown bytes, and copies all other fields as they are.
      override fun redact(`value`: World): World = value.copy(
        members = value.members.map(Profile.ADAPTER::redact),
        notification_settings = value.notification_settings?.let(NotificationSettings.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
