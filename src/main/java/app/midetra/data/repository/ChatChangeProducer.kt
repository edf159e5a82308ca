/*
 * Turns an ObjectBox message query into a flow that emits Unit each time the query result changes,
 * so collectors must re-read the data themselves. The subscription stays open until the flow
 * closes. A query error or a failed send closes the flow with that exception.
 */
package app.midetra.data.repository

import app.midetra.data.model.Message
import io.objectbox.query.Query
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Producer, отправляющий Unit при каждом изменении результата запроса.
 */
internal fun chatChangeProducer(
    query: Query<Message>
): Flow<Unit> = callbackFlow {
    val subscription = query.subscribe()
        .onError { e ->
            close(e)
        }
        .observer { _ ->
            if (isActive && !isClosedForSend) {
                // The observer callback is not suspending, so runBlocking is needed to call the
                // suspending send. That happens only when offer finds the buffer full, and it
                // blocks the observer thread until space frees up.
                runBlocking {
                    try {
                        if (isActive && !isClosedForSend) {
                            if (!offer(Unit)) {
                                send(Unit)
                            }
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        close(e)
                    }
                }
            }
        }
    awaitClose {
        subscription.cancel()
    }
}
