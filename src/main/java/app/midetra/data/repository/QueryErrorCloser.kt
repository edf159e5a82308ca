/*
 * Closes the producer channel with any query subscription error, so its receivers end with that
 * throwable.
 */
package app.midetra.data.repository

import io.objectbox.reactive.ErrorObserver
import kotlinx.coroutines.channels.ProducerScope

class QueryErrorCloser(
    private val scope: ProducerScope<*>
) : ErrorObserver {
    override fun onError(e: Throwable) {
        scope.close(e)
    }
}
