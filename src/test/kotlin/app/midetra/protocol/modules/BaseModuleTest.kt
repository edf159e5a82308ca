/*
 * Checks that a module request on a socket that was never connected returns a failure at once
 * instead of waiting.
 */
package app.midetra.protocol.modules

import app.message.Message
import app.midetra.protocol.ProtocolSocket
import app.midetra.protocol.result.ProtocolResult
import app.midetra.protocol.utils.TlsSocketFactory
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseModuleTest {
    // Never connected: the address is not dialled until connect(true).
    private val socket = ProtocolSocket("localhost", 1, TlsSocketFactory())
    /**
     * The module sends through the unconnected socket above.
     */
    private val messages = MessagesModule(socket)

    @Test
    fun aRequestWithoutConnectionFailsAtOnce() = runBlocking {
        val result = messages.sendMessage(Message(id = "m1", text = "hi"))
        // assertSame requires the shared failure instance itself, not just an equal value.
        assertSame(ProtocolResult.ProtocolResultFailure.ProtocolResultFailureEmpty.instance, result.exceptionOrNull())
    }

}
