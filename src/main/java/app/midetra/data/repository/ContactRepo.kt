/*
 * Serves user and contact operations by pairing contact service calls with reads and writes of
 * stored users. Every call except getContacts sends a one-item list. Each server result then has
 * its payload type checked, and a failed call is passed on through Result.failWith. Stored users
 * are found either by numeric user id through findUserById or by contact id string through
 * ContactIdFilter. They are written with persistUser and removed with wipeUser.
 */
package app.midetra.data.repository

import app.midetra.assembly.failWith
import app.midetra.domain.model.cache.UserMapper
import app.midetra.domain.model.cache.UserMapper2 as UserModelMapper
import app.midetra.m.settings.StickerApi
import app.midetra.data.CurrentUserStore
import app.midetra.data.UserApi
import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.database.WipeKt.wipeUser
import app.midetra.data.model.ContactData
import app.midetra.data.model.User
import app.midetra.domain.model.AppError
import app.midetra.domain.model.ContactInfoModel
import app.midetra.domain.model.ContactModel
import app.midetra.domain.model.EmptyModel
import app.midetra.domain.model.ReadOnlyModelList
import app.midetra.domain.model.Result
import app.midetra.domain.model.asSuccess
import app.midetra.domain.model.UserModel
import app.midetra.protocol.modules.ContactModule
import app.midetra.protocol.modules.ProfileModule
import app.protocol.Envelope
import app.contacts.AddContactRequest
import app.contacts.UpdateContactRequest

/**
 * Contact operations against the server contact module, plus local updates of
 * stored contacts driven by server events.
 */
