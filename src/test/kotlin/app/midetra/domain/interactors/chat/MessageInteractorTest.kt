package app.midetra.domain.interactors.chat

import app.dialog.proto.Dialog2
import app.midetra.assembly.MessageBuilder
import app.midetra.avatars.Secret
import app.midetra.data.AttachmentRepository
import app.midetra.data.database.TestStore
import app.midetra.data.model.User
import app.midetra.data.repository.ChatRepository
import app.midetra.data.repository.PersonalizationRepo
import app.midetra.data.repository.SettingsData
import app.midetra.data.repository.UserRepo
import app.midetra.domain.model.MessagePart
import app.midetra.domain.model.MessageModel.MessageStatus
import app.midetra.domain.model.cache.UserMapper
import app.midetra.domain.model.cache.UserMapper2
import app.midetra.mapper.MessageMapper
import app.midetra.mapper.PersonalizationMapper
import app.midetra.protocol.ServerStandIn
import app.midetra.protocol.modules.DialogModule
import app.midetra.protocol.modules.MessagesModule
import app.midetra.protocol.modules.ProfileModule
import app.midetra.protocol.signIn
import java.lang.reflect.Proxy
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

/** MessageInteractor's text jobs through ChatRepository and UserRepo, signed in to the server stand-in, with the store in a temporary folder. */
@RunWith(RobolectricTestRunner::class)
class MessageInteractorTest {
    @get:Rule
    val standIn = ServerStandIn()
    private val server get() = standIn.server
    private val db = TestStore()

    @After
    fun stop() = db.close()

    /** Text parts never reach the attachment repository: any call to it fails the test. */
    private val noAttachments = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AttachmentRepository::class.java)) { _, method, _ ->
        throw AssertionError("attachment call ${method.name}")
    } as AttachmentRepository

    private suspend fun signedIn(): Triple<MessageInteractor, ChatRepository, String> {
        db.open()
        val socket = standIn.socket()
        val userId = server.signIn(socket, 380506660031)
        db.boxes.putAndGetId(User(userId = userId, phone = "380506660031", name = "Ann", priority = User.Priority.OWNER))
        val dialogId = DialogModule(socket).fetchByIds(Dialog2.DialogType.GROUP, emptyList()).getOrNull()!!.createDialogResponse.dialog!!.id
        val settings = SettingsData(RuntimeEnvironment.getApplication(), Secret()).apply { saveSession(userId, "token") }
        val personalizations = PersonalizationRepo(db.boxes, PersonalizationMapper())
        val users = UserRepo(ProfileModule(socket), UserMapper2(db.boxes, personalizations), UserMapper(db.boxes, personalizations), db.boxes, PersonalizationMapper(), settings)
        val chat = ChatRepository(db.boxes, MessagesModule(socket), MessageBuilder(), MessageMapper(settings))
        return Triple(MessageInteractor(chat, noAttachments, users, settings), chat, dialogId)
    }

    /** The dialog's one message other than [id] (two sent in one millisecond tie as the latest). */
    private suspend fun ChatRepository.other(dialogId: String, id: String) =
        fetchPostPage(dialogId).getOrNull()!!.items.single { it.id != id }

    @Test
    fun aSentTextIsEditedAndAReplyQuotesItUnderTheOwnersName() = runBlocking {
        val (interactor, chat, dialogId) = signedIn()

        assertTrue(interactor.sendMessage(dialogId, MessagePart.TextPart("hello")).isSuccess)
        val sent = interactor.getLatestMessage(dialogId).getOrNull()!!
        assertEquals("hello", sent.text)
        assertEquals(MessageStatus.SENT, sent.status)

        assertTrue(interactor.editMessage(sent.id, MessagePart.TextPart("hello again")).isSuccess)
        assertEquals("hello again", chat.fetchPost(sent.id).getOrNull()!!.text)

        assertTrue(interactor.replyMessage(dialogId, sent.id, MessagePart.TextPart("hi")).isSuccess)
        val reply = chat.other(dialogId, sent.id)
        assertEquals("hi", reply.text)
        assertEquals("Ann", reply.quote!!.senderName)
        assertEquals("hello again", reply.quote!!.text)
        assertEquals(sent.id, reply.quote!!.quoteMessageUuid)
        assertFalse(reply.quote!!.isForward)
    }

    @Test
    fun aForwardIsANewMessageQuotingTheOriginalAndDeletingForBothRemovesIt() = runBlocking {
        val (interactor, chat, dialogId) = signedIn()
        interactor.sendMessage(dialogId, MessagePart.TextPart("news"))
        val original = interactor.getLatestMessage(dialogId).getOrNull()!!

        assertTrue(interactor.forwardMessage(dialogId, original.id).isSuccess)
        val forward = chat.other(dialogId, original.id)
        assertEquals("news", forward.text)
        assertTrue(forward.quote!!.isForward)
        assertEquals(original.id, forward.quote!!.quoteMessageUuid)

        assertTrue(interactor.deleteMessage(forward.id, true).isSuccess)
        assertFalse(interactor.findMessage(forward.id).isSuccess)
    }
}
