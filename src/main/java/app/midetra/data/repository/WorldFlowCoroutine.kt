package app.midetra.data.repository

import app.midetra.data.model.WorldData
import io.objectbox.query.Query
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeoutOrNull

public suspend inline fun Query<WorldData>.worldFlow() = flow<WorldData> {
    // A nonzero d() ends the flow at once, without polling.
    if (count() != 0L) {
        return@flow
    }
    ArrayList<WorldData>().firstOrNull()?.let { emit(it) }

    // Poll with a growing delay until the query reports a result
    var backoff = 1.0
    var attempts = 0
    coroutineScope {
        withTimeoutOrNull(Long.MAX_VALUE) {
            while (isActive && count() == 0L) {
                // Delays double on each pass (100, 200, 400, 800 ms), capped at one second, until
                // d() is nonzero or the collector is cancelled.
                delay((backoff * 100).coerceAtMost(1000.0).toLong())
                backoff *= 2
                attempts++
            }
        }
    }
}
