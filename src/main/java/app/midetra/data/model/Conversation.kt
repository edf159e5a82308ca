/*
 * Defines the ObjectBox entity for a conversation. Converters store its enums as Long codes and
 * its member ID set as a JSON string. The row ID is derived from dialogId. equals and hashCode
 * look only at the constructor fields. mergeFrom puts this object into boxes and then copies
 * another conversation's member and message relations onto it.
 */
package app.midetra.data.model

import io.magic.common.JsonProvider
import io.objectbox.annotation.Backlink
import io.objectbox.annotation.Convert
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.converter.PropertyConverter
import io.objectbox.relation.ToMany
import io.objectbox.relation.ToOne
import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.database.DatabaseMarker
import kotlin.math.abs
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.serializer

@Entity
data class Conversation(

    val dialogId: String = "",

    val unreadMessages: Int = 0,
    val createdAt: Long = 0,
    @Convert(converter = TypeConverter::class, dbType = Long::class)
    val type: ConversationType = ConversationType.SINGLE,
    @Convert(converter = AuthorizeKindConverter::class, dbType = Long::class)
    val authorizeKind: AuthorizeKind = AuthorizeKind.AUTHORIZED,
    @Convert(converter = LongSetConverter::class, dbType = String::class)
    val memberIds: MutableSet<Long> = mutableSetOf(),

) : DatabaseMarker {

    /**
     * Reads lastMessage.target and draftMessage.target, and leaves out authorizeKind.
     */
    override fun toString(): String =
        "Conversation(dialogId=$dialogId, unreadMessages=$unreadMessages, " +
            "createdAt=$createdAt, type=$type, " +
            "lastMessage=${lastMessage.target}, draftMessage=${draftMessage.target}, " +
            "memberIds=$memberIds)"

    /**
     * Compares the six constructor fields. internalId, members, draftMessage and lastMessage play
     * no part, so instances with different relation targets can be equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Conversation) return false
        return dialogId == other.dialogId &&
            unreadMessages == other.unreadMessages &&
            createdAt == other.createdAt &&
            type == other.type &&
            authorizeKind == other.authorizeKind &&
            memberIds == other.memberIds
    }

    /**
     * Folds the same six fields as equals with the factor 31, so equal objects hash alike.
     */
    override fun hashCode(): Int {
        var result = dialogId.hashCode()
        result = 31 * result + unreadMessages.hashCode()
        result = 31 * result + createdAt.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + authorizeKind.hashCode()
        result = 31 * result + memberIds.hashCode()
        return result
    }

    /**
     * The ID is assigned from dialogId rather than by ObjectBox, so the same dialogId maps to the
     * same row. For example, a hashCode of -42 gives internalId 42.
     */
    @Id(assignable = true)
    var internalId: Long = abs(dialogId.hashCode()).toLong()

    /**
     * Marks members as the reverse side of a relation declared on User.
     */
    @Backlink
    @JvmField var members: ToMany<User> = ToMany(this, ConversationEntityInfo.membersRelation)

    @JvmField var draftMessage: ToOne<Message> = ToOne(this, ConversationEntityInfo.draftMessageRelation)

    @JvmField var lastMessage: ToOne<Message> = ToOne(this, ConversationEntityInfo.lastMessageRelation)

    @JvmField @Transient var __boxStore: io.objectbox.BoxStore? = null

    fun mergeFrom(other: Conversation, boxes: DatabaseBoxes) = apply {
        val self = this

        // self is put before its relations change. Its scalar fields stay its own; other supplies
        // only the relations.
        boxes.put(self)

        // Clearing first makes members a copy of other's list rather than a union of both.
        self.members.clear()
        self.members.addAll(other.members)

        self.lastMessage.target = other.lastMessage.target
        self.draftMessage.target = other.draftMessage.target
    }

    /**
     * These codes are what TypeConverter writes, so changing one changes how existing rows read
     * back.
     */
    enum class ConversationType(val value: Long) {
        SINGLE(1),

        GROUP(2),
    }

    /**
     * These codes are what AuthorizeKindConverter writes and matches on.
     */
    enum class AuthorizeKind(val value: Long) {
        AUTHORIZED(0),
        INCOMING_REQUEST(1),
        OUTGOING_REQUEST(2),
    }

    class TypeConverter : PropertyConverter<ConversationType, Long> {
        override fun convertToDatabaseValue(entityProperty: ConversationType): Long = entityProperty.value

        /**
         * Only the GROUP code 2 maps to GROUP. Null and every other number, including 1, read back
         * as SINGLE.
         */
        override fun convertToEntityProperty(l: Long?): ConversationType = when (l) {
            ConversationType.GROUP.value -> ConversationType.GROUP
            else -> ConversationType.SINGLE
        }
    }

    class AuthorizeKindConverter : PropertyConverter<AuthorizeKind, Long> {
        override fun convertToDatabaseValue(entityProperty: AuthorizeKind): Long = entityProperty.value

        /**
         * Looks up the constant by code. Null or an unknown code such as 5 falls back to
         * AUTHORIZED.
         */
        override fun convertToEntityProperty(l: Long?): AuthorizeKind = AuthorizeKind.values()
            .firstOrNull { it.value == l } ?: AuthorizeKind.AUTHORIZED
    }

    class LongSetConverter : PropertyConverter<MutableSet<Long>, String> {
        /**
         * A null set is written as an empty JSON array.
         */
        override fun convertToDatabaseValue(entityProperty: MutableSet<Long>?): String {
            return JsonProvider.json.encodeToString(
                SetSerializer(Long.serializer()),
                entityProperty.orEmpty(),
            )
        }

        override fun convertToEntityProperty(databaseValue: String?): MutableSet<Long> {
            return databaseValue
                ?.let {
                    // Malformed text makes decodeFromString throw. A null database value yields a
                    // new empty mutable set.
                    JsonProvider.json.decodeFromString(
                        SetSerializer(Long.serializer()),
                        it,
                    ) as MutableSet<Long>
                }
                ?: mutableSetOf()
        }
    }
}
