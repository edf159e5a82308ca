/*
 * Bridges an ObjectBox query subscription into a coroutine channel. Each result list the observer
 * delivers becomes a list of dialog ids sent through the ProducerScope. An error from the
 * subscription or from building that list closes the channel with the error. produce stays
 * suspended until the channel closes, then cancels the subscription.
 */
package app.midetra.data.repository

import app.midetra.data.model.Conversation
import io.objectbox.reactive.DataObserver
import io.objectbox.reactive.ErrorObserver
import io.objectbox.query.Query
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

@ExperimentalCoroutinesApi
private class ConversationIdsProducer<T : Any>(
    private val query: Query<T>
) {

    /**
     * Sends the dialog ids of every query result to [scope] until it is closed.
     */
    @ExperimentalCoroutinesApi
    suspend fun produce(
        scope: ProducerScope<List<String>>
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
                        // Results that arrive after the producer stops or the channel closes are
                        // dropped.
                        if (!scope.isActive ||
                            scope.isClosedForSend
                        ) {
                            return
                        }

                        // runBlocking lets this callback, which is not a coroutine, call the
                        // suspending send; it blocks the callback's thread until sending finishes.
                        runBlocking {
                            try {
                                val messagesList = ArrayList<String>(objects.size)

                                objects.forEach {
                                    // Every result must be a Conversation; any other type throws
                                    // ClassCastException, which the catch turns into a closed
                                    // channel.
                                    messagesList.add((it as Conversation).dialogId)
                                }

                                messagesList
                                    ?.takeIf {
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

        scope.awaitClose {
            subscription.cancel()
        }
    }
}
