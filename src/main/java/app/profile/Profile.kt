package app.profile

import app.settings.Settings2
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import app.proto.wrapper.b_2
import app.proto.wrapper.d_2
import app.proto.wrapper.e_2
import okio.Buffer
import okio.ByteString

/**
 * Wire message for a profile. Scalars default to 0 or false and message fields to null, so a
 * profile decoded from empty bytes has every field at that default.
 */
public class Profile(
  public val userId: Long = 0L,
  public val msisdn: Long = 0L,
  public val firstName: e_2? = null,
  public val lastName: e_2? = null,
  public val nickname: e_2? = null,
  public val description: e_2? = null,
  public val photoUrl: e_2? = null,
  public val personalizedData: PersonalizedData? = null,
  public val updatedTimestamp: Long = 0L,
  public val lastOnlineTime: Int = 0,
  public val avatarId: e_2? = null,
  public val isRegistered: Boolean = false,
  public val needRescan: Boolean = false,
  public val currentCustomSkin: e_2? = null,
  public val system: Boolean = false,
  public val moodData: b_2? = null,
  public val blockedTimestamp: d_2? = null,
  public val blocked: Boolean = false,
  public val settings: Settings2? = null,
  public val state: e_2? = null,
  public val isFakeMsisdn: Boolean = false,
  public val allWorldsVisitsCount: Int = 0,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<Profile, Nothing>(ADAPTER, unknownFields) {
  /**
   * Two profiles are equal only when every field and the retained unknown field bytes match, so
   * the same data with different unknown fields compares unequal.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Profile) return false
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
    // Fields are folded in declaration order with multiplier 31, so reordering or adding a field
    // changes every hash value. Null message fields add 0.
    var result = userId.hashCode()
    result = result * 31 + msisdn.hashCode()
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
   * Keys are the snake_case wire names. Nested messages and unknown bytes are printed through
   * their own toString, so a log line shows every field of the profile.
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
      // Size must match exactly what encode writes for the same value. Each field here needs the
      // same adapter and tag as in encode, or the length prefix written by an enclosing message
      // will be wrong.
      public override fun h(value: Profile): Int {
        // Unknown field bytes are written back verbatim, so their raw size is counted as is.
        var size = value.unknownFields.size
        size += ProtoAdapter.h_4.encodedSizeWithTag(1, value.userId)
        size += ProtoAdapter.h_4.encodedSizeWithTag(2, value.msisdn)
        size += e_2.g.encodedSizeWithTag(3, value.firstName)
        size += e_2.g.encodedSizeWithTag(4, value.lastName)
        size += e_2.g.encodedSizeWithTag(5, value.nickname)
        size += e_2.g.encodedSizeWithTag(6, value.description)
        size += e_2.g.encodedSizeWithTag(7, value.photoUrl)
        // A null nested message adds nothing to the size and is not written by encode.
        size += PersonalizedData.ADAPTER.encodedSizeWithTag(8, value.personalizedData)
        size += ProtoAdapter.h_4.encodedSizeWithTag(9, value.updatedTimestamp)
        size += ProtoAdapter.e.encodedSizeWithTag(10, value.lastOnlineTime)
        size += e_2.g.encodedSizeWithTag(11, value.avatarId)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(12, value.isRegistered)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(13, value.needRescan)
        size += e_2.g.encodedSizeWithTag(14, value.currentCustomSkin)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(15, value.system)
        size += b_2.g.encodedSizeWithTag(16, value.moodData)
        size += d_2.g.encodedSizeWithTag(17, value.blockedTimestamp)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(18, value.blocked)
        size += Settings2.ADAPTER.encodedSizeWithTag(19, value.settings)
        size += e_2.g.encodedSizeWithTag(20, value.state)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(21, value.isFakeMsisdn)
        size += ProtoAdapter.e.encodedSizeWithTag(22, value.allWorldsVisitsCount)
        return size
      }

      // Fields go out in tag order 1 to 22. Each call must keep the tag number and adapter used in
      // decode, or a round trip assigns bytes to the wrong field.
      public override fun encode(writer: ProtoWriter, value: Profile) {
        ProtoAdapter.h_4.encodeWithTag(writer, 1, value.userId)
        ProtoAdapter.h_4.encodeWithTag(writer, 2, value.msisdn)
        e_2.g.encodeWithTag(writer, 3, value.firstName)
        e_2.g.encodeWithTag(writer, 4, value.lastName)
        e_2.g.encodeWithTag(writer, 5, value.nickname)
        e_2.g.encodeWithTag(writer, 6, value.description)
        e_2.g.encodeWithTag(writer, 7, value.photoUrl)
        PersonalizedData.ADAPTER.encodeWithTag(writer, 8, value.personalizedData)
        ProtoAdapter.h_4.encodeWithTag(writer, 9, value.updatedTimestamp)
        ProtoAdapter.e.encodeWithTag(writer, 10, value.lastOnlineTime)
        e_2.g.encodeWithTag(writer, 11, value.avatarId)
        ProtoAdapter.BOOL.encodeWithTag(writer, 12, value.isRegistered)
        ProtoAdapter.BOOL.encodeWithTag(writer, 13, value.needRescan)
        e_2.g.encodeWithTag(writer, 14, value.currentCustomSkin)
        ProtoAdapter.BOOL.encodeWithTag(writer, 15, value.system)
        b_2.g.encodeWithTag(writer, 16, value.moodData)
        d_2.g.encodeWithTag(writer, 17, value.blockedTimestamp)
        ProtoAdapter.BOOL.encodeWithTag(writer, 18, value.blocked)
        Settings2.ADAPTER.encodeWithTag(writer, 19, value.settings)
        e_2.g.encodeWithTag(writer, 20, value.state)
        ProtoAdapter.BOOL.encodeWithTag(writer, 21, value.isFakeMsisdn)
        ProtoAdapter.e.encodeWithTag(writer, 22, value.allWorldsVisitsCount)
        // Unknown fields are appended after all known fields, so tags this class does not declare
        // still survive a decode and re-encode.
        writer.writeBytes(value.unknownFields)
      }

      // A tag seen twice keeps the last decoded value because each branch simply overwrites its
      // local.
      public override fun decode(reader: ProtoReader): Profile {
        var userId: Long = 0L
        var msisdn: Long = 0L
        var firstName: e_2? = null
        var lastName: e_2? = null
        var nickname: e_2? = null
        var description: e_2? = null
        var photoUrl: e_2? = null
        var personalizedData: PersonalizedData? = null
        var updatedTimestamp: Long = 0L
        var lastOnlineTime: Int = 0
        var avatarId: e_2? = null
        var isRegistered: Boolean = false
        var needRescan: Boolean = false
        var currentCustomSkin: e_2? = null
        var system: Boolean = false
        var moodData: b_2? = null
        var blockedTimestamp: d_2? = null
        var blocked: Boolean = false
        var settings: Settings2? = null
        var state: e_2? = null
        var isFakeMsisdn: Boolean = false
        var allWorldsVisitsCount: Int = 0
        // The token from reader.c() is handed back to reader.d after the loop, so the two calls
        // bracket this message's fields and must stay paired.
        val token = reader.c()
        var unknownFieldsBuffer: Buffer? = null
        var unknownFieldsWriter: ProtoWriter? = null
        while (true) {
          val tag = reader.f()
          // A tag of -1 marks the end of this message's fields.
          if (tag == -1) break
          when (tag) {
            1 -> userId = ProtoAdapter.h_4.decode(reader)
            2 -> msisdn = ProtoAdapter.h_4.decode(reader)
            3 -> firstName = e_2.g.decode(reader)
            4 -> lastName = e_2.g.decode(reader)
            5 -> nickname = e_2.g.decode(reader)
            6 -> description = e_2.g.decode(reader)
            7 -> photoUrl = e_2.g.decode(reader)
            8 -> personalizedData = PersonalizedData.ADAPTER.decode(reader)
            9 -> updatedTimestamp = ProtoAdapter.h_4.decode(reader)
            10 -> lastOnlineTime = ProtoAdapter.e.decode(reader)
            11 -> avatarId = e_2.g.decode(reader)
            12 -> isRegistered = ProtoAdapter.BOOL.decode(reader)
            13 -> needRescan = ProtoAdapter.BOOL.decode(reader)
            14 -> currentCustomSkin = e_2.g.decode(reader)
            15 -> system = ProtoAdapter.BOOL.decode(reader)
            16 -> moodData = b_2.g.decode(reader)
            17 -> blockedTimestamp = d_2.g.decode(reader)
            18 -> blocked = ProtoAdapter.BOOL.decode(reader)
            19 -> settings = Settings2.ADAPTER.decode(reader)
            20 -> state = e_2.g.decode(reader)
            21 -> isFakeMsisdn = ProtoAdapter.BOOL.decode(reader)
            22 -> allWorldsVisitsCount = ProtoAdapter.e.decode(reader)
            else -> {
              // Unrecognized tags are re-encoded into a buffer and kept as unknown fields.
              if (unknownFieldsBuffer == null) {
                unknownFieldsBuffer = Buffer()
                unknownFieldsWriter = ProtoWriter(unknownFieldsBuffer)
              }
              // The wire encoding of the current unknown field picks the adapter that reads and
              // rewrites it under its original tag.
              val fieldEncoding = reader.g()!!
              @Suppress("UNCHECKED_CAST")
              val adapter = fieldEncoding.g() as ProtoAdapter<Any>
              val value = adapter.decode(reader)
              adapter.encodeWithTag(unknownFieldsWriter!!, tag, value)
            }
          }
        }
        reader.d(token)
        // With no unknown tags the buffer is never created and the message gets ByteString.EMPTY.
        val unknownFields = unknownFieldsBuffer?.d0() ?: ByteString.EMPTY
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
