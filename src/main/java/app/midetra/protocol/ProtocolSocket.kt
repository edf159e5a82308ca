/*
 * Keeps a TLS connection to server:port and exchanges Envelope messages over it, each written as a
 * varint length followed by the encoded message. A command loop started in init takes Connect and
 * Disconnect actions one at a time and publishes the result through the state flow. Each
 * connection gets a reader on one thread, a writer on another, and a closer that waits on
 * disconnectCompletion. Packets sent while not connected wait in pendingPackets and are written
 * once the state becomes Connected. Stream failures call forceReconnect, which runs a disconnect
 * and then a connect, unless connect(false) has set interrupted.
 */
package app.midetra.protocol

import android.util.Log
import app.midetra.protocol.utils.LimitedSource
import app.midetra.protocol.utils.TlsSocketFactory
import app.midetra.protocol.utils.Varint
import app.protocol.Envelope
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.broadcast
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.flow.MutableStateFlow
import okio.BufferedSink
import okio.BufferedSource
import okio.buffer
import okio.sink
import okio.source
import java.io.EOFException
import java.io.IOException
import java.net.Socket
import java.util.Comparator
import java.util.PriorityQueue
import java.util.Queue
import javax.net.ssl.SSLException

/**
 * The class is its own CoroutineScope, so every launch below, including the per-connection reader,
 * writer and closer, shares one SupervisorJob.
 */
