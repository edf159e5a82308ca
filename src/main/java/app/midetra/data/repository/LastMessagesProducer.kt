/*
 * Subscribes to a message query and emits each delivered result as a map from dialogId to that
 * dialog's messages. Errors from the query or from grouping and sending close the flow with the
 * exception. Cancelling the collector cancels the subscription.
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
 * Producer подписки на сообщения запроса, сгруппированные по диалогам.
 */
internal fun lastMessagesProducer(
    query: Query<Message>
): Flow<Map<String, List<Message>>> = callbackFlow {
    val subscription = query.subscribe()
        .onError { e ->
            close(e)
        }
        .observer { messages ->
            if (isActive && !isClosedForSend) {
                runBlocking {
                    try {
                        // groupBy keeps dialogs in first-seen order and keeps query order within
                        // each list. An empty result becomes an empty map, which is still emitted.
                        val lastMessages = messages.groupBy { it.dialogId }
                        if (isActive && !isClosedForSend) {
                            // offer delivers without suspending. Only when the buffer is full does
                            // send suspend, which blocks the observer thread.
                            if (!offer(lastMessages)) {
                                send(lastMessages)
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
