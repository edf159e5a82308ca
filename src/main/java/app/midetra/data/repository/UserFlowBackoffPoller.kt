/*
 * Waits, with sleeps that grow exponentially, until a User query counts at least one result. run
 * sleeps once, grows the delay and checks the count; if the query is still empty,
 * BackoffTimeoutLoop repeats sleep, grow and check under a timeout. The delay and the attempt
 * counter live in shared Ref holders, so growth carries across both phases and is visible to the
 * caller that created them.
 */
package app.midetra.data.repository

import app.midetra.data.model.User
import io.objectbox.query.Query
import kotlin.jvm.internal.Ref.DoubleRef
import kotlin.jvm.internal.Ref.IntRef
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield

internal class UserFlowBackoffPoller(
    private val timeoutMillis: Long,
    private val query: Query<User>,
    private val delayMillis: DoubleRef,
    private val attempts: IntRef,
    ) {

    suspend fun run() {
        delay(delayMillis.element.toLong())
        // The attempt counter is incremented before scaling, so the first growth uses exponent 1.
        delayMillis.element = scaleDelay(delayMillis.element, ++attempts.element)
        if (query.count() != 0L) return

        withTimeout(timeoutMillis) {
            BackoffTimeoutLoop(
                query = query,
                delayMillis = delayMillis,
                attempts = attempts,
            ).run(this)
        }
    }

    private class BackoffTimeoutLoop(
        private val query: Query<User>,
        private val delayMillis: DoubleRef,
        private val attempts: IntRef,
    ) {

        suspend fun run(scope: CoroutineScope) {
            if (!scope.isActive) return

            delay(delayMillis.element.toLong())
            delayMillis.element = scaleDelay(delayMillis.element, ++attempts.element)

            // The loop ends when the query has a match, or returns early once the scope is
            // cancelled.
            while (query.count() == 0L) {
                yield()
                if (!scope.isActive) return
                delay(delayMillis.element.toLong())
                delayMillis.element = scaleDelay(delayMillis.element, ++attempts.element)
            }
        }
    }

    companion object {
        /**
         * Multiplies the delay by 2^attempt via scalb, capped at 1000 ms; once at or above 1000 it
         * stays fixed. From 1.0 the steps are 1→2 (attempt 1), 2→8, 8→64, then 64→1024, which is
         * capped to 1000.
         */
        private fun scaleDelay(
            delayMillis: Double,
            attempt: Int,
        ): Double {
            return if (delayMillis < 1000) {
                Math.scalb(delayMillis, attempt).coerceAtMost(1000.0)
            } else {
                delayMillis
            }
        }
    }
}
