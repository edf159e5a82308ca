/*
 * Keeps the protocol link alive by answering server Ping and session-sync requests, reconnecting
 * the socket whenever the network becomes online, and letting callers probe the link with
 * checkConnection. Server requests reach the private senders through listeners that init puts in
 * routingConfig. The replies are built with createPacket and passed to enqueue. The probe sends
 * through send and reconnects on failure.
 */
package app.midetra.protocol.modules

import android.annotation.SuppressLint
import app.midetra.protocol.ProtocolSocket
import app.protocol.Envelope
import app.protocol.Envelope.MessageType
import app.protocol.Envelope.Payload
import app.device.SessionSyncResponse
import io.magic.common.network.NetworkState
import java.util.UUID
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@SuppressLint("CheckResult")
class ConnectionModule(
    private val protocolSocket: ProtocolSocket,
    networkStateFlow: Flow<NetworkState>
) : BaseModule(protocolSocket) {

    /**
     * Passes the socket's own state through unchanged.
     */
    val events = protocolSocket.state

    init {
        // Входящие запросы от сервера
        routingConfig.listeners[MessageType.Ping] = { sendPong(it as? Payload.Ping) }
        // The as? cast gives null for a payload of another type, but a response is still sent.
        routingConfig.listeners[MessageType.SessionSyncRequest] =
            { sendSessionSyncResponse(it as? Payload.SessionSyncRequestCase) }

        registerAllowedTypes(
            MessageType.Ping,
            MessageType.Pong,
            MessageType.SessionSyncResponse
        )

        // При появлении сети переподключаемся
        networkStateFlow
            .distinctUntilChanged(NetworkStateComparator::bothConnected)
            .onEach { state ->
                if (state.isOnline()) protocolSocket.forceReconnect()
            }
            .launchIn(GlobalScope)

    }

    /**
     * For the states offline, online, online, offline, the flow emits offline, online, offline, so
     * forceReconnect runs once. Offline states are never merged because both states must be online
     * to count as equal.
     */
    private object NetworkStateComparator {
        /**
         * Метод для использования в методе [kotlinx.coroutines.flow.distinctUntilChanged].
         *
         * Считает два состояния одинаковыми, если в обоих пользователь онлайн,
         * поэтому повторные онлайн-состояния пропускаются.
         */
        fun bothConnected(first: NetworkState, second: NetworkState)
                = first.isOnline() && second.isOnline()
    }

    /**
     * Исходящий ответ.
     */
    private fun sendPong(ping: Payload.Ping?) {
        val packet = createPacket(MessageType.Pong, payload = null)
        enqueue(packet)
    }

    private fun sendSessionSyncResponse(request: Payload.SessionSyncRequestCase?) {
        // The response echoes the requestId of the socket's last packet, not a value read from the
        // request argument.
        val responsePayload = SessionSyncResponse(protocolSocket.getLastPacket().requestId)

        val packet = createPacket(
            type = MessageType.SessionSyncResponse,
            payload = Payload.SessionSyncResponseCase(responsePayload)
        )
        enqueue(packet)
    }

    // --- PUBLIC API ---

    suspend fun checkConnection() {
        // The packet is built directly rather than through createPacket, with a random UUID as
        // requestId and no payload.
        val packet = Envelope(
            requestId = UUID.randomUUID().toString(),
            type = MessageType.Ping
        )

        val result = send<Payload>(packet)

        if (!result.isSuccess) {
            // If a failed result carries no exception, requireNotNull throws
            // IllegalArgumentException, so forceReconnect runs only for failures that include an
            // exception.
            requireNotNull(result.exceptionOrNull())
            protocolSocket.forceReconnect()
        }
    }
}
