package app.midetra.data.interactors

import app.midetra.avatars.storage.AvatarSyncScheduler
import app.midetra.data.CurrentUserStore
import app.midetra.data.OrderRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

/**
 * Hands every authentication of the session on to the repositories that sync after sign-in:
 * each gets onAuthorized with whether the server started a new session and the signed-in user id.
 */
class AuthorizationHandler(
    private val credentialHolder: CurrentUserStore,
    val userRepo: OrderRepository,
    private val schedulers: List<AvatarSyncScheduler>,
) {

    suspend fun updateEnabled(isNewSession: Boolean) = supervisorScope {
        (listOf(userRepo) + schedulers).distinct().forEach {
            launch { it.onAuthorized(isNewSession, credentialHolder.userId) }
        }
    }
}
