/*
 * Turns dialog records into stored Conversation entities and into ConversationModel values. Dialog
 * records arrive either as protocol Dialog2 or as data-model Dialog2. consumeDialogData is the
 * central path: it copies dialog fields onto an existing or fresh Conversation, records members,
 * starts background user syncing in SessionScope and chooses the last message. toConversationModel
 * reads stored member ids back, preferring locally saved members over userRepo. The stored owner
 * in box decides member roles and request direction.
 */
package app.midetra.mapper

import android.net.Uri
import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.datasource.ConversationMemberDataSource
import app.midetra.data.model.Conversation
import app.midetra.data.model.Dialog2
import app.midetra.data.model.Message
import app.midetra.data.model.MessageData
import app.midetra.data.model.ProfileData
import app.midetra.data.repository.ChatRepository
import app.midetra.data.repository.UserRepo
import app.midetra.domain.model.ConversationMember
import app.midetra.domain.model.ConversationMemberInfo
import app.midetra.domain.model.ConversationModel
import app.midetra.domain.model.UserModel
import app.midetra.domain.model.asSuccess
import app.midetra.m.settings.AssetApi
import io.magic.common.SessionScope
import kotlinx.coroutines.launch

class ConversationMapper(
    private val userRepo: UserRepo,
    private val serverUserRepository: AssetApi,
    private val messageRepository: ChatRepository,
    private val conversationMemberDataSource: ConversationMemberDataSource,
    private val box: DatabaseBoxes,
) {

    // True when the stored message is a different one and was created before the incoming message.
    private fun isOlderFromOthers(message: Message, messageData: MessageData): Boolean {
        return messageData.messageId != message.uuid && message.createdTimestamp < messageData.timestamp
    }

    private fun mapStatus(authorizeKind: Conversation.AuthorizeKind): ConversationModel.AuthorizeKind {
        return when (authorizeKind) {
            Conversation.AuthorizeKind.AUTHORIZED -> ConversationModel.AuthorizeKind.AUTHORIZED
            Conversation.AuthorizeKind.INCOMING_REQUEST -> ConversationModel.AuthorizeKind.INCOMING_REQUEST
            Conversation.AuthorizeKind.OUTGOING_REQUEST -> ConversationModel.AuthorizeKind.OUTGOING_REQUEST
        }
    }

    /**
     * Role is chosen in order: a system profile is SYSTEM even if it is the owner, then a userId
     * equal to the stored owner's gives OWNER, otherwise DEFAULT.
     */
    private fun toUserModel(profile: ProfileData) = ConversationMember(
        profile.userId,
        Uri.parse(profile.photoUrl),
        profile.firstName,
        profile.lastName,
        profile.nickname,
        profile.lastOnlineTime,
        profile.isRegistered,
        when {
            profile.isSystem -> ConversationMemberInfo.MemberRole.SYSTEM
            profile.userId == box.owner?.userId -> ConversationMemberInfo.MemberRole.OWNER
            else -> ConversationMemberInfo.MemberRole.DEFAULT
        },
        profile.isBlocked,
    )

    private fun toMemberModel(userModel: UserModel) = ConversationMember(
        userModel.userId,
        userModel.photoUri,
        userModel.name,
        userModel.lastName,
        userModel.nickname,
        userModel.lastSeen,
        userModel.isMidetraUser,
        userModel.role,
        userModel.isBlocked,
    )

    private fun resolveRequestType(dialog: Dialog2) = when {
        // A set flag means a pending request. When updateTime equals the owner's userId the
        // request is outgoing, and any other value makes it incoming. With the flag off the dialog
        // counts as authorized.
        dialog.isFlagEnabled && dialog.updateTime == box.owner?.userId -> Conversation.AuthorizeKind.OUTGOING_REQUEST
        dialog.isFlagEnabled && dialog.updateTime != box.owner?.userId -> Conversation.AuthorizeKind.INCOMING_REQUEST
        else -> Conversation.AuthorizeKind.AUTHORIZED
    }

    private fun resolveDialogRequestType(dialog: app.dialog.proto.Dialog2) = when {
        // A null requestInfo makes both request checks fail, so such dialogs map to AUTHORIZED;
        // requestedBy equal to the owner's id means the owner sent the request.
        dialog.requestInfo?.isRequest == true && dialog.requestInfo?.requestedBy == box.owner?.userId -> ConversationModel.AuthorizeKind.OUTGOING_REQUEST
        dialog.requestInfo?.isRequest == true && dialog.requestInfo?.requestedBy != box.owner?.userId -> ConversationModel.AuthorizeKind.INCOMING_REQUEST
        else -> ConversationModel.AuthorizeKind.AUTHORIZED
    }

    // Keeps the existing last message unless the incoming one should replace it.
    private fun applyLastMessage(
        target: Conversation,
        existing: Conversation,
        messageData: MessageData,
    ) {
        // A missing stored message, or one from a different id created earlier, is replaced by
        // findOrCreateMessage; otherwise the stored target stays. For example, stored "a" at 100
        // loses to incoming "b" at 200, but a stored message created at 300 survives.
        target.lastMessage.setTarget(
            existing.lastMessage.target
                ?.takeUnless { isOlderFromOthers(it, messageData) }
                ?: messageRepository.findOrCreateMessage(messageData),
        )
    }

    suspend fun fromDialog(dialog: app.dialog.proto.Dialog2, conversation: Conversation?) =
        consumeDialogData(Dialog2.fromDialog(dialog), conversation)

    /**
     * With no conversation given, a fresh Conversation is used, which also makes it count as new
     * below.
     */
    suspend fun consumeDialogData(dialog: Dialog2, conversation: Conversation? = null): Conversation {
        val existing = conversation ?: Conversation()

        return existing.copy(
            dialogId = dialog.dialogId,
            unreadMessages = dialog.unreadCount,
            createdAt = dialog.timestamp,
            type = when (dialog.dialogType) {
                Dialog2.DialogType.GROUP -> Conversation.ConversationType.GROUP
                else -> Conversation.ConversationType.SINGLE
            },
            authorizeKind = resolveRequestType(dialog),
        ).also { conv ->
            // A conversation without an id is new: store its members locally before syncing them.
            if (existing.dialogId.isEmpty()) {
                // Member ids are only added for new conversations; for known ones the stored
                // memberIds stay as they are.
                conv.memberIds.addAll(dialog.members.map { it.userId })
                // Members are saved synchronously before the background sync, so
                // toConversationModel can find them through getMember as soon as this returns.
                dialog.members.forEach { member -> conversationMemberDataSource.saveMember(toUserModel(member)) }
                // Launched in the session scope and not awaited: the conversation is returned
                // before the user sync finishes.
                SessionScope.instance.launch {
                    syncUsersData(dialog.dialogId, dialog.members, dialog.isFlagEnabled)
                }
            } else {
                // Known conversations skip syncUsersData and only pass each member with the
                // request flag to storeAsset, also in the background.
                SessionScope.instance.launch {
                    dialog.members.forEach { member ->
                        serverUserRepository.storeAsset(member, dialog.isFlagEnabled)
                    }
                }
            }

            // Only runs when the dialog carries a last message; it reads the existing target and
            // writes onto the copy.
            dialog.lastMessage?.let { applyLastMessage(conv, existing, it) }
        }
    }

    /**
     * Calls onConversationSync for each profile in turn; the non-null results are collected, but
     * the caller ignores them.
     */
    private suspend fun syncUsersData(
        dialogId: String,
        profiles: List<ProfileData>,
        flagEnabled: Boolean,
    ) = profiles.mapNotNull { profile ->
        userRepo.onConversationSync(dialogId, profile, flagEnabled)
    }

    /**
     * Builds the domain model straight from the protocol dialog without storing anything; the
     * timestamp is null without a last message.
     */
    fun toDialogModel(dialog: app.dialog.proto.Dialog2) = ConversationModel(
        dialog.id,
        dialog.members.map { toUserModel(ProfileData.Companion.fromProfile(it)) },
        dialog.createTimestamp,
        dialog.unreadCount,
        dialog.lastMessage?.timestamp,
        resolveDialogRequestType(dialog),
    )

    suspend fun toConversationModel(conversation: Conversation): ConversationModel {
        return ConversationModel(
            conversation.dialogId,
            conversation.memberIds.mapNotNull { id ->
                conversationMemberDataSource.getMember(id)
                    ?: userRepo.fetchOrder(id).asSuccess()?.let { toMemberModel(it) }
            },
            conversation.createdAt,
            conversation.unreadMessages,
            conversation.lastMessage.target?.createdTimestamp,
            mapStatus(conversation.authorizeKind),
        )
    }

    suspend fun setLastQuote(conversation: Conversation, messageData: MessageData) = conversation.apply {
        // Unlike applyLastMessage, this replaces the last message without comparing timestamps,
        // and returns the same conversation instance.
        lastMessage.setTarget(messageRepository.findOrCreateMessage(messageData))
    }

}
