/*
 * Matches replies from a protocol socket to pending requests and routes unsolicited payloads to
 * listeners. send stores a CompletableDeferred under the packet's requestId, enqueue checks that
 * the type is allowed and hands the packet to the socket, and the broadcast loop completes the
 * deferred by id. When the socket reports Disconnected, every pending deferred gets an Error
 * payload. Subclasses must call registerAllowedTypes before sending and registerHandlers for
 * pushed types, since both fill the shared ListenerRegistry.
 */
package app.midetra.protocol.modules

import android.annotation.SuppressLint
import android.util.Log
import app.midetra.protocol.ProtocolSocket
import app.midetra.protocol.result.ProtocolResult
import app.midetra.protocol.result.ProtocolResult.ProtocolResultFailure
import app.protocol.Envelope
import app.protocol.Error
import app.reporting.CrashReporter
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

@SuppressLint("CheckResult")
abstract class BaseModule(private val protocolSocket: ProtocolSocket) {

    protected val routingConfig = ListenerRegistry()

    /**
     * With no replay and one extra slot under DROP_OLDEST, tryEmit never suspends. A slow
     * collector loses older payloads to newer ones, and payloads emitted with no collector are
     * lost.
     */
    val responseFlow = MutableSharedFlow<Envelope.Payload>(
        onBufferOverflow = BufferOverflow.DROP_OLDEST, extraBufferCapacity = 1
    )

    /**
     * Runs after pending requests have been failed and cleared.
     */
    protected open fun onDisconnected() {

    }

    init {
        // SupervisorJob keeps a failure in one of the two collectors from cancelling the other.
        val scope =
            CoroutineScope(Dispatchers.IO + CoroutineName("${this::class.java.simpleName}-scope") + SupervisorJob())

        // broadcast-flow(payload + messageType) -> look-up-config -> publish to request
        // look-up config -> if found: publish
        // Unconfined: the subscription opens inside the write of Connected, before a request sent
        // on Connected can be answered (a broadcast gives no late subscriber what it sent before).
        scope.launch(Dispatchers.Unconfined) {
            protocolSocket.state
                .filterIsInstance<ProtocolSocket.ConnectionState.Connected>()
                .map { it.broadcast.openSubscription() }
                .collectLatest {
                    // Destructures requestId, type and payload, ignoring the third component.
                    for ((id, type, _, payload) in it) {
                        // Listeners run first, so a payload can both reach a listener and complete
                        // a request.
                        routingConfig.listeners[type]?.invoke(payload)
                        // Removing by id means a duplicate reply completes nothing, and replies
                        // with unknown ids are ignored.
                        routingConfig.requests.remove(id)?.complete(payload)
                    }
                }
        }
        // On disconnect, fail every pending request
        protocolSocket.state
            .filter { it == ProtocolSocket.ConnectionState.Disconnected }
            .onEach {
                routingConfig.requests.values.forEach { request ->
                    request.complete(Envelope.Payload.Error(Error()))
                }
                // send's finally block also removes its own entry, so clearing here is harmless.
                routingConfig.requests.clear()

                onDisconnected()
            }
            .launchIn(scope)
    }

    protected fun enqueue(packet: Envelope) {
        // A type missing from senders throws IllegalArgumentException, which send catches, reports
        // and turns into ProtocolResultFailureUnknown.
        require(packet.type in routingConfig.senders) { "Can't enqueue packet ${packet.type} — it is not specified in routing config!" }
        protocolSocket.send(packet)
    }

    /**
     * Error must be tested before the generic Payload branch because it is itself a Payload.
     */
    private fun <T : Envelope.Payload> toResponse(result: Any): ProtocolResult<T> = when (result) {
        is Envelope.Payload.Error -> ProtocolResult.failure(result.toFailure())
        is TimeoutCancellationException -> ProtocolResult.failure(ProtocolResultFailure.ProtocolResultFailureOther.instance)
        is Envelope.Payload -> ProtocolResult.success(result as T)
        else -> ProtocolResult.failure(ProtocolResultFailure.ProtocolResultFailureUnknown(result as? Exception))
    }

    private fun Envelope.Payload.Error.toFailure(): ProtocolResult.ProtocolResultFailure =
        when (this.error.code) {
            Error.ErrorCode.FORBIDDEN -> ProtocolResultFailure.ProtocolResultFailureForbidden(this.error.text)
            Error.ErrorCode.UNAUTHORIZED -> ProtocolResultFailure.ProtocolResultFailureUnauthorized(this.error.text)

            Error.ErrorCode.BAD_REQUEST,
            Error.ErrorCode.NOT_FOUND,
            Error.ErrorCode.INTERNAL_SERVER_ERROR,
            Error.ErrorCode.UNRECOGNIZED,
            Error.ErrorCode.INVALID_PHONE_NUMBER -> ProtocolResultFailure.ProtocolResultFailureSpecific(this)
        }

    /**
     * A random UUID gives each request a distinct id for matching its reply.
     */
    protected fun createPacket(type: Envelope.MessageType, payload: Envelope.Payload?) =
        Envelope(
            UUID.randomUUID().toString(),
            type,
            false,
            payload
        )

    /**
     * Default strategy is Fail on disconnect (Fast Fail)
     * Send as fast as possible. If no connection - a failure result is returned.
     */
    @Suppress("UNCHECKED_CAST")
    protected suspend fun <T : Envelope.Payload> send(
        packet: Envelope,
        connectedOnly: Boolean = true,
    ): ProtocolResult<T> {
        // Only Disconnected returns early; any other state proceeds and waits for a reply.
        if (protocolSocket.state.value is ProtocolSocket.ConnectionState.Disconnected && connectedOnly) {
            Log.w("Protocol", "Failed to send ${packet.type}:${packet.requestId} due no connection")

            return ProtocolResult.failure(ProtocolResultFailure.ProtocolResultFailureEmpty.instance)
        }

        val result = try {
            // With connectedOnly false there is in effect no timeout, so the call ends only on a
            // reply or on the disconnect failure.
            val timeout = if (connectedOnly) 10_000L else Long.MAX_VALUE

            withTimeout(timeout) {
                CompletableDeferred<Envelope.Payload>()
                    .also {
                        // The deferred is registered before enqueue, so a reply that arrives at
                        // once still finds it.
                        routingConfig.requests[requireNotNull(packet.requestId)] = it
                    }
                    .also { enqueue(packet) }
                    .await()
            }
        } catch (cause: Exception) {
            // The caller's own cancellation is rethrown, while a timeout becomes a result.
            if (cause is CancellationException && cause !is TimeoutCancellationException) throw cause
            // Timeouts are not reported.
            if (cause !is CancellationException) CrashReporter.instance.report(
                cause,
                packet.toString()
            )
            cause
        } finally {
            // Removes the entry after a timeout or exception; after a normal reply the collector
            // has already removed it.
            routingConfig.requests.remove(requireNotNull(packet.requestId))
        }

        return toResponse(result)
    }

    /**
     * Registering the same type again replaces its earlier listener.
     */
    protected fun registerHandlers(vararg types: Envelope.MessageType) =
        types.forEach { type ->
            routingConfig.listeners[type] = { responseFlow.tryEmit(it) }
        }

    protected fun registerAllowedTypes(vararg packetTypes: Envelope.MessageType) {
        routingConfig.senders.addAll(packetTypes)
    }
}
