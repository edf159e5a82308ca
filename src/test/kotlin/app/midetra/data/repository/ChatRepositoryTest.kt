/*
 * Drives ChatRepository against the ServerStandIn rule's server and a TestStore, and checks what
 * each call leaves in the local store and on the server. Each test first runs signedIn, which
 * opens the store, signs a socket in, creates a group dialog and saves a session so MessageMapper
 * has the signed-in user. Messages go out through likePost and are read back with fetchPost,
 * fetchFeedPosts and fetchPostPage. Server history comes in through fetchCommentsPage, and
 * statuses arrive through updateStatus. The last test wraps the messages module so that a
 * Delivered status lands while the send is still in flight.
 */
package app.midetra.data.repository

import app.dialog.proto.Dialog2
import app.midetra.assembly.MessageBuilder
import app.midetra.avatars.Secret
import app.midetra.data.CommentApi
import app.midetra.data.FeedApi
import app.midetra.data.database.TestStore
import app.midetra.domain.model.MessageModel
import app.midetra.domain.model.MessageModel.MessageStatus
import app.midetra.mapper.MessageMapper
import app.midetra.protocol.ProtocolModule.SessionModule
import app.midetra.protocol.ServerStandIn
import app.midetra.protocol.modules.DialogModule
import app.midetra.protocol.modules.MessagesModule
import app.midetra.protocol.result.ProtocolStatus
import app.midetra.protocol.signIn
import app.message.Message
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** ChatRepository's jobs through the server stand-in, signed in, with the app's store in a temporary folder. */
@RunWith(RobolectricTestRunner::class)
class ChatRepositoryTest {
    /**
     * A JUnit rule, so the server is set up and torn down around every test. The server getter
     * below reads it again on each access.
     */
    @get:Rule
    val standIn = ServerStandIn()
    private val server get() = standIn.server
    private val db = TestStore()

    @After
    fun stop() = db.close()

    /**
     * The order matters: the store is opened before anything touches db.boxes, and the session is
     * saved before the repository is built. module lets a test wrap the MessagesModule, and the
     * default returns it unchanged. The Triple holds the repository, the new dialog's id and the
     * signed-in user's id.
     */
    private suspend fun signedIn(msisdn: Long, module: (SessionModule) -> SessionModule = { it }): Triple<ChatRepository, String, Long> {
        db.open()
        val socket = standIn.socket()
        val userId = server.signIn(socket, msisdn)
        // The dialog is a GROUP with no other members. The !! calls fail the test at once if
        // creation fails or the response carries no dialog.
        val dialogId = DialogModule(socket).createDialog(Dialog2.DialogType.GROUP, emptyList()).getOrNull()!!.createDialogResponse.dialog!!.id
        val settings = SettingsData(RuntimeEnvironment.getApplication(), Secret()).apply { saveSession(userId, "token") }
        return Triple(ChatRepository(db.boxes, module(MessagesModule(socket)), MessageBuilder(), MessageMapper(settings)), dialogId, userId)
    }

    @Test
    fun aSentMessageIsStoredAsSentIsTheDialogsLatestAndIsDeletedForBoth() = runBlocking {
        val (repo, dialogId, userId) = signedIn(380506660021)
        val draft = MessageModel("m1", "hello", 0, 0, userId, dialogId, listOf(), null, MessageStatus.IN_PROGRESS)

        // likePost sends the IN_PROGRESS draft. Afterwards the stored copy keeps its text and has
        // status SENT.
        assertTrue(repo.likePost(draft).isSuccess)
        val sent = repo.fetchPost("m1").getOrNull()!!
        assertEquals("hello", sent.text)
        assertEquals(MessageStatus.SENT, sent.status)
        // The sent message is now what fetchFeedPosts returns for the dialog, and the dialog's
        // page holds exactly one message.
        assertEquals("m1", repo.fetchFeedPosts(dialogId).getOrNull()!!.id)
        assertEquals(1, repo.fetchPostPage(dialogId).getOrNull()!!.size)

        // FOR_BOTH removes the message locally, so fetchPost fails, and also on the server, whose
        // dialog is left with no messages.
        assertTrue(repo.setFeedScope("m1", FeedApi.FeedScope.FOR_BOTH).isSuccess)
        assertFalse(repo.fetchPost("m1").isSuccess)
        assertTrue(server.store.dialogs.getValue(dialogId).messages.isEmpty())
    }

