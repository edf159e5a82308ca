/*
 * Each collection forwards the source's values through a MappedMessageCollector. It is given the
 * downstream collector and this flow, so it can reach the repository.
 */
package app.midetra.data.repository

import app.midetra.domain.model.MessageModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedMessageFlow(
    val source: Flow<List<MessageModel>>,
    val repository: MessageRepo
) : Flow<List<MessageModel>> {

    override suspend fun collect(collector: FlowCollector<List<MessageModel>>) {
        source.collect(MappedMessageCollector(collector, this))
    }
}
