/*
 * Waits on a User query. If the query already has results, it returns at once; otherwise it runs
 * UserFlowBackoffPoller from a 1 ms delay and zero attempts until the query counts a match.
 */
package app.midetra.data.repository

import app.midetra.data.model.User
import io.objectbox.query.Query
import kotlin.jvm.internal.Ref.DoubleRef
import kotlin.jvm.internal.Ref.IntRef
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class UserFlowCollector(
    private val query: Query<User>,
) {

    suspend fun collect(
        collector: FlowCollector<User>
    ) {

        val initial = query.count()
        if (initial != 0L) return

        val first = ArrayList<User>().firstOrNull()
        if (first != null) collector.emit(first)

        coroutineScope {
            val delayMs = DoubleRef()
            delayMs.element = 1.0
            val skips = IntRef()
            skips.element = 0

            // A Long.MAX_VALUE timeout means only a match or cancellation ends the wait.
            UserFlowBackoffPoller(
                timeoutMillis = Long.MAX_VALUE,
                query = query,
                delayMillis = delayMs,
                attempts = skips,
            ).run()
        }
    }
}
