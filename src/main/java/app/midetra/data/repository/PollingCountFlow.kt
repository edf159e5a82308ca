/*
 * Emits one 0 when the query matches no rows, then keeps polling the count until a match appears
 * or the caller is cancelled. If rows already exist it returns at once with no emission. Waits
 * between polls grow with each attempt, and the function ends without emitting again.
 */
package app.midetra.data.repository

import app.midetra.data.model.User
import io.objectbox.query.Query
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield
import kotlinx.coroutines.flow.FlowCollector

class PollingCountFlow(private val query: Query<User>) {
    suspend operator fun invoke(collector: FlowCollector<Int>) {
        // Returns at once, without emitting, when query.count() is nonzero.
        if (query.count() != 0L) {
            return
        }
        // The size of a new empty list, so the only value ever emitted is 0.
        val initialCount = ArrayList<Any>().size

        collector.emit(initialCount)

        // Exponential backoff, capped at one second
        var delayMillis = 1.0
        var attempt = 0

        coroutineScope {
            delay(delayMillis.toLong())
            attempt++
            if (delayMillis < 1000) {
                // The exponent grows with the attempt count, so successive waits are 1, 2, 8 and
                // 64 ms, then 1000 ms.
                delayMillis = Math.scalb(delayMillis, attempt)
                    .coerceAtMost(1000.0)
            }
            if (query.count() == 0L) {
                withTimeout(Long.MAX_VALUE) {
                    while (isActive) {
                        delay(delayMillis.toLong())
                        attempt++
                        if (delayMillis < 1000) {
                            delayMillis = Math.scalb(delayMillis, attempt)
                                .coerceAtMost(1000.0)
                        }
                        if (query.count() != 0L) {
                            break
                        }
                        yield()
                    }
                }
            }
        }
    }
}
