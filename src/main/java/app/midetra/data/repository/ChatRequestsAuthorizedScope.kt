/*
 * Keeps the repository in step with stored conversations. It pairs the repository's request flow
 * with a live query that skips result lists the repository considers equal, and hands each
 * resulting list to onRequestsChanged.
 */
package app.midetra.data.repository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

class ChatRequestsAuthorizedScope(internal val repo: ChatRequestsRepo) {
    /**
     * Runs until the scope or the returned Job is cancelled, because the callback flow never
     * closes by itself.
     */
    fun start(scope: CoroutineScope) = scope.launch {
        // Values from requestsFlow are dropped. Each one only re-delivers the latest database list
        // to onRequestsChanged.
        repo.requestsFlow.combine(
            repo.requestsQuery.let { query ->
                // Live query results, starting with the current content of the box
                callbackFlow {
                    val subscription = query.subscribe().observer { offer(it) }
                    // Cancels the query subscription once collection stops.
                    awaitClose { subscription.cancel() }
                }.onStart { emit(query.find()) }
            }.distinctUntilChanged(repo::areConversationsSameInBd),
        ) { _, dbModels -> dbModels }
            .collect { dbModels -> repo.onRequestsChanged(dbModels) }
    }
}
