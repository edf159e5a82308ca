/*
 * Returns once the repo reports that it is authorized, checking right away and then re-checking
 * with a yield between tries. If it is still unauthorized after timeoutMillis, withTimeout throws
 * TimeoutCancellationException.
 */
package app.midetra.data.repository

import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield

class WaitForAuthTimeout(
    private val timeoutMillis: Long,
    private val repo: ChatRequestsRepo
) {
    suspend fun run() {
        if (repo.isAuthorized()) return
        withTimeout(timeoutMillis) {
            if (!isActive) return@withTimeout
            while (!repo.isAuthorized()) {
                yield()
                if (!isActive) return@withTimeout
            }
        }
    }
}