    @Test
    fun historyFromTheServerRestoresAMessageAndAServerStatusRaisesIt() = runBlocking {
        val (repo, dialogId, userId) = signedIn(380506660022)
        repo.likePost(MessageModel("m2", "again", 0, 0, userId, dialogId, listOf(), null, MessageStatus.IN_PROGRESS))
        // After markRead the message can no longer be fetched from the local store, so the later
        // lookup succeeds only if the history call brings it back.
        repo.markRead("m2")
        assertFalse(repo.fetchPost("m2").isSuccess)

        // Asks for a history page from time 0 in the AFTER direction. The message's text can then
        // be read from the store again.
        assertTrue(repo.fetchCommentsPage(dialogId, 0L, "", CommentApi.CommentDirection.AFTER, 10).isSuccess)
        assertEquals("again", repo.fetchPost("m2").getOrNull()!!.text)

        // A remote Seen status raises the restored message to READ.
        repo.updateStatus("m2", ProtocolStatus.Remote.Seen)
        assertEquals(MessageStatus.READ, repo.fetchPost("m2").getOrNull()!!.status)
    }

    @Test
    fun theMessageMarkedReadIsReadWithTheOnesBeforeIt() = runBlocking {
        val (repo, dialogId, userId) = signedIn(380506660025)
        repo.likePost(MessageModel("m5", "one", 0, 0, userId, dialogId, listOf(), null, MessageStatus.IN_PROGRESS))
        repo.likePost(MessageModel("m6", "two", 0, 0, userId, dialogId, listOf(), null, MessageStatus.IN_PROGRESS))

        // Only m6 is named, yet both messages, which were sent in that order, come back READ.
        assertTrue(repo.hidePost("m6").isSuccess)
        assertEquals(listOf(MessageStatus.READ, MessageStatus.READ), listOf("m5", "m6").map { repo.fetchPost(it).getOrNull()!!.status })
    }

    @Test
    fun aDeliveredMarkAheadOfTheSendsAnswerLeavesTheServersTimeAndAnEarlierPagesSyncKeepsTheMessage() = runBlocking {
        // This is lateinit because the wrapped module below refers to repo before signedIn
        // returns. Its override runs only during likePost, after repo has been assigned.
        lateinit var repo: ChatRepository
        // the companion's device has it before the answer is read: the program stores the mark first
        val signed = signedIn(380506660024) { module ->
            object : SessionModule by module {
                // Lets the real send finish, then reports Delivered for the same id before
                // likePost gets the send's answer.
                override suspend fun sendMessage(message: Message) =
                    module.sendMessage(message).also { repo.updateStatus(message.id, ProtocolStatus.Remote.Delivered) }
            }
        }
        // This must happen before likePost, or the override would read an uninitialised repo and
        // throw.
        repo = signed.first
        val dialogId = signed.second
        repo.likePost(MessageModel("m4", "first", 0, 0, signed.third, dialogId, listOf(), null, MessageStatus.IN_PROGRESS))
        // single() also checks that the server holds exactly one message. The time taken here is
        // the server's.
        val sentAt = server.store.dialogs.getValue(dialogId).messages.single().time
        // The stored message carries the server's time and stays DELIVERED, so the send's own
        // answer did not lower it to SENT.
        assertEquals(listOf<Any>(sentAt, MessageStatus.DELIVERED), repo.fetchPost("m4").getOrNull()!!.let { listOf(it.timestamp, it.status) })

        // the sync of a page the chat began to load before the message reached the server
        assertTrue(repo.fetchCommentsPage(dialogId, sentAt - 1, "", CommentApi.CommentDirection.BEFORE, 10).isSuccess)
        // A page bounded at sentAt - 1, just before the message's time, leaves the message in the
        // store.
        assertTrue(repo.fetchPost("m4").isSuccess)
    }
}
