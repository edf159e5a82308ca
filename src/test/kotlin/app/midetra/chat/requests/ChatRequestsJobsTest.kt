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

    private var annId = 0L
    private lateinit var screens: ScreenDriver

    /** Bob ([bobMsisdn]) writes to Ann ([annMsisdn]) while her program is closed (it learns of the request when it signs in); she opens it from the messenger tab. Gives its chat. */
    private fun openBobsRequest(annMsisdn: Long, bobMsisdn: Long): View {
        annId = start.signUpAndKeepSession(annMsisdn)
        val bob = serverStandIn.socket()
        runBlocking {
            serverStandIn.server.signIn(bob, bobMsisdn)
            val dialog = DialogModule(bob).fetchByIds(Dialog2.DialogType.SINGLE, listOf(annId)).getOrNull()!!.createDialogResponse.dialog!!
            MessagesModule(bob).fetchByEntity(Message(id = UUID.randomUUID().toString(), text = "hi", dialogInfo = DialogInfo(dialogId = dialog.id)))
        }
        start.restartSignedIn(annId)
        screens = ScreenDriver(start, serverStandIn)
        screens.activity.findViewById<View>(R.id.home_navigation_messenger).performClick()
        screens.await { screens.activity.findViewById<View>(R.id.item_conversation_request_button) }.performClick()
        val requests = screens.awaitTop<ChatRequestsController>().view!!.findViewById<RecyclerView>(R.id.chat_requests_recycler)
        screens.await { requests.getChildAt(0) }.performClick()
        return screens.awaitTop<ChatController>().view!!
    }

    @Test
    fun aRequestOfSomeoneUnknownIsAcceptedInItsChat() {
        val chat = openBobsRequest(380507770041, 380507770042)
        with(screens) {
            await { chat.findViewById<View>(R.id.chat_request_accept).takeIf { it.isShown } }.performClick()
            val dialog = synchronized(store) { store.dialogs.values.single() }
            await { synchronized(store) { (annId in dialog.accepted).takeIf { it } } }
            await { chat.findViewById<View>(R.id.chatBar).takeIf { it.isShown } }
        }
    }

    @Test
    fun aRequestDeclinedInItsChatIsRemovedForAnnAfterConfirming() {
        val chat = openBobsRequest(380507770043, 380507770044)
        with(screens) {
            await { chat.findViewById<View>(R.id.chat_request_decline).takeIf { it.isShown } }.performClick()
            await { activity.window.decorView.findViewById<View>(R.id.alert_ensure_confirm_button) }.performClick()
            val dialog = synchronized(store) { store.dialogs.values.single() }
            await { synchronized(store) { (annId in dialog.removed).takeIf { it } } }
            await { top().takeIf { it !is ChatController } }
        }
    }

    @Test
    fun anAcceptedRequestLeavesTheRequestsForTheChatList() {
        val chat = openBobsRequest(380507770710, 380507770711)
        with(screens) {
            await { chat.findViewById<View>(R.id.chat_request_accept).takeIf { it.isShown } }.performClick()
            await { chat.findViewById<View>(R.id.chatBar).takeIf { it.isShown } }
            chat.findViewById<View>(R.id.chat_back).performClick()
            val requests = awaitTop<ChatRequestsController>()
            val list = requests.view!!.findViewById<RecyclerView>(R.id.chat_requests_recycler)
            await { list.takeIf { it.childCount == 0 } }
            requests.view!!.findViewById<View>(R.id.chat_requests_back_button).performClick()
            val conversations = await { activity.findViewById<RecyclerView>(R.id.conversation_list) }
            await { (0 until conversations.childCount).map(conversations::getChildAt).firstOrNull { it.findViewById<View>(R.id.item_friend_name) != null } }
        }
    }
}
