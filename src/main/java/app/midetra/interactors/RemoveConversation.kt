/*
 * Removes the conversation with a user. It takes the first media entry for the user's chat and
 * requests its preview by id. On success it tracks a deletion event and calls unblockUser for that
 * user. A missing entry or a missing id returns a NotFoundError. A failed request is returned
 * unchanged, with nothing tracked.
 */
package app.midetra.interactors

import app.analytics.AnalyticsEvent.ConversationEvent.ConversationDeleted
import app.analytics.EventTracker
import app.midetra.domain.model.AppError
import app.midetra.domain.model.EmptyModel
import app.midetra.domain.model.Result
import app.midetra.domain.model.UserModel
import app.midetra.domain.model.asSuccess
import app.midetra.data.MediaApi
import app.midetra.data.UserApi

class RemoveConversation(
    private val contactRepository: UserApi,
    private val conversationRepository: MediaApi
) {

    suspend operator fun invoke(user: UserModel): Result<EmptyModel> {

        val conversation =
            conversationRepository.fetchMediaForChat(user.userId).firstOrNull()
                ?: return Result.failure(AppError.NotFoundError())

        val conversationId = conversation.id ?: return Result.failure(AppError.NotFoundError())

        val result = conversationRepository.fetchMediaPreview(conversationId)

        if (result.isSuccess) {
            requireNotNull(result.asSuccess)
            EventTracker.track(ConversationDeleted(conversationId))
            contactRepository.unblockUser(user.userId)

        }

        return result
    }
}
