package app.midetra.chatlist

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.contacts.AddContactRequest
import app.dialog.proto.Dialog2
import app.midetra.R
import app.midetra.onboarding.JobTestBase
import app.midetra.chat.ChatController
import app.midetra.onboarding.ScreenDriver
import app.midetra.onboarding.tap
import app.midetra.onboarding.texts
import app.midetra.protocol.modules.ContactModule
import app.midetra.protocol.modules.DialogModule
import app.midetra.protocol.modules.ProfileModule
import app.profile.Profile
import app.proto.wrapper.StringValue
import app.midetra.protocol.signIn
import app.midetra.search.ConversationSearchController
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

/** The messenger tab from the program's start, against the server stand-in, with a second user on a socket of their own. */
class ChatListJobsTest : JobTestBase() {
    private val start = program

    /** The row of [list] that names [name], once the list shows it. */
    private fun ScreenDriver.row(list: RecyclerView, name: String): View = runCatching {
        await { (0 until list.childCount).map(list::getChildAt).firstOrNull { it.findViewById<TextView>(R.id.item_friend_name)?.text?.toString() == name } }
    }.getOrElse { throw AssertionError("no row \"$name\" in ${list.texts()}", it) }

    /**
     * Ann, signed up, with Bob (so named) among her contacts and a dialog with him that [bobOpens] or she opened, all
     * while her program was closed; then the program starts signed in as her. Gives Bob's id.
     */
    private fun annAndBob(annId: Long, ann: app.midetra.protocol.ProtocolSocket, bobMsisdn: Long, bobOpens: Boolean): Long {
        val bob = serverStandIn.socket()
        val bobId = runBlocking { serverStandIn.server.signIn(bob, bobMsisdn) }
        runBlocking {
            ProfileModule(bob).updateProfile(Profile(firstName = StringValue("Bob")))
            ContactModule(ann).addContacts(listOf(AddContactRequest(msisdn = bobMsisdn, firstName = "Bob")))
            if (bobOpens) DialogModule(bob).createDialog(Dialog2.DialogType.SINGLE, listOf(annId))
            else DialogModule(ann).createDialog(Dialog2.DialogType.SINGLE, listOf(bobId))
        }
        start.restartSignedIn(annId)
        return bobId
    }

    @Test
    fun aDialogShowsItsCompanionAndATapOpensTheChat() {
        val ann = serverStandIn.socket()
        val annId = start.signUpAndKeepSession(380507770031, ann)
        // Ann opened it herself: the row still names Bob, not her
        val bobId = annAndBob(annId, ann, 380507770032, bobOpens = false)
        with(ScreenDriver(start, serverStandIn)) {
            activity.findViewById<View>(R.id.home_navigation_messenger).performClick()
            val list = await { activity.findViewById<RecyclerView>(R.id.conversation_list) }
            row(list, "Bob").tap()
            assertEquals(bobId, awaitTop<ChatController>().args.getLong("user_id"))
        }
    }

    @Test
    fun aConversationIsFoundByTheCompanionsName() {
        val ann = serverStandIn.socket()
        val annId = start.signUpAndKeepSession(380507770033, ann)
        val bobId = annAndBob(annId, ann, 380507770034, bobOpens = true)
        with(ScreenDriver(start, serverStandIn)) {
            activity.findViewById<View>(R.id.home_navigation_messenger).performClick()
            await { activity.findViewById<View>(R.id.item_conversation_header_search) }.performClick()
            val search = awaitTop<ConversationSearchController>().view!!
            // what it says when it finds nothing
            assertEquals("No conversation found", search.findViewById<TextView>(R.id.conversation_search_no_result).text.toString())
            search.findViewById<EditText>(R.id.conversation_search_bar).setText("bo")
            row(search.findViewById(R.id.conversation_search_recycler), "Bob").tap()
            assertEquals(bobId, awaitTop<ChatController>().args.getLong("user_id"))
        }
    }
}
