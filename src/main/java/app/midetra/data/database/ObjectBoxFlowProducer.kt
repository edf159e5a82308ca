/*
 * Bridges an ObjectBox subscription into a coroutine producer channel. subscribe attaches an error
 * handler and an observer, then suspends in awaitClose until the channel closes.
 */
package app.midetra.data.database

import io.objectbox.reactive.SubscriptionBuilder
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.sendBlocking
import kotlinx.coroutines.isActive

class ObjectBoxFlowProducer<T>(
    private val producerScope: ProducerScope<Class<T>>,
    private val query: SubscriptionBuilder<Class<T>>,
) {
    // Forwards change notifications into the channel until it is closed, then cancels the subscription.
    suspend fun subscribe() {
        // An error closes the channel with that error, which also ends the awaitClose below and
        // cancels the subscription.
        val subscription = query
            .onError { err ->
                producerScope.close(err)
            }
            .observer { result ->
                if (producerScope.isActive && !producerScope.isClosedForSend) {
                    // sendBlocking blocks the observer's thread until the channel takes the value.
                    // The check above skips sending once the scope is cancelled or closed.
                    producerScope.sendBlocking(result)
                }
            }
        producerScope.awaitClose {
            subscription.cancel()
        }
    }
}
