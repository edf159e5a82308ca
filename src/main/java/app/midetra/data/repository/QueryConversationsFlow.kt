/*
 * Emits a blocked-filtered empty list only when the query has no rows, then suspends until a row
 * appears. If rows already exist, the flow completes without emitting anything.
 */
package app.midetra.data.repository

import app.midetra.data.model.Conversation
import io.objectbox.query.Query
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class QueryConversationsFlow(
    private val query: Query<Conversation>,
    private val repo: ChatRequestsRepo
) {
    fun conversations(): Flow<List<Conversation>> = flow {
        if (query.count() != 0L) return@flow

        // исходное значение — пустой список
        val list = mutableListOf<Conversation>()

        val filtered = BlockedConversationFilter.filterBlockedConversations(
            repo.currentUser(),
            list
        )
        // A null filter result skips the emission, but the wait below still runs.
        if (filtered != null) emit(filtered)

        coroutineScope {
            // Long.MAX_VALUE leaves the wait effectively unbounded, so only a new row or the
            // collector's cancellation ends it.
            BackoffDelayJob(query, Long.MAX_VALUE).run()
        }
    }
}
