/*
 * Bridges an ObjectBox query subscription into a producer channel. Each delivered list is filtered
 * for blocked conversations and sent on, and errors from the query or the filter close the
 * channel. run suspends until the channel closes, then cancels the subscription.
 */
package app.midetra.data.repository

import app.midetra.data.model.Conversation
import io.objectbox.query.Query
import io.objectbox.reactive.DataObserver
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking

class QueryChannelProducer(
    private val scope: ProducerScope<List<Conversation>>,
    private val query: Query<Conversation>,
    private val repo: ChatRequestsRepo
) {

    suspend fun run() {
        val builder = query.subscribe()
        builder.onError(QueryErrorCloser(scope))

        val subscription = builder.observer(object : DataObserver<List<Conversation>> {
            override fun onData(data: List<Conversation>) {
                // Deliveries that arrive after the channel is closed or cancelled are dropped
                // before any filtering work starts.
                if (!scope.isActive || scope.isClosedForSend) return
                // onData is a plain callback, so runBlocking lets the suspending send be used
                // here. It holds the delivering thread until the result is handed over.
                runBlocking {
                    try {
                        val result =
                            BlockedConversationFilter.filterBlockedConversations(
                                repo.currentUser(),
                                data
                            ) ?: return@runBlocking

                        if (!isActive || scope.isClosedForSend) return@runBlocking

                        // offer hands the result over without suspending when the buffer has room,
                        // and only otherwise does send wait.
                        if (!scope.offer(result)) {
                            scope.send(result)
                        }

                    } catch (e: Throwable) {
                        e.printStackTrace()
                        scope.close(e)
                    }
                }
            }
        })

        scope.awaitClose(SubscriptionCancelAction(subscription))
    }
}
