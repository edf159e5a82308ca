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
import app.midetra.protocol.ProtocolSocket
import app.midetra.protocol.groupStoredFirst
import app.midetra.protocol.signIn
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Test

/** Chat requests from the program's start, against the server stand-in, with a second user on a socket of their own. */
class ChatRequestsJobsTest : JobTestBase() {
    private val start = program

    private var annId = 0L
    private lateinit var screens: ScreenDriver

    /**
     * Bob ([bobMsisdn]) writes to Ann ([annMsisdn]) while her program is closed (it learns of the request when it signs in),
     * after [before] (given Bob's socket and dialog); she opens the first of her [rows] requests from the messenger tab. Gives its chat.
     */
    private fun openBobsRequest(annMsisdn: Long, bobMsisdn: Long, rows: Int = 1, before: suspend (ProtocolSocket, String) -> Unit = { _, _ -> }): View {
        // Stored in the field because the tests and the before hooks (see the Kateryna case) read
        // Ann's id after this point.
        annId = start.signUpAndKeepSession(annMsisdn)
        val bob = serverStandIn.socket()
        runBlocking {
            serverStandIn.server.signIn(bob, bobMsisdn)
            // The dialog is created before the hook runs so the hook gets its id; a failed
            // creation throws here and fails the test.
            val dialog = DialogModule(bob).createDialog(Dialog2.DialogType.SINGLE, listOf(annId)).getOrNull()!!.createDialogResponse.dialog!!
            before(bob, dialog.id)
            // The message is sent after the hook, so anything the hook adds is already stored when
            // Bob's request arrives.
            MessagesModule(bob).sendMessage(Message(id = UUID.randomUUID().toString(), text = "hi", dialogInfo = DialogInfo(dialogId = dialog.id)))
        }
        // The restart comes after every server-side step, so Ann's program learns of all requests
        // at sign-in rather than live.
        start.restartSignedIn(annId)
        // Built only after the restart, so the driver works on the restarted program's activity.
        screens = ScreenDriver(start, serverStandIn)
        screens.activity.findViewById<View>(R.id.home_navigation_messenger).performClick()
        screens.await { screens.activity.findViewById<View>(R.id.item_conversation_request_button) }.performClick()
        val requests = screens.awaitTop<ChatRequestsController>().view!!.findViewById<RecyclerView>(R.id.chat_requests_recycler)
        // Waits until the list holds exactly the expected number of rows, not merely one, before
        // tapping the top row.
        screens.await { requests.takeIf { it.childCount == rows }?.getChildAt(0) }.performClick()
        return screens.awaitTop<ChatController>().view!!
    }

    @Test
    fun aRequestOfSomeoneUnknownIsAcceptedInItsChat() {
        val chat = openBobsRequest(380507770041, 380507770042)
        with(screens) {
            await { chat.findViewById<View>(R.id.chat_request_accept).takeIf { it.isShown } }.performClick()
            // single() fails if the store holds anything but the one dialog that openBobsRequest
            // created.
            val dialog = synchronized(store) { store.dialogs.values.single() }
            // Each poll rereads membership under the store's monitor, the same lock every store
            // read in these tests takes.
            await { synchronized(store) { (annId in dialog.accepted).takeIf { it } } }
            await { chat.findViewById<View>(R.id.chatBar).takeIf { it.isShown } }
        }
    }

    @Test
    fun aRequestDeclinedInItsChatIsRemovedForAnnAfterConfirming() {
        val chat = openBobsRequest(380507770043, 380507770044)
        with(screens) {
            await { chat.findViewById<View>(R.id.chat_request_decline).takeIf { it.isShown } }.performClick()
            // The confirmation alert is searched for from the window's decor view, not from inside
            // the chat's view.
            await { activity.window.decorView.findViewById<View>(R.id.alert_ensure_confirm_button) }.performClick()
            val dialog = synchronized(store) { store.dialogs.values.single() }
            await { synchronized(store) { (annId in dialog.removed).takeIf { it } } }
            // Declining must also close the chat: the wait ends once the top controller is
            // anything else.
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
            // After accepting, the request no longer counts, so the requests list has to empty.
            await { list.takeIf { it.childCount == 0 } }
            requests.view!!.findViewById<View>(R.id.chat_requests_back_button).performClick()
            val conversations = await { activity.findViewById<RecyclerView>(R.id.conversation_list) }
            // The accepted dialog must now appear in the conversation list as a row with a friend
            // name.
            await { (0 until conversations.childCount).map(conversations::getChildAt).firstOrNull { it.findViewById<View>(R.id.item_friend_name) != null } }
        }
    }

    /** Kateryna writes to Ann too, and Bohdan has made a group of the three, stored ahead of both dialogs: each request row takes its own dialog. */
    @Test
    fun requestsOfUsersWhoAlsoShareAGroupTakeTheirOwnDialogs() {
        // Assigned inside the hook, which runs within openBobsRequest, so it is set before the
        // assertions below read it.
        lateinit var dialogs: List<String>
        // Three rows are expected: Bohdan's dialog (the hook's socket), Kateryna's dialog and the
        // group made of the three.
        val chat = openBobsRequest(380507770712, 380507770713, rows = 3) { bohdan, his ->
            val kateryna = serverStandIn.socket()
            val katerynaId = serverStandIn.server.signIn(kateryna, 380507770714)
            val hers = DialogModule(kateryna).createDialog(Dialog2.DialogType.SINGLE, listOf(annId)).getOrNull()!!.createDialogResponse.dialog!!.id
            // The group is stored ahead of both single dialogs, so a row that looked its dialog up
            // by member would land on the group instead.
            serverStandIn.groupStoredFirst(bohdan, listOf(annId, katerynaId), his, hers)
            MessagesModule(kateryna).sendMessage(Message(id = UUID.randomUUID().toString(), text = "hi", dialogInfo = DialogInfo(dialogId = hers)))
            // Index 0 is Bohdan's dialog and index 1 is Kateryna's; the assertions below depend on
            // this order.
            dialogs = listOf(his, hers)
        }
        with(screens) {
            // Bohdan's row, the latest: Accept accepts his dialog
            await { chat.findViewById<View>(R.id.chat_request_accept).takeIf { it.isShown } }.performClick()
            await { synchronized(store) { (annId in store.dialogs.getValue(dialogs[0]).accepted).takeIf { it } } }
            chat.findViewById<View>(R.id.chat_back).performClick()
            val list = awaitTop<ChatRequestsController>().view!!.findViewById<RecyclerView>(R.id.chat_requests_recycler)
            // Kateryna's row, ahead of the group's: Decline removes her dialog
            await { list.takeIf { it.childCount == 2 }?.getChildAt(0) }.performClick()
            val hers = awaitTop<ChatController>().view!!
            await { hers.findViewById<View>(R.id.chat_request_decline).takeIf { it.isShown } }.performClick()
            await { activity.window.decorView.findViewById<View>(R.id.alert_ensure_confirm_button) }.performClick()
            // Checks that the decline removed Ann from Kateryna's dialog, not from the group or
            // from Bohdan's dialog.
            await { synchronized(store) { (annId in store.dialogs.getValue(dialogs[1]).removed).takeIf { it } } }
        }
    }
}
