/*
 * Suspends until a conversation query has at least one row, re-counting it after pauses that grow
 * from 1 ms to a 1000 ms cap. The first check runs before the timeout starts, and only the later
 * waiting is bounded by timeoutMillis; if that time runs out, withTimeout throws.
 */
package app.midetra.data.repository

import app.midetra.data.model.Conversation
import io.objectbox.query.Query
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield

class BackoffDelayJob(
    private val query: Query<Conversation>,
    private val timeoutMillis: Long
) {
    private var delayMillis = 1.0
    private var delayCount = 0

    suspend fun run() {
        delay(delayMillis.toLong())
        nextDelay()

        if (query.count() != 0L) return

        withTimeout(timeoutMillis) {
            if (!isActive) return@withTimeout

            delay(delayMillis.toLong())

            do {
                nextDelay()
                if (query.count() != 0L) return@withTimeout
                yield()
                if (!isActive) return@withTimeout
                delay(delayMillis.toLong())
            } while (true)
        }
    }

    /**
     * Each call raises the counter and multiplies by 2^count, capped at 1000. From 1.0 the pauses
     * go 2, 8, 64, then 1024, which is clamped to 1000 and stays there.
     */
    private fun nextDelay() {
        val count = ++delayCount
        if (delayMillis < 1000.0) {
            delayMillis = minOf(Math.scalb(delayMillis, count), 1000.0)
        }
    }
}
