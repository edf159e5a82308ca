/*
 * Turns profile data from three sources (a protocol Profile, a ProfileData or a UserModel) into
 * User entities. Profile input is first converted to ProfileData and then goes through
 * consumeProfileData, which copies an existing User with the profile's fields and settles priority
 * and personalization. New users start from a default User and go through the same path, while
 * UserModel input is mapped field by field. Personalization is always produced by
 * buildPersonalization, inherited from BaseMapper and fed with different source fields for each
 * input type.
 */
package app.midetra.domain.model.cache

import app.midetra.data.AssetRepository
import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.model.PersonalizationData
import app.midetra.data.model.ProfileData
import app.midetra.data.model.User
import app.midetra.domain.model.ConversationMemberInfo
import app.midetra.domain.model.UserModel
import app.profile.Profile

class UserMapper(
    private val boxKeeper: DatabaseBoxes,
    persRepo: AssetRepository
) : BaseMapper(persRepo) {

    /**
     * Each default argument keeps the target's current priority, trust flag and conversation ids,
     * so callers pass only what should change.
     */
    suspend fun consumeEvent(
        target: User,
        profile: Profile,
        priority: User.Priority = target.priority,
        isTrusted: Boolean = target.isTrusted,
        conversationIds: HashSet<String> = target.conversationIds,
    ) = consumeProfileData(
        target,
        ProfileData.Companion.fromProfile(profile),
        priority,
        isTrusted,
        conversationIds
    )

    /**
     * Maps each member role to the priority constant of the same name; since the when is
     * exhaustive over the enum, a new role fails compilation until it is mapped here.
     */
    private fun ConversationMemberInfo.MemberRole.toUserAccess() = when (this) {
        ConversationMemberInfo.MemberRole.DEFAULT -> User.Priority.DEFAULT
        ConversationMemberInfo.MemberRole.CONTACT_FAVOURITE -> User.Priority.CONTACT_FAVOURITE
        ConversationMemberInfo.MemberRole.EMOJI_NAME -> User.Priority.EMOJI_NAME
        ConversationMemberInfo.MemberRole.SYSTEM -> User.Priority.SYSTEM
        ConversationMemberInfo.MemberRole.OWNER -> User.Priority.OWNER
    }

    /**
     * Builds the result with copy, so fields not listed here, such as personalization before the
     * assignment below, come from subject.
     */
    suspend fun consumeProfileData(
        subject: User,
        profileData: ProfileData,
        priority: User.Priority = subject.priority,
        isTrusted: Boolean = subject.isTrusted,
        conversationIds: HashSet<String> = subject.conversationIds,
    ): User {
        val it = profileData
        val target = subject.copy(
            userId = it.userId,
            phone = it.msisdn.toString(),
            conversationIds = conversationIds,
            name = it.firstName,
            lastName = it.lastName,
            nickname = it.nickname,
            // -1 means the profile carries no last online time
            lastSeen = it.lastOnlineTime.takeIf { l -> l != -1L } ?: subject.lastSeen,
            lastUpdated = it.updatedTimestamp,
            isMidetraUser = it.isRegistered,
            isTrusted = isTrusted,
            priority = if (it.isSystem) User.Priority.SYSTEM
            else if (it.userId == boxKeeper.getOwner()?.userId) User.Priority.OWNER
            else priority,
            moodData = it.moodData,
            isBlocked = it.isBlocked,
            blockedStatusTimeStamp = it.blockedStateTimestamp,
            avatarState = it.avatarStateId,
            isFakeMsisdn = it.isFakeMsisdn,
            allWorldsVisitsCount = it.version
        )
        // keeps the subject's current personalization when nothing changed
        target.personalization.target = it.fetchPersonalizationData()
            .takeIf { result -> result != subject.personalization.target }
            ?: subject.personalization.target
        return target
    }

    /**
     * Feeds buildPersonalization from the profile's avatar id, current custom skin, photo URL and
     * face mesh URL, the latter null when the profile has no avatar.
     */
    suspend fun ProfileData.fetchPersonalizationData(): PersonalizationData? = buildPersonalization(
        avatarId = avatarId,
        customSkinId = currentCustomSkin,
        faceMesh = avatar?.faceMeshUrl,
        avatarUrl = photoUrl,
    )

    /**
     * A missing photoUri is sent as an empty string rather than null; the avatar, skin and face
     * mesh values are null when persDataInfo is absent.
     */
    suspend fun UserModel.fetchPersonalizationFromProfile(): PersonalizationData? = buildPersonalization(
        avatarId = persDataInfo?.avatarId,
        avatarUrl = photoUri?.toString() ?: "", // can be nullable
        customSkinId = persDataInfo?.currentCustomSkin,
        faceMesh = persDataInfo?.faceMeshUrl
    )

    /**
     * Starts from a default User, so every priority, trust and conversation default comes from
     * User() unless the profile marks the account as system or as the owner.
     */
    suspend fun ProfileData.toNewUser(): User = consumeProfileData(User(), this)

    /**
     * isTrusted and conversationIds are not passed, so they keep User's constructor defaults.
     */
    suspend fun UserModel.toUser() = User(
        userId = userId,
        phone = phone,
        name = name,
        lastName = lastName,
        nickname = nickname,
        lastSeen = lastSeen,
        lastUpdated = lastUpdated,
        isMidetraUser = isMidetraUser,
        priority = role.toUserAccess(),
        moodData = moodData,
        isBlocked = isBlocked,
        blockedStatusTimeStamp = blockedStatusTimeStamp,
        avatarState = avatarState,
        isFakeMsisdn = isFakeMsisdn,
        allWorldsVisitsCount = allWorldsVisitsCount
    ).apply {
        // Inside apply, this call resolves against the enclosing UserModel receiver, because the
        // extension is declared on UserModel, not on User.
        personalization.target = fetchPersonalizationFromProfile()
    }

    suspend fun Profile.toNewUserFromEvent() = ProfileData.Companion.fromProfile(this).toNewUser()
}
