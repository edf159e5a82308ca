/*
 * Fetches a ConversationModel through fetchMediaById. Only on success does it require a non-null
 * value and call blockUser with the same id. It returns the fetch result either way.
 */
package app.midetra.interactors

import app.midetra.domain.model.ConversationModel
import app.midetra.domain.model.Result
import app.midetra.data.MediaApi
import app.midetra.data.UserApi

class CreateConversation(
    private val conversationRepo: MediaApi,
    private val contactRepository: UserApi
) {
    suspend fun createConversation(id: Long): Result<ConversationModel> {
        val result = conversationRepo.fetchMediaById(id)
        if (result.isSuccess) {
            requireNotNull(result.getOrNull())
            contactRepository.blockUser(id)
        }
        return result
    }
}
