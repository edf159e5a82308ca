/*
 * Emits a list of dialog ids to a flow collector, but only when the query has no results. It then
 * polls the query count with growing delays until the count becomes non-zero. All of this runs in
 * the caller's coroutine.
 */
package app.midetra.data.repository

import app.midetra.data.model.Conversation
import io.objectbox.query.Query
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield
import kotlinx.coroutines.flow.FlowCollector

@ExperimentalCoroutinesApi
private class ConversationIdsFlowCollector<T : Any>(
    private val query: Query<T>
) {

    @ExperimentalCoroutinesApi
    suspend fun collect(scope: FlowCollector<List<String>>) {
        // A non-empty query returns at once with nothing emitted.
        if (query.count() != 0L) {
            return
        }

        // messages starts empty, so the list emitted below is empty.
        var messages = ArrayList<Conversation>()

        val messagesList = ArrayList<String>(messages.size)

        messages.forEach {
            messagesList.add(it.dialogId)
        }

        scope.emit(messagesList)

        // Polls with a growing delay, capped at maxUpdateDelayMs, until query.count() is non-zero
        var attempt = 0
        var delay = 1.0
        coroutineScope {
            delay(delay.toLong())
            attempt++
            if (delay < maxUpdateDelayMs) {
                // scalb multiplies by 2 to the power attempt, so delays run 1, 2, 8, 64, then 1024
                // capped to 1000 ms, and stay at 1000.
                delay = Math.scalb(delay, attempt).coerceAtMost(
                    maxUpdateDelayMs
                )
            }
            if (query.count() != 0L) {
                return@coroutineScope
            }
            // With no practical time limit, the loop ends only when the count turns non-zero or
            // the coroutine is cancelled.
            withTimeout(Long.MAX_VALUE) {
                while (isActive) {
                    delay(delay.toLong())
                    attempt++
                    if (delay < maxUpdateDelayMs) {
                        delay = Math.scalb(delay, attempt).coerceAtMost(
                            maxUpdateDelayMs
                        )
                    }
                    if (query.count() != 0L) {
                        return@withTimeout
                    }

                    yield()
                }
            }
        }
    }

    private companion object {
        private const val maxUpdateDelayMs = 1000.0
    }
}
