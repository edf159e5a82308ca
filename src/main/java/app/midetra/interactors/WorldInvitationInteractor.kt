/*
 * Passes world sharing and invitation calls straight to the world repository and returns its
 * results unchanged.
 */
package app.midetra.interactors

import app.midetra.domain.model.EmptyModel
import app.midetra.domain.model.Result
import app.midetra.domain.model.WorldShareModel
import app.midetra.domain.repository.WorldRepository as ChatRepository

class WorldInvitationInteractor(private val worldsRepository: ChatRepository) {
    suspend fun getShareLink(worldId: String): Result<WorldShareModel> = worldsRepository.getShareLink(worldId)
    /**
     * The single user id is wrapped in a one-element list for the repository's multi-invite call.
     */
    suspend fun inviteFriend(worldId: String, userId: Long): Result<EmptyModel> = worldsRepository.inviteFriendsToWorld(worldId, listOf(userId))
}
