package app.midetra.data.repository

import io.objectbox.query.Query
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * [Flow]-обёртка над запросом ObjectBox: если запрос пуст, выдаёт одно значение
 * и затем опрашивает запрос с растущей задержкой, пока он не перестанет быть пустым.
 */
internal class ChatChangeFlow(
    private val query: Query<*>
) {
    fun changes(): Flow<Unit> = flow {
        // A nonzero result from d() ends the flow with no value emitted; only a zero result leads
        // to the emit and the polling.
        if (query.count() != 0L) return@flow
        ArrayList<Any>()
        emit(Unit)
        // coroutineScope ties polling to the collector, so cancelling collection stops it; with
        // Long.MAX_VALUE polling runs until d() is nonzero.
        coroutineScope {
            ChatChangePollingJob(
                timeoutMillis = Long.MAX_VALUE,
                query = query
            ).poll()
        }
    }
}
