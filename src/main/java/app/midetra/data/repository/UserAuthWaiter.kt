/*
 * Fetches a user's profile by id and, once one arrives, passes it to the repository's user mapper
 * and marks the user as authorized. UserAuthWaiter tries one fetch first. Only if that gives no
 * profile does it start AuthWaitTimeoutLoop under a timeout. The loop keeps refetching, yielding
 * between tries, until a profile appears or the coroutine is no longer active.
 */
package app.midetra.data.repository

import app.midetra.data.model.User
import app.midetra.protocol.result.ProtocolResult
import app.protocol.Envelope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield

internal class UserAuthWaiter(
    private val timeoutMillis: Long,
    private val repo: UserRepo,
    private val userId: Long,
    private val user: User,
    ) {

    suspend fun run() {
        // A null from asSuccess, or a response without a profile, falls through to the polling
        // phase below.
        val initialProfile = (
            ProtocolResult.asSuccess(repo.profileModule().fetchById(userId)) as Envelope.Payload.GetProfileResponse?
            )?.profileResponse?.profile
        if (initialProfile != null) {
            repo.userMapper().consumeEvent(user, initialProfile)
            repo.applyAuthorizedUser(user)
            return
        }

        // withTimeout cancels the loop and throws TimeoutCancellationException if timeoutMillis
        // passes with no profile.
        withTimeout(timeoutMillis) {
            AuthWaitTimeoutLoop(
                repo = repo,
                userId = userId,
                user = user,
            ).run(this)
        }
    }

    private class AuthWaitTimeoutLoop(
        private val repo: UserRepo,
        private val userId: Long,
        private val user: User,
    ) {

        suspend fun run(scope: CoroutineScope) {
            if (!scope.isActive) return

            while (true) {
                val response = repo.profileModule().fetchById(userId)
                val profile = (ProtocolResult.asSuccess(response) as app.protocol.Envelope.Payload.GetProfileResponse?)
                    ?.profileResponse
                    ?.profile
                if (profile != null) {
                    repo.userMapper().consumeEvent(user, profile)
                    repo.applyAuthorizedUser(user)
                    return
                }
                // yield lets other coroutines run between fetches; with no delay, retries follow
                // one another as fast as fetchById returns.
                yield()
                if (!scope.isActive) return
            }
        }
    }
}
