package app.midetra.chat

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.proto.DialogInfo
import app.message.Message
import app.midetra.R
import app.midetra.StartTest
import app.midetra.chat.recycler.MessageItem
import app.midetra.chat.recycler.MessageItem.ContentItem.DeliveryStatus
import app.midetra.navigation.Destination
import app.midetra.onboarding.ScreenDriver
import app.midetra.protocol.ProtocolSocket
import app.midetra.protocol.modules.MessagesModule
import app.midetra.protocol.signIn
import app.protocol.Envelope
import io.magic.views.MagicEditText
import java.util.UUID
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Chat jobs from the program's start, against the server stand-in: Ann in the program, Bob on a socket of his own. */
@RunWith(RobolectricTestRunner::class)
class ChatJobsTest {
    private val start = StartTest()

    @get:Rule
    val serverStandIn = start.serverStandIn

    @Before
    fun startProgram() = start.startProgram()

    @After
    fun stopProgram() = start.stopProgram()

    private lateinit var screens: ScreenDriver
    private lateinit var bob: ProtocolSocket
    private var annId = 0L
    private var bobId = 0L

    /** What reaches Bob's device: the messages only. */
    private val toBob = Channel<Message>(Channel.UNLIMITED)

    /** Ann signed in by the program, Bob on his socket, and Ann's chat with Bob open, as his profile's message button or a notification opens it. */
    private fun openChatWithBob(): ChatController {
        annId = start.signUpAndRestart(380507770011)
        bob = serverStandIn.socket()
        bobId = runBlocking { serverStandIn.server.signIn(bob, 380507770012) }
        MessagesModule(bob).observe().filterIsInstance<Envelope.Payload.Message2>().onEach { toBob.send(it.id) }.launchIn(GlobalScope)
        screens = ScreenDriver(start, serverStandIn)
        assertTrue(start.idleUntilSignedIn(annId))
        screens.open(Destination.Chat(bobId))
        return screens.awaitTop()
    }

    private val dialog get() = screens.await { synchronized(screens.store) { screens.store.singleDialog(annId, bobId) } }

    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /** Ann types [text] and taps send, once the button shows; gives what reached Bob. */
    private fun ChatController.send(text: String): Message {
        val chat = view!!
        chat.findViewById<MagicEditText>(R.id.chatEnterMessage).setText(text)
        val button = screens.await { chat.findViewById<ImageView>(R.id.chatSendMessage).takeIf { it.width > 1 } }
        val time = SystemClock.uptimeMillis()
        button.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        button.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, 1f, 1f, 0))
        return screens.await { toBob.tryReceive().getOrNull() }
    }

    /** The row of Ann's chat that shows [text] (a text message ends in the room its time takes). */
    private fun ChatController.row(text: String) = screens.await {
        val recycler = view!!.findViewById<RecyclerView>(R.id.chat_recycler)
        (0 until recycler.childCount).map(recycler::getChildAt).firstOrNull { row -> row.texts().any { it.startsWith(text) } }
    }

    private fun ChatController.item(uuid: String) = screens.await { pagingDiffer.snapshot().firstOrNull { it?.messageUuid == uuid } as? MessageItem.ContentItem }

    private fun bobSends(text: String) = UUID.randomUUID().toString().also { id ->
        runBlocking { MessagesModule(bob).fetchByEntity(Message(id = id, text = text, dialogInfo = DialogInfo(dialogId = dialog.id))) }
    }

    @Test
    fun aTextTypedByOneUserShowsInTheOthersChatWithItsMarksAndTheirReplyComesBack() {
        val chat = openChatWithBob()
        val message = chat.send("hello Bob")
        assertEquals(listOf<Any>("hello Bob", annId), listOf(message.text, message.from))
        // Bob's device has it, then Bob reads it: Ann sees it delivered, then displayed
        screens.await { chat.item(message.id).takeIf { it.status == DeliveryStatus.DELIVERED } }
        runBlocking { MessagesModule(bob).fetchByStamp(message.id, dialog.id, System.currentTimeMillis()) }
        screens.await { chat.item(message.id).takeIf { it.status == DeliveryStatus.READ } }

        // Bob types, then answers
        runBlocking { MessagesModule(bob).sendTypingEvent(dialog.id, System.currentTimeMillis()) }
        val typing = chat.view!!.resources.getString(R.string.typing)
        screens.await { chat.view!!.findViewById<TextView>(R.id.chat_status).takeIf { it.text == typing } }
        bobSends("hello Ann")
        chat.row("hello Ann")
    }
}
