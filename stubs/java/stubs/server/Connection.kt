/*
 * Stand-in for the messenger server (not in the tree): one client connection. It frames packets as
 * the client's ProtocolSocket does — a varint byte length, then an encoded app.protocol.Envelope —
 * reads them on its own thread and writes from a queue on another, so that pushing an event to a
 * slow peer never holds up the server.
 */
package stubs.server

import app.protocol.Envelope
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.DataInputStream
import java.io.EOFException
import java.io.InputStream
import java.io.OutputStream
import java.net.Socket
import java.util.concurrent.LinkedBlockingQueue

class Connection(private val socket: Socket, private val protocol: Protocol) {
    private val queue = LinkedBlockingQueue<Any>()
    private val closed = Any()

    /** The session this connection is signed in to, or null before authentication. */
    @Volatile var session: Session? = null

    fun start() {
        Thread({ readLoop() }, "server-read-${socket.port}").apply { isDaemon = true }.start()
        Thread({ writeLoop() }, "server-write-${socket.port}").apply { isDaemon = true }.start()
    }

    fun send(envelope: Envelope) {
        queue.add(envelope)
    }

    fun close() {
        queue.add(closed)
        runCatching { socket.close() }
    }

    private fun readLoop() {
        try {
            val input = DataInputStream(BufferedInputStream(socket.getInputStream()))
            while (true) {
                val length = readFrameLength(input) ?: break
                val bytes = ByteArray(length).also(input::readFully)
                protocol.handle(this, Envelope.ADAPTER.decode(bytes))
            }
        } catch (e: Exception) {
            if (!socket.isClosed && e !is EOFException) println("[server] connection ${socket.port} failed: $e")
        } finally {
            close()
            protocol.disconnected(this)
        }
    }

    private fun writeLoop() {
        try {
            val output = BufferedOutputStream(socket.getOutputStream())
            while (true) {
                val next = queue.take()
                if (next === closed) break
                writeFrame(output, Envelope.ADAPTER.encode(next as Envelope))
            }
        } catch (e: Exception) {
            if (!socket.isClosed) println("[server] connection ${socket.port} failed to write: $e")
            close()
        }
    }

    companion object {
        /** Reads a base-128 varint, low bits first; null when the stream ends before a frame. */
        fun readFrameLength(input: InputStream): Int? {
            var result = 0
            var shift = 0
            while (true) {
                val b = input.read()
                if (b < 0) {
                    if (shift == 0) return null
                    throw EOFException("stream ended inside a frame length")
                }
                if (shift < 32) result = result or ((b and 0x7f) shl shift)
                if (b and 0x80 == 0) return result
                shift += 7
                if (shift >= 70) throw java.net.ProtocolException("Malformed VARINT")
            }
        }

        fun writeFrame(output: OutputStream, bytes: ByteArray) {
            var n = bytes.size
            while (n and 0x7f.inv() != 0) {
                output.write((n and 0x7f) or 0x80)
                n = n ushr 7
            }
            output.write(n)
            output.write(bytes)
            output.flush()
        }
    }
}
