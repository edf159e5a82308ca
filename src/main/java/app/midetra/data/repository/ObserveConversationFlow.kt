package app.midetra.data.repository

import app.midetra.data.model.Conversation
import app.midetra.domain.model.ConversationModel
import io.objectbox.query.Query
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

class ObserveConversationFlow(
    private val query: Query<Conversation>,
    private val repository: ConversationRepo,
) {
    suspend fun collect(collector: FlowCollector<ConversationModel>) {
        // When the query already has matches, the first one is emitted before polling starts.
        if (query.count() != 0L) {
            query.find().firstOrNull()?.let {
                repository
                    .getMapper()
                    .toConversationModel(it)
            }?.let { collector.emit(it) }
        }
        val maxDelayMillis = 1000L
        var backoff = 1.0
        var iterations = 0
        // The loop runs until the collecting coroutine is cancelled.
        coroutineScope {
            // Re-check the query after each delay
            while (isActive) {
                // Waits 1s each round: the doubled delay is capped at one second.
                delay(minOf((backoff * 1000).toLong(), maxDelayMillis))
                iterations++
                backoff *= 2
                // Only the first match is mapped and emitted; an empty result emits nothing this
                // round.
                query.find().firstOrNull()?.let {
                    repository
                        .getMapper()
                        .toConversationModel(it)
                }?.let { collector.emit(it) }
            }
        }
    }
}
