package app.midetra.data.repository

import app.midetra.data.model.Message
import io.objectbox.query.Query
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Пока [Query.d] возвращает 0, выдаёт пустую группировку сообщений по диалогам
 * и опрашивает запрос с экспоненциально растущей задержкой (не более 1000 мс),
 * пока значение не станет ненулевым.
 */
internal fun pollingMessageFlow(
    query: Query<Message>
): Flow<Map<String, List<Message>>> = flow {
    // Emits nothing at all when d() is already nonzero.
    if (query.count() != 0L) return@flow

    // Стартовое значение: пустая группировка по диалогам.
    val brief = arrayListOf<Message>()
    val briefByDialog = linkedMapOf<String, ArrayList<Message>>()
    for (m in brief) {
        briefByDialog.getOrPut(m.dialogId) { arrayListOf() }.add(m)
    }
    // The map is always empty here, since brief holds no messages.
    emit(briefByDialog)

    var backoff = 1.0
    var retriesCount = 0
    coroutineScope {
        delay(backoff.toLong())
        // With backoff 1.0 the delays go 1, 2, 8, 64 ms, then stay at 1000 ms.
        backoff = backoff.withExponentialBackoff(++retriesCount)
        if (query.count() != 0L) return@coroutineScope
        // The timeout of Long.MAX_VALUE never fires in practice; returning from it ends the loop.
        withTimeout(Long.MAX_VALUE) {
            while (isActive) {
                delay(backoff.toLong())
                backoff = backoff.withExponentialBackoff(++retriesCount)
                if (query.count() != 0L) return@withTimeout
                // Gives other coroutines a turn between polls.
                yield()
            }
        }
    }
}

// Задержка растёт как backoff * 2^retries, пока не достигнет 1000 мс.
private fun Double.withExponentialBackoff(retries: Int): Double =
    if (this < 1000.0) Math.scalb(this, retries).coerceAtMost(1000.0) else this
