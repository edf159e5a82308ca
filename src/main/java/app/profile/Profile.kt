/*
 * Defines an immutable protobuf message with 22 numbered fields, value-based equals, hashCode and
 * toString, and a companion ProtoAdapter that sizes, writes and reads it. Encoding walks the
 * fields in tag order 1 to 22 and appends any preserved unknown bytes last. Decoding collects
 * fields into locals until the reader reports the end of the message, then builds one instance
 * through the constructor. Bytes for tags the adapter does not recognize are carried in
 * unknownFields, so a decode followed by an encode keeps them. Nested and wrapper message fields
 * are nullable and are handed to their own adapters.
 */
package app.profile

import app.settings.Settings as Settings2
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import app.proto.wrapper.BytesValue
import app.proto.wrapper.Int64Value
import app.proto.wrapper.StringValue
import okio.Buffer
import okio.ByteString

/**
 * Every property has a default, so Profile() is the empty message: scalars default to 0 or false
 * and wrapper or nested messages to null, which is exactly what decode leaves for an absent tag.
 */
public class Profile(
  public val userId: Long = 0L,
  public val msisdn: Long = 0L,
  public val firstName: StringValue? = null,
  public val lastName: StringValue? = null,
  public val nickname: StringValue? = null,
  public val description: StringValue? = null,
  public val photoUrl: StringValue? = null,
  public val personalizedData: PersonalizedData? = null,
  public val updatedTimestamp: Long = 0L,
  public val lastOnlineTime: Int = 0,
  public val avatarId: StringValue? = null,
  public val isRegistered: Boolean = false,
  public val needRescan: Boolean = false,
  public val currentCustomSkin: StringValue? = null,
  public val system: Boolean = false,
  public val moodData: BytesValue? = null,
  public val blockedTimestamp: Int64Value? = null,
  public val blocked: Boolean = false,
  public val settings: Settings2? = null,
  public val state: StringValue? = null,
  public val isFakeMsisdn: Boolean = false,
  public val allWorldsVisitsCount: Int = 0,
  val unknownFields: ByteString = ByteString.EMPTY,
) : Message<Profile, Nothing>(ADAPTER, unknownFields) {
  /**
   * The builder type is Nothing, so this always throws; a changed copy has to be made by calling
   * the constructor with named arguments.
   */
  override fun newBuilder(): Nothing = throw AssertionError()
  /**
   * Compares property by property and returns at the first mismatch; wrapper and nested messages
   * are compared through their own equals via !=.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Profile) return false
    // Unknown fields count toward equality, so two profiles that agree on every declared field but
    // carried different unrecognized bytes are not equal.
    if (unknownFields != other.unknownFields) return false
    if (userId != other.userId) return false
    if (msisdn != other.msisdn) return false
    if (firstName != other.firstName) return false
    if (lastName != other.lastName) return false
    if (nickname != other.nickname) return false
    if (description != other.description) return false
    if (photoUrl != other.photoUrl) return false
    if (personalizedData != other.personalizedData) return false
    if (updatedTimestamp != other.updatedTimestamp) return false
    if (lastOnlineTime != other.lastOnlineTime) return false
    if (avatarId != other.avatarId) return false
    if (isRegistered != other.isRegistered) return false
    if (needRescan != other.needRescan) return false
    if (currentCustomSkin != other.currentCustomSkin) return false
    if (system != other.system) return false
    if (moodData != other.moodData) return false
    if (blockedTimestamp != other.blockedTimestamp) return false
    if (blocked != other.blocked) return false
    if (settings != other.settings) return false
    if (state != other.state) return false
    if (isFakeMsisdn != other.isFakeMsisdn) return false
    if (allWorldsVisitsCount != other.allWorldsVisitsCount) return false
    return true
  }

  // Booleans hash as 1 or 0, unknown fields come last.
  public override fun hashCode(): Int {
    // Worked start: userId 1 and msisdn 2 give 1 * 31 + 2 = 33 after the second step, and each
    // later field repeats multiply-by-31-and-add, letting Int overflow wrap. It folds in the same
    // properties equals checks, so equal profiles hash alike.
    var result = userId.hashCode()
    result = result * 31 + msisdn.hashCode()
    // A null wrapper or nested message contributes 0 at its position in the chain.
    result = result * 31 + (firstName?.hashCode() ?: 0)
    result = result * 31 + (lastName?.hashCode() ?: 0)
    result = result * 31 + (nickname?.hashCode() ?: 0)
    result = result * 31 + (description?.hashCode() ?: 0)
    result = result * 31 + (photoUrl?.hashCode() ?: 0)
    result = result * 31 + (personalizedData?.hashCode() ?: 0)
    result = result * 31 + updatedTimestamp.hashCode()
    result = result * 31 + lastOnlineTime.hashCode()
    result = result * 31 + (avatarId?.hashCode() ?: 0)
    result = result * 31 + (if (isRegistered) 1 else 0)
    result = result * 31 + (if (needRescan) 1 else 0)
    result = result * 31 + (currentCustomSkin?.hashCode() ?: 0)
    result = result * 31 + (if (system) 1 else 0)
    result = result * 31 + (moodData?.hashCode() ?: 0)
    result = result * 31 + (blockedTimestamp?.hashCode() ?: 0)
    result = result * 31 + (if (blocked) 1 else 0)
    result = result * 31 + (settings?.hashCode() ?: 0)
    result = result * 31 + (state?.hashCode() ?: 0)
    result = result * 31 + (if (isFakeMsisdn) 1 else 0)
    result = result * 31 + allWorldsVisitsCount.hashCode()
    result = result * 31 + unknownFields.hashCode()
    return result
  }

  /**
   * Labels use the snake_case field names rather than the Kotlin property names; absent nested
   * values print as null through the string template, e.g. Profile(user_id=1, msisdn=0,
   * first_name=null, ...).
   */
  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """user_id=$userId"""
    result += """msisdn=$msisdn"""
    result += """first_name=$firstName"""
    result += """last_name=$lastName"""
    result += """nickname=$nickname"""
    result += """description=$description"""
    result += """photo_url=$photoUrl"""
    result += """personalized_data=$personalizedData"""
    result += """updated_timestamp=$updatedTimestamp"""
    result += """last_online_time=$lastOnlineTime"""
    result += """avatar_id=$avatarId"""
    result += """is_registered=$isRegistered"""
    result += """need_rescan=$needRescan"""
    result += """current_custom_skin=$currentCustomSkin"""
    result += """system=$system"""
    result += """mood_data=$moodData"""
    result += """blocked_timestamp=$blockedTimestamp"""
    result += """blocked=$blocked"""
    result += """settings=$settings"""
    result += """state=$state"""
    result += """is_fake_msisdn=$isFakeMsisdn"""
    result += """all_worlds_visits_count=$allWorldsVisitsCount"""
    result += """unknownFields=$unknownFields"""
    return result.joinToString(prefix = "Profile(", separator = ", ", postfix = ")")
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<Profile> = object : ProtoAdapter<Profile>(
      FieldEncoding.LENGTH_DELIMITED, 
      Profile::class.java
    ) {
      // Must agree byte for byte with encode, because a parent writing this message as a
      // length-delimited field uses this number as the length prefix. A null nested field adds 0,
      // while scalars are always counted, so userId 0 under tag 1 still adds a one-byte key plus a
      // one-byte varint, 2 bytes in all.
      public override fun encodedSize(value: Profile): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.userId)
        size += ProtoAdapter.INT64.encodedSizeWithTag(2, value.msisdn)
        size += StringValue.ADAPTER.encodedSizeWithTag(3, value.firstName)
        size += StringValue.ADAPTER.encodedSizeWithTag(4, value.lastName)
        size += StringValue.ADAPTER.encodedSizeWithTag(5, value.nickname)
        size += StringValue.ADAPTER.encodedSizeWithTag(6, value.description)
        size += StringValue.ADAPTER.encodedSizeWithTag(7, value.photoUrl)
        size += PersonalizedData.ADAPTER.encodedSizeWithTag(8, value.personalizedData)
        size += ProtoAdapter.INT64.encodedSizeWithTag(9, value.updatedTimestamp)
        size += ProtoAdapter.INT32.encodedSizeWithTag(10, value.lastOnlineTime)
        size += StringValue.ADAPTER.encodedSizeWithTag(11, value.avatarId)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(12, value.isRegistered)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(13, value.needRescan)
        size += StringValue.ADAPTER.encodedSizeWithTag(14, value.currentCustomSkin)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(15, value.system)
        // From tag 16 onward the field key needs two varint bytes: tag 15 with wire type 0 gives
        // key 120, one byte, but tag 16 with wire type 2 gives key 130, which is above 127.
        size += BytesValue.ADAPTER.encodedSizeWithTag(16, value.moodData)
        size += Int64Value.ADAPTER.encodedSizeWithTag(17, value.blockedTimestamp)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(18, value.blocked)
        size += Settings2.ADAPTER.encodedSizeWithTag(19, value.settings)
        size += StringValue.ADAPTER.encodedSizeWithTag(20, value.state)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(21, value.isFakeMsisdn)
        size += ProtoAdapter.INT32.encodedSizeWithTag(22, value.allWorldsVisitsCount)
        return size
      }

      // Writes tags in ascending order; scalars are written with no check against their defaults,
      // null nested values are skipped by encodeWithTag, and the preserved unknown bytes go after
      // all known fields.
      public override fun encode(writer: ProtoWriter, value: Profile) {
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.userId)
        ProtoAdapter.INT64.encodeWithTag(writer, 2, value.msisdn)
        StringValue.ADAPTER.encodeWithTag(writer, 3, value.firstName)
        StringValue.ADAPTER.encodeWithTag(writer, 4, value.lastName)
        StringValue.ADAPTER.encodeWithTag(writer, 5, value.nickname)
        StringValue.ADAPTER.encodeWithTag(writer, 6, value.description)
        StringValue.ADAPTER.encodeWithTag(writer, 7, value.photoUrl)
        PersonalizedData.ADAPTER.encodeWithTag(writer, 8, value.personalizedData)
        ProtoAdapter.INT64.encodeWithTag(writer, 9, value.updatedTimestamp)
        ProtoAdapter.INT32.encodeWithTag(writer, 10, value.lastOnlineTime)
        StringValue.ADAPTER.encodeWithTag(writer, 11, value.avatarId)
        ProtoAdapter.BOOL.encodeWithTag(writer, 12, value.isRegistered)
        ProtoAdapter.BOOL.encodeWithTag(writer, 13, value.needRescan)
        StringValue.ADAPTER.encodeWithTag(writer, 14, value.currentCustomSkin)
        ProtoAdapter.BOOL.encodeWithTag(writer, 15, value.system)
        BytesValue.ADAPTER.encodeWithTag(writer, 16, value.moodData)
        Int64Value.ADAPTER.encodeWithTag(writer, 17, value.blockedTimestamp)
        ProtoAdapter.BOOL.encodeWithTag(writer, 18, value.blocked)
        Settings2.ADAPTER.encodeWithTag(writer, 19, value.settings)
        StringValue.ADAPTER.encodeWithTag(writer, 20, value.state)
        ProtoAdapter.BOOL.encodeWithTag(writer, 21, value.isFakeMsisdn)
        ProtoAdapter.INT32.encodeWithTag(writer, 22, value.allWorldsVisitsCount)
        // These bytes were already written with their own tags during decode, so they are copied
        // raw with no new key or length prefix.
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): Profile {
        // Locals start at the same defaults as the constructor, so a tag missing from the input
        // leaves its field at 0, false or null.
        var userId: Long = 0L
        var msisdn: Long = 0L
        var firstName: StringValue? = null
        var lastName: StringValue? = null
        var nickname: StringValue? = null
        var description: StringValue? = null
        var photoUrl: StringValue? = null
        var personalizedData: PersonalizedData? = null
        var updatedTimestamp: Long = 0L
        var lastOnlineTime: Int = 0
        var avatarId: StringValue? = null
        var isRegistered: Boolean = false
        var needRescan: Boolean = false
        var currentCustomSkin: StringValue? = null
        var system: Boolean = false
        var moodData: BytesValue? = null
        var blockedTimestamp: Int64Value? = null
        var blocked: Boolean = false
        var settings: Settings2? = null
        var state: StringValue? = null
        var isFakeMsisdn: Boolean = false
        var allWorldsVisitsCount: Int = 0
        // The token from beginMessage is handed back to endMessage after the loop, so the two calls
        // bracket this message's fields and must stay paired.
        val token = reader.beginMessage()
        // Created lazily on the first unrecognized tag, so a message made only of known tags
        // allocates no buffer and ends with ByteString.EMPTY.
        var unknownFieldsBuffer: Buffer? = null
        var unknownFieldsWriter: ProtoWriter? = null
        while (true) {
          val tag = reader.nextTag()
          // nextTag returns -1 once the bytes of this message, as bounded by beginMessage, are
          // used up.
          if (tag == -1) break
          when (tag) {
            // Each case assigns rather than merges, so if a tag appears twice the later value
            // replaces the earlier one, for nested messages as well as scalars.
            1 -> userId = ProtoAdapter.INT64.decode(reader)
            2 -> msisdn = ProtoAdapter.INT64.decode(reader)
            3 -> firstName = StringValue.ADAPTER.decode(reader)
            4 -> lastName = StringValue.ADAPTER.decode(reader)
            5 -> nickname = StringValue.ADAPTER.decode(reader)
            6 -> description = StringValue.ADAPTER.decode(reader)
            7 -> photoUrl = StringValue.ADAPTER.decode(reader)
            8 -> personalizedData = PersonalizedData.ADAPTER.decode(reader)
            9 -> updatedTimestamp = ProtoAdapter.INT64.decode(reader)
            10 -> lastOnlineTime = ProtoAdapter.INT32.decode(reader)
            11 -> avatarId = StringValue.ADAPTER.decode(reader)
            12 -> isRegistered = ProtoAdapter.BOOL.decode(reader)
            13 -> needRescan = ProtoAdapter.BOOL.decode(reader)
            14 -> currentCustomSkin = StringValue.ADAPTER.decode(reader)
            15 -> system = ProtoAdapter.BOOL.decode(reader)
            16 -> moodData = BytesValue.ADAPTER.decode(reader)
            17 -> blockedTimestamp = Int64Value.ADAPTER.decode(reader)
            18 -> blocked = ProtoAdapter.BOOL.decode(reader)
            19 -> settings = Settings2.ADAPTER.decode(reader)
            20 -> state = StringValue.ADAPTER.decode(reader)
            21 -> isFakeMsisdn = ProtoAdapter.BOOL.decode(reader)
            22 -> allWorldsVisitsCount = ProtoAdapter.INT32.decode(reader)
            else -> {
              // Unrecognized tags are re-encoded into a buffer and kept as unknown fields.
              if (unknownFieldsBuffer == null) {
                unknownFieldsBuffer = Buffer()
                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
              }
              // A tag has just been read, so its wire type is known; rawProtoAdapter picks a raw
              // adapter for that wire type, letting the field be copied without knowing its
              // schema.
              val fieldEncoding = reader.peekFieldEncoding()!!
              @Suppress("UNCHECKED_CAST")
              val adapter = fieldEncoding.rawProtoAdapter() as ProtoAdapter<Any>
              val value = adapter.decode(reader)
              // Re-encoding under the original tag and wire type keeps the field readable by a
              // schema that knows it; on the next encode these bytes come out after all known
              // fields, whatever their original position.
              adapter.encodeWithTag(unknownFieldsWriter!!, tag, value)
            }
          }
        }
        reader.endMessage(token)
        // readByteString drains the buffer into an immutable ByteString that the new Profile holds
        // as its unknown fields.
        val unknownFields = unknownFieldsBuffer?.readByteString() ?: ByteString.EMPTY
        return Profile(
          userId = userId,
          msisdn = msisdn,
          firstName = firstName,
          lastName = lastName,
          nickname = nickname,
          description = description,
          photoUrl = photoUrl,
          personalizedData = personalizedData,
          updatedTimestamp = updatedTimestamp,
          lastOnlineTime = lastOnlineTime,
          avatarId = avatarId,
          isRegistered = isRegistered,
          needRescan = needRescan,
          currentCustomSkin = currentCustomSkin,
          system = system,
          moodData = moodData,
          blockedTimestamp = blockedTimestamp,
          blocked = blocked,
          settings = settings,
          state = state,
          isFakeMsisdn = isFakeMsisdn,
          allWorldsVisitsCount = allWorldsVisitsCount,
          unknownFields = unknownFields
        )
      }
    }
  }
}
