package app.midetra.data.repository

import io.objectbox.query.Query
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield

/**
 * Опрос запроса с растущей задержкой (не больше секунды) не дольше [timeoutMillis].
 * Завершается, как только запрос перестаёт быть пустым.
 */
internal class ChatChangePollingJob(
    private val timeoutMillis: Long,
    private val query: Query<*>
) {

    /**
     * Delays grow as 1, 2, 8, 64, then 1000 ms: 1·2^1, 2·2^2, 8·2^3, and 64·2^4 = 1024 capped to
     * 1000.
     */
    private var delayMillis = 1.0
    private var attempts = 0

    suspend fun poll() {
        // The first wait and check run before withTimeout, so they do not count against
        // timeoutMillis.
        delay(delayMillis.toLong())
        growDelay()
        if (query.count() != 0L) return
        // If d() stays zero past timeoutMillis, withTimeout throws TimeoutCancellationException to
        // the caller.
        withTimeout(timeoutMillis) {
            while (isActive) {
                delay(delayMillis.toLong())
                growDelay()
                if (query.count() != 0L) return@withTimeout
                // yield() даёт поработать другим корутинам.
                yield()
            }
        }
    }

    /**
     * attempts grows on every call, even after the cap stops the delay from growing.
     */
    private fun growDelay() {
        attempts++
        if (delayMillis < 1_000) {
            // scalb умножает задержку на 2^attempts; сверху ограничиваем секундой.
            delayMillis = minOf(Math.scalb(delayMillis, attempts), 1_000.0)
        }
    }
}
