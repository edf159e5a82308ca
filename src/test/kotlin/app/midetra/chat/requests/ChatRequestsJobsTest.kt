package app.midetra.chat.requests

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.dialog.proto.Dialog2
import app.dialog.proto.DialogInfo
import app.message.Message
import app.midetra.R
import app.midetra.onboarding.JobTestBase
import app.midetra.onboarding.ScreenDriver
import app.midetra.chat.ChatController
import app.midetra.protocol.modules.DialogModule
import app.midetra.protocol.modules.MessagesModule
import app.midetra.protocol.signIn
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Test

/** Chat requests from the program's start, against the server stand-in, with a second user on a socket of their own. */
class ChatRequestsJobsTest : JobTestBase() {
    private val start = program

    @Test
    fun aRequestOfSomeoneUnknownIsAcceptedInItsChat() {
        val server = serverStandIn.server
        val annId = start.signUpAndKeepSession(380507770041)
        val bob = serverStandIn.socket()
        runBlocking {
            server.signIn(bob, 380507770042)
            val dialog = DialogModule(bob).fetchByIds(Dialog2.DialogType.SINGLE, listOf(annId)).getOrNull()!!.createDialogResponse.dialog!!
            MessagesModule(bob).fetchByEntity(Message(id = UUID.randomUUID().toString(), text = "hi", dialogInfo = DialogInfo(dialogId = dialog.id)))
        }
        // Bob wrote while Ann's program was closed: it learns of the request when it signs in
        start.restartSignedIn(annId)
        with(ScreenDriver(start, serverStandIn)) {
            activity.findViewById<View>(R.id.home_navigation_messenger).performClick()
            await { activity.findViewById<View>(R.id.item_conversation_request_button) }.performClick()
            val requests = awaitTop<ChatRequestsController>().view!!.findViewById<RecyclerView>(R.id.chat_requests_recycler)
            await { requests.getChildAt(0) }.performClick()
            val chat = awaitTop<ChatController>().view!!
            await { chat.findViewById<View>(R.id.chat_request_accept).takeIf { it.isShown } }.performClick()
            val dialog = synchronized(store) { store.dialogs.values.single() }
            await { synchronized(store) { (annId in dialog.accepted).takeIf { it } } }
            await { chat.findViewById<View>(R.id.chatBar).takeIf { it.isShown } }
        }
    }
}
