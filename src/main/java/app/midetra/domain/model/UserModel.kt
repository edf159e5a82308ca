/*
 * Holds a user profile as an immutable value implementing ConversationMemberInfo. equals and
 * hashCode are written by hand so the ByteArray moodData counts by content, whereas generated data
 * class members would compare the array by reference. PersDataInfo groups three nullable
 * avatar-related strings. UserModelBuilder seeds editable name, last name and nickname drafts from
 * a source user, and build returns a copy with only those three replaced.
 */
package app.midetra.domain.model

import android.net.Uri

data class UserModel(
    override val userId: Long,
    override val photoUri: Uri?,
    val phone: String,
    override val name: String,
    override val lastName: String,
    override val nickname: String,
    val avatarState: String,
    override val lastSeen: Long,
    override val isMidetraUser: Boolean,
    override val role: ConversationMemberInfo.MemberRole,
    val lastUpdated: Long,
    override val isBlocked: Boolean,
    val blockedStatusTimeStamp: Long,
    val isFakeMsisdn: Boolean,
    val persDataInfo: PersDataInfo?,
    val moodData: ByteArray?,
    val allWorldsVisitsCount: Int,
) : DomainModel(), ConversationMemberInfo {

    /** A deleted account keeps no name, last name or nickname. */
    val isEmptyProfile: Boolean get() = name.isBlank() && lastName.isBlank() && nickname.isBlank()

    // moodData is compared and hashed by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match, so another ConversationMemberInfo with identical values is never
        // equal.
        if (javaClass != other?.javaClass) return false

        other as UserModel

        if (userId != other.userId) return false
        if (photoUri != other.photoUri) return false
        if (phone != other.phone) return false
        if (name != other.name) return false
        if (lastName != other.lastName) return false
        if (nickname != other.nickname) return false
        if (avatarState != other.avatarState) return false
        if (lastSeen != other.lastSeen) return false
        if (isMidetraUser != other.isMidetraUser) return false
        if (role != other.role) return false
        if (lastUpdated != other.lastUpdated) return false
        if (isBlocked != other.isBlocked) return false
        if (blockedStatusTimeStamp != other.blockedStatusTimeStamp) return false
        if (isFakeMsisdn != other.isFakeMsisdn) return false
        if (persDataInfo != other.persDataInfo) return false
        // Both null counts as equal and one null as unequal; two distinct arrays each holding [1,
        // 2] are equal here, though == on the arrays would be false.
        if (moodData != null) {
            if (other.moodData == null) return false
            if (!moodData.contentEquals(other.moodData)) return false
        } else if (other.moodData != null) return false
        return allWorldsVisitsCount == other.allWorldsVisitsCount
    }

    override fun hashCode(): Int {
        // Folds fields with multiplier 31 in the same order as equals, with null fields adding 0;
        // contentHashCode keeps equal moodData arrays hashing alike, matching equals.
        var result = userId.hashCode()
        result = 31 * result + (photoUri?.hashCode() ?: 0)
        result = 31 * result + phone.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + lastName.hashCode()
        result = 31 * result + nickname.hashCode()
        result = 31 * result + avatarState.hashCode()
        result = 31 * result + lastSeen.hashCode()
        result = 31 * result + isMidetraUser.hashCode()
        result = 31 * result + role.hashCode()
        result = 31 * result + lastUpdated.hashCode()
        result = 31 * result + isBlocked.hashCode()
        result = 31 * result + blockedStatusTimeStamp.hashCode()
        result = 31 * result + isFakeMsisdn.hashCode()
        result = 31 * result + (persDataInfo?.hashCode() ?: 0)
        result = 31 * result + (moodData?.contentHashCode() ?: 0)
        // An Int is its own hash, so it is added directly.
        result = 31 * result + allWorldsVisitsCount
        return result
    }

    data class PersDataInfo(
        val avatarId: String?,
        val currentCustomSkin: String?,
        val faceMeshUrl: String?,
    )

    /**
     * Only the three name fields are editable; sourceUser itself is never changed.
     */
    class UserModelBuilder(
        private val sourceUser: UserModel
    ) {

        var draftName: String = sourceUser.name
        var draftLastName: String = sourceUser.lastName
        var draftNickname: String = sourceUser.nickname

        /**
         * copy is shallow, so every other field, including the moodData array reference, is shared
         * with sourceUser.
         */
        fun build(): UserModel = sourceUser.copy(
            name = draftName,
            lastName = draftLastName,
            nickname = draftNickname
        )
    }
}
