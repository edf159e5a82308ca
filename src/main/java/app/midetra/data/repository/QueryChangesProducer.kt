/*
 * Turns ObjectBox query change notifications into a channel of result sizes. Subscription errors
 * close the channel with that error, and send failures are printed and also close it. The call
 * suspends until the channel closes, then cancels the observer.
 */
package app.midetra.data.repository

import app.midetra.data.model.User
import io.objectbox.query.Query
import io.objectbox.reactive.DataObserver
import io.objectbox.reactive.ErrorObserver
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

class QueryChangesProducer(private val query: Query<User>) {
    // Sends the result size on every change of the query
    suspend operator fun invoke(scope: ProducerScope<Int>) {
        val subscription = query.subscribe()
        val errorListener = ErrorObserver { error ->
            scope.close(error)
        }
        subscription.onError(errorListener)
        val filter = subscription.observer(DataObserver<List<User>> { data ->
            if (scope.isActive && !scope.isClosedForSend) {
                // Blocks the notifying thread until the size is delivered, so a full channel slows
                // the observer instead of dropping counts.
                runBlocking {
                    try {
                        data.size
                            ?.takeIf { isActive && !scope.isClosedForSend }
                            ?.let {
                                // offer succeeds without suspending when there is room, and send
                                // is used only when the buffer is full.
                                if (!scope.offer(it)) {
                                    scope.send(it)
                                }
                            }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        scope.close(e)
                    }
                }
            }
        })

        scope.awaitClose {
            filter.cancel()
        }
    }
}
