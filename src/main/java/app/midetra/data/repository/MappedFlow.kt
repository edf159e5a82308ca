/*
 * Wraps an integer flow and emits Unit once for each source value, dropping the value but keeping
 * the count and timing.
 */
package app.midetra.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedFlow(private val source: Flow<Int>) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        source.collect(object : FlowCollector<Int> {
            override suspend fun emit(value: Int) {
                collector.emit(Unit)
            }
        })
    }

}
