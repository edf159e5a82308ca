/*
 * Describes a stored contact as an ObjectBox entity keyed by phone number, with two converters
 * that turn the conversation-id set into a JSON string and the priority into its numeric rank.
 * diffFrom compares this user with a newer copy and packs only the changed fields into a Profile.
 * The personalization link is a ToOne relation that is stored apart from the scalar fields, so
 * mergePersonalization copies it by hand.
 */
package app.midetra.data.model

import app.midetra.protocol.utils.SharedInstance
import app.midetra.protocol.utils.ofBytes
import app.midetra.protocol.utils.ofString
import app.midetra.data.database.DatabaseMarker
import app.profile.Profile
import io.magic.common.json
import io.objectbox.annotation.Entity
import io.objectbox.converter.PropertyConverter
import io.objectbox.relation.ToOne
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.serializer
import java.util.HashSet
import kotlin.math.absoluteValue

/**
 * Пользователь (контакт).
 *
 * phone = msisdn пользователя.
 *
 * internalId по умолчанию строится из hashCode номера телефона.
 */
@Entity
data class User(
        val userId: Long         = 0L,
        val phone: String       = "",
        val contactId: String   = "",
        val name: String        = "",
        val lastName: String    = "",
        val bday: String        = "",
        val email: String       = "",
        val nickname: String    = "",
        val complain: String    = "",
        val lastSeen: Long      = -1L,
        val lastUpdated: Long   = 0L,
        val isMidetraUser: Boolean = false,
        val isTrusted: Boolean  = false,
        val priority: Priority  = Priority.DEFAULT,
        val conversationIds: HashSet<String> = hashSetOf<String>(),
        val moodData: ByteArray? = byteArrayOf(),
        val isBlocked: Boolean?  = false,
        val blockedStatusTimeStamp: Long?  = 0,

        val avatarState: String?        = "",
        val isFakeMsisdn: Boolean?      = false,
        val allWorldsVisitsCount: Int? = 0
) : DatabaseMarker {
    /**
     * Each constant is saved through its value, so the numbers must stay distinct:
     * PriorityConverter maps a stored number back to the first constant whose value matches it.
     */
    enum class Priority(val value: Long) {
        DEFAULT(0), CONTACT_FAVOURITE(50), EMOJI_NAME(100), SYSTEM(150), OWNER(Long.MAX_VALUE);
    }

    /**
     * Leaves out bday, email, complain and the blocking and fake-msisdn fields. Mood is shown as a
     * content hash, not as raw bytes, and personalization.target reads the related object.
     */
    override fun toString(): String = """User(
            userId=$userId, 
            phone='$phone', 
            contactId='$contactId', 
            name='$name', 
            lastName='$lastName', 
            nickname='$nickname', 
            lastSeen=$lastSeen, 
            lastUpdated=$lastUpdated, 
            isMidetraUser=$isMidetraUser, 
            isTrusted=$isTrusted, 
            priority=$priority,
            conversationIds=$conversationIds, 
            personalization=${personalization.target}, 
            mood=${moodData?.contentHashCode()},
            avatarState=$avatarState
)""".trimIndent()

    // Поля, совпадающие с текущими, не передаются
    fun diffFrom(other: User) = with(SharedInstance.INSTANCE) {
        // Text and byte fields that are equal become null. userId and msisdn become 0L when equal,
        // so 0 stands for "unchanged" in both. When the phone differs, other.phone must be all
        // digits, or toLong throws NumberFormatException.
        Profile(
                userId      = (if (this@User.userId      == other.userId)        null else other.userId) ?: 0L,
                msisdn      = (if (this@User.phone       == other.phone)         null else other.phone.toLong()) ?: 0L,
                firstName   = if (this@User.name        == other.name)          null else ofString(other.name),
                lastName    = if (this@User.lastName    == other.lastName)      null else ofString(other.lastName),
                nickname    = if (this@User.nickname    == other.nickname)      null else ofString(other.nickname),
                moodData    = if (this@User.moodData contentEquals other.moodData) null else other.moodData?.let { ofBytes(it) },
                state       = if (this@User.avatarState == other.avatarState)   null else other.avatarState?.let { ofString(it) }
        )
    }

    /**
     * Copies only the related target, not the relation object, so this user keeps its own ToOne
     * bound to itself; returns this for chaining.
     */
    fun mergePersonalization(user: User) = apply { personalization.target = user.personalization.target }

    /**
     * Created against this instance and the generated relation info, so target reads and writes go
     * through this user.
     */
    @JvmField var personalization: ToOne<PersonalizationData> = ToOne(this, UserEntityInfo.personalizationRelation)

    @JvmField @Transient var __boxStore: io.objectbox.BoxStore? = null

    /**
     * Derived once from the phone string at construction. For example, "12" hashes to 49*31+50 =
     * 1569, so internalId is 1569.
     */
    var internalId: Long = phone.hashCode().absoluteValue.toLong()

    /**
     * Stores the set as one JSON array string, for example ["a","b"]; duplicates cannot appear
     * because the source is a set.
     */
    class SetConverter : PropertyConverter<HashSet<String>, String> {
        override fun convertToDatabaseValue(entityProperty: HashSet<String>): String {
            val serializer = SetSerializer(String.serializer())
            val encoded = json.encodeToString(serializer, entityProperty)

            return encoded
        }

        // Decoding yields a set, and the cast is needed to match the HashSet declared on the
        // property.
        override fun convertToEntityProperty(databaseValue: String): HashSet<String> {
            val serializer = SetSerializer(String.serializer())
            val converted = json.decodeFromString(serializer, databaseValue)

            return converted as HashSet<String>
        }
    }

    /**
     * Round-trips through Priority.value, for example CONTACT_FAVOURITE ↔ 50.
     */
    class PriorityConverter : PropertyConverter<Priority, Long> {
        override fun convertToDatabaseValue(entityProperty: Priority): Long { return entityProperty.value }

        /**
         * A null or unknown number, such as 75, falls to the else branch and becomes DEFAULT, so
         * bad stored data never fails to load.
         */
        override fun convertToEntityProperty(databaseValue: Long?): Priority = when (databaseValue) {
            Priority.OWNER.value                -> Priority.OWNER
            Priority.SYSTEM.value               -> Priority.SYSTEM
            Priority.DEFAULT.value              -> Priority.DEFAULT
            Priority.CONTACT_FAVOURITE.value    -> Priority.CONTACT_FAVOURITE
            Priority.EMOJI_NAME.value           -> Priority.EMOJI_NAME
            else -> Priority.DEFAULT
        }
    }
}