class ProtocolSocket(
    private val server: String,
    private val port: Int,
    private val sslSocketFactory: TlsSocketFactory
): CoroutineScope {
    // Dispatcher to read received packets
    private val receiveDispatcher = newSingleThreadContext("ProtocolReceiveDispatcher")

    // Dispatcher to send packets
    private val sendDispatcher = newSingleThreadContext("ProtocolSendDispatcher")

    /**
     * Commands passed from connect() to the loop in init.
     */
    private sealed class ConnectionAction {
        object Connect: ConnectionAction()
        object Disconnect: ConnectionAction()
    }

    sealed class ConnectionState {
        object Disconnected: ConnectionState() {
            override fun toString(): String {
                return "State.Disconnected"
            }
        }

        object Connecting: ConnectionState() {
            override fun toString(): String {
                return "State.Connecting"
            }
        }

        /**
         * Holds the live connection's channels. The broadcast re-emits receiveChannel's elements
         * to each subscription, which is how waitResponseFor watches replies.
         */
        data class Connected(
            val sendChannel: Channel<Envelope>,
            val receiveChannel: Channel<Envelope>,
            val disconnectCompletion: CompletableDeferred<Unit>
        ): ConnectionState() {
            // TODO: BroadcastChannel is deprecated, what to do instead?
            @OptIn(ObsoleteCoroutinesApi::class)
            val broadcast = receiveChannel.broadcast(10)
        }
    }

    /**
     * Thrown by the reader when the stream has no more bytes. The reader's completion handler
     * treats it as a reason to reconnect.
     */
    class ReceiverExhausted : Exception("receiver exhausted")

    /**
     * Returns -1 when first is an authentication request and 1 when only second is one. Any other
     * pair compares as 0, so the queue keeps no order among non-auth packets.
     */
    private object AuthFirstComparator: Comparator<Envelope> {
        override fun compare(first: Envelope?, second: Envelope?): Int {
            if (first?.type == Envelope.MessageType.AuthenticationRequest) {
                return -1
            } else if (second?.type == Envelope.MessageType.AuthenticationRequest) {
                return 1
            }
            return 0
        }
    }

    /**
     * Because of the SupervisorJob, a failure in one child, such as a ReceiverExhausted thrown by
     * the reader, is logged by ExceptionHandler and leaves the other coroutines running.
     */
    override val coroutineContext = SupervisorJob() + Dispatchers.IO + ExceptionHandler(CoroutineExceptionHandler.Key)

    private class ExceptionHandler(key: CoroutineContext.Key<*>): AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.e("Protocol", "caught exception in $context")
            exception.printStackTrace()
        }
    }

    /**
     * Counts failed socket creations. Only forceReconnect resets it, so once it reaches 3,
     * connectToServer gives up at once.
     */
    private var retryCount = 0 /* current retry count */

    /**
     * Set by connect(false) and cleared by connect(true). It stops the retry loop and blocks
     * forceReconnect.
     */
    private var interrupted = false /* interrupt reconnection if necessary */

    // Priority queue for sending packets, auth request first
    private val pendingPackets: Queue<Envelope> = PriorityQueue(AuthFirstComparator)

    // current socket connection state
    val state = MutableStateFlow<ConnectionState>(ConnectionState.Disconnected)

    // last received in-stream packet
    private val lastPacket = MutableStateFlow(Envelope())

    /**
     * Rendezvous: connect() suspends until the loop takes the command. A Disconnect therefore
     * waits while a Connect is still retrying.
     */
    private val commands = Channel<ConnectionAction>(Channel.RENDEZVOUS)

    init {
        launch {
            for (it in commands) {
                when (it) {
                    ConnectionAction.Connect -> {
                        if (state.value is ConnectionState.Connected) {
                            continue
                        }

                        // While Connecting, send() adds to pendingPackets. They are flushed to the
                        // new sendChannel below once state is Connected: the modules open their
                        // subscriptions in that write, so the replies to queued packets reach them.
                        state.value = ConnectionState.Connecting
                        // May block this IO thread for up to three 3000 ms sleeps before it
                        // returns null.
                        val connection = connectToServer()
                        if (connection != null) {
                            val (sender, _, _) = connection
                            // Setting Connected inside the same lock that send() uses means a
                            // packet is either already queued, and drained here, or sees Connected
                            // and goes straight to the channel.
                            val queued = synchronized(pendingPackets) {
                                state.value = ConnectionState.Connected(connection.first, connection.second, connection.third)
                                pendingPackets.toList().also { pendingPackets.clear() }
                            }
                            // send pending packets
                            queued.forEach {
                                sender.send(it)
                            }
                        }
                    }
                    ConnectionAction.Disconnect -> {
                            // Completing disconnectCompletion wakes the closer coroutine. From
                            // Connecting, only the state is reset.
                            if (state.value != ConnectionState.Disconnected) {
                                (state.value as? ConnectionState.Connected)?.disconnectCompletion?.complete(Unit)
                                state.value = ConnectionState.Disconnected
                            }
                    }
                }
            }
        }
    }

    // Open a new connection to the server:port
    private fun connectToServer(): Triple<Channel<Envelope>, Channel<Envelope>, CompletableDeferred<Unit>>? {
        // Capacity 10: senders suspend once 10 packets are buffered and not yet written.
        val sendChannel = Channel<Envelope>(10)

        val receiveChannel = Channel<Envelope>(10)

        val disconnectCompletion = CompletableDeferred<Unit>()

        var socket: Socket? = null

        // Example: with retryCount at 0, three failures raise it to 3 and the loop breaks, so null
        // is returned after about 9 seconds.
        while (socket == null) {
            if (interrupted || retryCount >= 3) {
                break
            }

            try {
                socket = sslSocketFactory.createSslSocket("TLS", this.server, this.port)
            } catch (e: Exception) {
                Log.e("Protocol", "failed to create socket")
                retryCount++
                Thread.sleep(3000)
                socket = null
            }
        }

        if (socket == null) {
            return null
        }

        Log.d("Protocol", "got $socket")

        val socketSource = socket.source()
        val receiver = socketSource.buffer()

        // exhausted() blocks until bytes arrive or the stream ends. The loop stops once the closer
        // closes receiveChannel.
        launch(receiveDispatcher) {
            while (!receiveChannel.isClosedForSend) {
                if (receiver.exhausted()) {
                    throw ReceiverExhausted()
                }

                val decoded = decodePacket(receiver)
                // Only packets with enabled set are kept as the last in-stream packet.
                if (decoded.enabled) {
                    lastPacket.value = decoded
                }

                // Suspends while 10 decoded packets are waiting to be consumed.
                receiveChannel.send(decoded)
            }
        }.invokeOnCompletion {
            // Stream-level failures (EOF, TLS or socket I/O error, peer closed) trigger a reconnect. Any other
            // ending, such as a normal close after disconnect, just releases the source (closed on
            // purpose, the socket can end in EOF or a TLS error too: a second reconnect would cut the new sign-in).
            when (it.takeUnless { disconnectCompletion.isCompleted }) {
                is EOFException, is SSLException, is IOException, is ReceiverExhausted -> {
                        Log.e("Protocol", "force reconnect because of $it")
                        forceReconnect()
                }
                else -> {
                    receiver.close()
                    socketSource.close()
                    Log.d("Protocol", "receiver closed")
                }
            }
        }

        val socketSink = socket.sink()
        val sender = socketSink.buffer()

        // Writes packets one by one. After an authentication request, the next packet waits until
        // a reply comes or 10000 ms pass.
        launch(sendDispatcher) {
            for (packet in sendChannel) {
                // UNDISPATCHED runs this block in place up to its first suspension, so the
                // subscription is open before encodePacket writes.
                val authResponse = async(start = CoroutineStart.UNDISPATCHED) {
                if (packet.body is Envelope.Payload.AuthenticationRequest) {
                    withTimeoutOrNull(10000) {
                        waitResponseFor()
                    }
                }
                }
                // Listening for the reply starts before the request is written, so a reply that
                // comes at once is not missed.
                encodePacket(packet, sender)
                // A timeout gives null here, and the loop just moves on to the next packet.
                authResponse.await()
            }
        }.invokeOnCompletion {
            val result = runCatching {
                sender.close()
                socketSink.close()
            }

            Log.d("Protocol", "sender closed, success: ${result.isSuccess}")

            // A failure while closing the sink is treated as a broken connection.
            if (result.isFailure) {
                forceReconnect()
            }
        }

        // Closing the socket also makes the reader's blocking read fail, which ends the reader.
        launch {
            disconnectCompletion.await()
            sendChannel.close()
            receiveChannel.close()
            socket.close()

            Log.d("Protocol", "closed $socket")
        }

        return Triple(sendChannel, receiveChannel, disconnectCompletion)
    }

    private suspend fun waitResponseFor(): Envelope? {
        // Returns null at once when there is no live connection.
        val state = this.state.value as? ConnectionState.Connected ?: return null
        // TODO: BroadcastChannel is deprecated, what to do instead?
        @OptIn(ObsoleteCoroutinesApi::class)
        val subscription = state.broadcast.openSubscription()
        // consumeEach cancels the subscription on a timeout too, so it cannot fill up and stall the broadcast.
        subscription.consumeEach { element ->
            if (element.body is Envelope.Payload.AuthenticationResponse) {
                subscription.cancel()
                return element
            }
        }
        return null
    }

    private fun decodePacket(source: BufferedSource): Envelope {
        // Each frame starts with the byte length of the encoded Envelope.
        val length = Varint.readVarint(source)

        // Decodes from a source built with the frame length, so the read is bounded by that
        // length.
        return Envelope.ADAPTER.decode(LimitedSource(source, length.toLong()).buffer())
    }

    private fun encodePacket(packet: Envelope, sink: BufferedSink) {
        // Writes the length prefix first, as decodePacket expects. The flush sends each packet out
        // without waiting for more writes.
        Varint.writeVarint(sink, Envelope.ADAPTER.encodedSize(packet))
        Envelope.ADAPTER.encode(sink, packet)
        sink.flush()
    }

    // Enable or disable connection to server
    fun connect(enable: Boolean)  = launch {
        // Set before the command is sent, so a retry loop already running and forceReconnect both
        // see it.
        interrupted = !enable
        commands.send(if (enable) ConnectionAction.Connect else ConnectionAction.Disconnect)
    }

    // Force reconnection to server
    fun forceReconnect() {
        // Without this reset, a count of 3 left by earlier failures would make the reconnect give
        // up at once.
        retryCount = 0
        if (!interrupted) {
            launch {
                // join returns once the loop has taken the Disconnect, so Connect is always
                // handled after it.
                connect(false).join()
                connect(true)
            }
        } else {
            Log.w("Protocol", "skip forceReconnect due to interrupted connection")
        }
    }

    // Last received in-stream packet
    fun getLastPacket(): Envelope { return lastPacket.value }

    // Send packet to server
    fun send(packet: Envelope) = launch {
        when (val value = state.value) {
            ConnectionState.Disconnected,
            ConnectionState.Connecting -> {
                // State is read again under the lock, since the loop may have switched to
                // Connected after the first check.
                val connected = synchronized(pendingPackets) {
                    (state.value as? ConnectionState.Connected).also { if (it == null) pendingPackets.add(packet) }
                }
                // Non-null only when the connection came up between the two checks. The packet
                // then goes straight to its channel.
                connected?.sendChannel?.send(packet)
            }
            is ConnectionState.Connected -> {
                value.sendChannel.send(packet)
            }
        }
    }

    companion object
}
