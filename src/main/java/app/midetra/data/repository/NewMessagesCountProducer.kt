/*
 * Turns an ObjectBox query subscription into a stream of result counts on a coroutine channel.
 * Each delivered result list is reduced to its size and sent. Errors from the subscription or from
 * sending close the channel, and the subscription is cancelled once the channel closes.
 */
package app.midetra.data.repository

import io.objectbox.reactive.DataObserver
import io.objectbox.reactive.ErrorObserver
import io.objectbox.query.Query
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

@ExperimentalCoroutinesApi
private class NewMessagesCountProducer<T : Any>(
    private val query: Query<T>
) {

    /**
     * Sends the size of every query result to [scope] until it is closed.
     */
    @ExperimentalCoroutinesApi
    suspend fun produce(
        scope: ProducerScope<Int>
    ) {
        val subscription = query
            .subscribe()
            .let { objectBoxLiveData ->
                objectBoxLiveData.onError(object : ErrorObserver {
                    override fun onError(ex: Throwable) {
                        scope.close(ex)
                    }
                })
                objectBoxLiveData.observer(object : DataObserver<List<T>> {
                    override fun onData(objects: List<T>) {
                        // Skips delivery once the producer is inactive or the channel is closed,
                        // so no send goes to a closed channel.
                        if (!scope.isActive ||
                            scope.isClosedForSend
                        ) {
                            return
                        }

                        runBlocking {
                            try {
                                // Only the size is kept; an empty result sends 0 rather than
                                // nothing.
                                objects.size
                                    .takeIf {
                                        isActive && !scope.isClosedForSend
                                    }
                                    ?.also { messages ->
                                        if (!scope.offer(messages)) {
                                            scope.send(messages)
                                        }
                                    }

                            } catch (throwable: Throwable) {
                                throwable.printStackTrace()
                                scope.close(throwable)
                            }

                        }
                    }
                })
            }

        // Keeping produce suspended here holds the subscription alive for as long as the channel
        // is open.
        scope.awaitClose {
            subscription.cancel()
        }
    }
}
