/*
 * Runs handle on a coroutine actor, one value at a time in send order. close queues a sentinel
 * behind pending values; reaching it, or leaving the loop any other way, triggers destroy, which
 * completes the deferred that close awaits.
 */
package androidx.paging.multicast

import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.actor

abstract class StoreRealActor<T> constructor(
    scope: CoroutineScope
) {
    private val finished = CompletableDeferred<Unit>()
    /**
     * Makes destroy run once, even though both the sentinel branch and finally call it.
     */
    private val destroyed = AtomicBoolean(false)
    private val channel = scope.actor<Any?> {
        try {
            for (value in channel) {
                // Identity check, so no T value can be mistaken for the sentinel.
                if (value === sentinel) {
                    destroy()
                    break
                }
                @Suppress("UNCHECKED_CAST")
                handle(value as T)
            }
        } finally {
            destroy()
        }
    }

    open fun onDestroy() {}

    private fun destroy() {
        if (destroyed.compareAndSet(false, true)) {
            try {
                onDestroy()
            } finally {
                channel.close()
                finished.complete(Unit)
            }
        }
    }

    // Sends the sentinel and waits until the actor is destroyed
    suspend fun close() {
        channel.send(sentinel)
        finished.await()
    }

    suspend fun send(value: T) {
        channel.send(value)
    }

    abstract suspend fun handle(value: T)

    companion object {
        val sentinel = Any() // Sentinel value to gracefully shutdown the actor
    }
}
