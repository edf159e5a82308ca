/*
 * Each collected Unit turns the repo's listening on, then calls isAuthorized and ignores its
 * result.
 */
package app.midetra.data.repository

import kotlinx.coroutines.flow.FlowCollector

class ConversationFlowCollector(
    private val repo: ChatRequestsRepo
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        repo.setListening(true)
        repo.isAuthorized()
    }
}
