/*
 * Checks that ChatStatusRepo's typing flow for one dialog ignores states set for another dialog,
 * and that its state is followed by NONE.
 */
package app.midetra.data.repository

import app.midetra.data.TypingApi.TypingState
import app.midetra.protocol.ProtocolSocket
import app.midetra.protocol.modules.MessagesModule
import app.midetra.protocol.utils.TlsSocketFactory
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Typing indicators: a chat sees only its own states, and each falls back to NONE after a second. */
@RunWith(RobolectricTestRunner::class)
class ChatStatusRepoTest {
    @Test
    fun aChatSeesItsOwnTypingStateThenNone() = runBlocking {
        val repo = ChatStatusRepo(MessagesModule(ProtocolSocket("127.0.0.1", 1, TlsSocketFactory())))
        // UNDISPATCHED runs the block up to its first suspension at once, so the flow is already
        // being collected before either state is set. take(2) ends the collection after two
        // values.
        val seen = async(start = CoroutineStart.UNDISPATCHED) { repo.observeTypingState("d1").take(2).toList() }

        // This state belongs to another dialog, and the d1 collector must not receive it.
        repo.uploadFile("d2", TypingState.SENDING_PHOTO)
        repo.uploadFile("d1", TypingState.TYPING)

        // TYPING arrives first and NONE second with no further call, so NONE comes from the
        // repository itself.
        assertEquals(listOf(TypingState.TYPING, TypingState.NONE), seen.await())
    }
}
