package app.messaging

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Hands pushes and push tokens from the messaging service to the app's collectors. The latest
 * token is kept for a collector that starts later.
 */
object EventRouter {
    private val messages = MutableSharedFlow<RemoteMessage>(extraBufferCapacity = 64)
    private val tokens = MutableSharedFlow<Pair<String, String>>(replay = 1)

    fun onMessage(message: RemoteMessage) {
        messages.tryEmit(message)
    }

    fun onToken(token: String, type: String) {
        tokens.tryEmit(token to type)
    }

    fun collectMessageUpdates(): Flow<RemoteMessage> = messages

    fun collectTokenUpdates(): Flow<Pair<String, String>> = tokens
}