class ContactRepo(
    contactModule: ContactModule,
    profileModule: ProfileModule,
    userModelMapper: UserModelMapper,
    userMapper: UserMapper,
    box: DatabaseBoxes,
    credentialHolder: CurrentUserStore
) : BaseUserRepo(
    profileModule,
    userModelMapper,
    userMapper,
    box,
    credentialHolder
), UserApi, StickerApi {

    /**
     * Holds the contact module under a second name; every server call below goes through it.
     */
    private val contactService = contactModule

    /**
     * Returns the first stored User whose contact id matches, or null; if several share the id,
     * only the first found is used.
     */
    private fun findUserByIdentifier(contactId: String): User? {
        return box.queryUser(ContactIdFilter(contactId)).findFirst()
    }

    /**
     * Answers from findUserById without any contact service call; a missing user yields
     * NotFoundError naming the id.
     */
    override suspend fun fetchProfileDetails(userId: Long): Result<ContactInfoModel> {
        val user = findUserById(userId)
        return if (user != null) {
            Result.success(
                ContactInfoModel(
                    user.userId,
                    user.contactId,
                    user.isTrusted
                )
            )
        } else {
            Result.failure(AppError.NotFoundError("User with $userId not found"))
        }
    }

    override suspend fun blockUser(userId: Long): Result<EmptyModel> {
        // A null from asSuccess, whatever its cause, ends the call with UnknownError before any
        // request is sent.
        val userModel = fetchUser(userId, false).asSuccess()
        if (userModel == null) {
            return Result.failure(
                AppError.UnknownError(
                    IllegalStateException("Fetch user with user id $userId returned null")
                )
            )
        }

        // Identifies the person by user id, with msisdn left at 0, and copies the fetched first
        // and last name.
        val requestBody = AddContactRequest(
            userId = userModel.userId,
            msisdn = 0,
            firstName = userModel.name,
            lastName = userModel.lastName
        )

        val res = contactService.addContacts(listOf(requestBody))
        return if (res.isSuccess) {
            try {
                // The cast checks the payload type: a null payload or another payload type throws,
                // and the catch turns that into UnknownError.
                val payload = requireNotNull(res.asSuccess()) as Envelope.Payload.AddContactsResponse
                Result.success(EmptyModel)
            } catch (e: Exception) {
                Result.failure(AppError.UnknownError(e))
            }
        } else Result.failWith(res)
    }

    override suspend fun saveSticker(contactData: ContactData) {
        val myContactId = contactData.contactId
        val profileData = contactData.profileData

        // Starts from a fresh User when none is stored, so the profile data is applied in either
        // case.
        val existing = findUserById(profileData.userId) ?: User()
        // Profile data is applied with isTrusted set to true, then the contact id from the contact
        // data replaces the one on the result.
        val updated = userMapper.consumeProfileData(existing, profileData, isTrusted = true).let { it.copy(contactId = myContactId).mergePersonalization(it) }
        // Looks the user up again by the mapped user id to compare stored conversation ids.
        val fresh = findUserById(updated.userId)

        if (fresh != null) {
            // Keep the conversation ids already stored locally for this user
            val localConversations = fresh.conversationIds
            // The stored ids are used only when present and different, so a null stored value
            // never replaces the mapped one.
            if (localConversations != null && localConversations != updated.conversationIds) {
                val merged = updated.copy(conversationIds = localConversations)
                merged.mergePersonalization(updated)
                persistUser(merged)
            } else persistUser(updated)
        } else persistUser(updated)
    }

    override suspend fun saveProfile(contact: ContactModel) {
        val myContactId = contact.contactId
        val userInfo = contact.userInfo

        val existing = findUserById(userInfo.userId)
        // A user not yet stored counts as 0: with stored 100, incoming 100 is skipped and 101 is
        // saved; with nothing stored, incoming 0 is skipped too.
        val lastUpdated = existing?.lastUpdated ?: 0L
        // Skip data that is not newer than what is stored
        if (lastUpdated >= userInfo.lastUpdated) return

        val updated = with(userMapper) { userInfo.toUser() }
        // The mapped user takes the contact id from the model and is always marked trusted.
        val saved = updated.copy(contactId = myContactId, isTrusted = true)
        saved.mergePersonalization(updated)
        persistUser(saved)
    }

    override suspend fun updateSticker(contactData: ContactData) {
        val myContactId = contactData.contactId
        val profileData = contactData.profileData
        // Finds the user by contact id, not user id, and does nothing when no stored user has it.
        val existing = findUserByIdentifier(myContactId) ?: return

        // Unlike saveSticker, isTrusted is not passed and the contact id is not replaced.
        val updated = userMapper.consumeProfileData(existing, profileData)
        persistUser(updated)
    }

    override suspend fun updateProfile(
        userId: Long,
        block: (UserModel.UserModelBuilder) -> Unit
    ): Result<EmptyModel> {
        // Fails with UnknownError, not NotFoundError, when no user is stored for the id.
        val existing = findUserById(userId)
        if (existing == null) {
            return Result.failure(
                AppError.UnknownError(
                    IllegalStateException("Fetch user with user id $userId returned null")
                )
            )
        }

        // The block receives a builder made from the stored user's domain model; only draftName
        // and draftLastName are sent, keyed by the stored contact id.
        val modelBuilder = UserModel.UserModelBuilder(userModelMapper.toDomainUser(existing))
        block(modelBuilder)
        
        val requestBody = UpdateContactRequest(
            contact_id = existing.contactId,
            first_name = modelBuilder.draftName,
            last_name = modelBuilder.draftLastName,
        )

        val res = contactService.updateContacts(listOf(requestBody))
        return if (res.isSuccess) {
            try {
                val payload = requireNotNull(res.asSuccess()) as Envelope.Payload.UpdateContactsResponse
                Result.success(EmptyModel)
            } catch (e: Exception) {
                Result.failure(AppError.UnknownError(e))
            }
        } else Result.failWith(res)
    }

    override suspend fun reportUser(userId: Long, firstName: String?, lastName: String?): Result<EmptyModel> {
        // The userId argument is sent as msisdn and the request's userId is 0; null names are sent
        // as empty strings.
        val requestBody = AddContactRequest(
            userId = 0,
            firstName = firstName.orEmpty(),
            msisdn = userId,
            lastName = lastName.orEmpty()
        )

        val res = contactService.addContacts(listOf(requestBody))
        return if (res.isSuccess) {
            try {
                val payload = requireNotNull(res.asSuccess()) as Envelope.Payload.AddContactsResponse
                Result.success(EmptyModel)
            } catch (e: Exception) {
                Result.failure(AppError.UnknownError(e))
            }
        } else Result.failWith(res)
    }

    override suspend fun fetchBlockedUsers(): Result<ReadOnlyModelList<ContactModel>> {
        val res = contactService.getContacts()
        return if (res.isSuccess) {
            try {
                val payload = requireNotNull(res.asSuccess()) as Envelope.Payload.ContactsResponseBody
                // Every contact must carry a profile: one missing profile makes requireNotNull
                // throw and the whole list fails with UnknownError.
                val contacts = payload.id.contacts.map {
                    ContactModel(
                        it.id,
                        userModelMapper.fromProfileDto(requireNotNull(it.profile))
                    )
                }
                Result.success(ReadOnlyModelList(contacts))
            } catch (e: Exception) {
                Result.failure(AppError.UnknownError(e))
            }
        } else Result.failWith(res)
    }

    override suspend fun unblockUser(userId: Long): Result<EmptyModel> {
        // The contact id comes from fetchProfileDetails, so a user unknown to findUserById fails
        // with NotFoundError before any server call.
        val profileDetails = fetchProfileDetails(userId).asSuccess()
        if (profileDetails == null) return Result.failure(AppError.NotFoundError())

        val res = contactService.removeContacts(listOf(profileDetails.contactId))
        val callResult = if (res.isSuccess) {
            try {
                val payload = requireNotNull(res.asSuccess()) as Envelope.Payload.RemoveContactsResponse
                Result.success(EmptyModel)
            } catch (e: Exception) {
                Result.failure(AppError.UnknownError(e))
            }
        } else Result.failWith(res)

        // The stored user is wiped only after the server removal succeeds; a failure leaves it in
        // place and is returned unchanged.
        if (callResult.isSuccess()) {
            val removed = requireNotNull(callResult.asSuccess()) as EmptyModel
            val user = findUserByIdentifier(profileDetails.contactId)
            if (user != null) wipeUser(box, user)
        }
        return callResult
    }

    override suspend fun deleteSticker(contactId: String) {
        // Removal is local only and silent when no stored user has this contact id.
        val user = findUserByIdentifier(contactId) ?: return
        wipeUser(box, user)
    }
}
