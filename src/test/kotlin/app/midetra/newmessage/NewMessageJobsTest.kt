/*
 * Runs the whole share flow on the started program. Ann signs up and restarts, and Bob signs in on
 * his own socket. Ann adds Bob as a contact, and Bob opens a single dialog with her. A share
 * intent then launches ConductorActivity, which must show NewMessageController. Tapping the only
 * conversation row must deliver the text to Bob and open ChatController. Bob's incoming message is
 * collected by a coroutine started before the share.
 */
package app.midetra.newmessage

import android.content.ClipData
import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.contacts.AddContactRequest
import app.dialog.proto.Dialog2
import app.midetra.ConductorActivity
import app.midetra.R
import app.midetra.onboarding.JobTestBase
import app.midetra.chat.ChatController
import app.midetra.protocol.modules.ContactModule
import app.midetra.protocol.modules.DialogModule
import app.midetra.protocol.modules.MessagesModule
import app.midetra.protocol.signIn
import app.protocol.Envelope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Sharing into a chat from the program's start, against the server stand-in, with a second user on a socket of their own. */
class NewMessageJobsTest : JobTestBase() {
    private val start = program

    @Test
    fun aSharedTextIsSentToThePickedConversation() {
        val ann = serverStandIn.socket()
        // Ann's user id, which Bob's single dialog is created with.
        val annId = start.signUpAndRestart(380507770051, ann)
        val bob = serverStandIn.socket()
        runBlocking {
            serverStandIn.server.signIn(bob, 380507770052)
            ContactModule(ann).addContacts(listOf(AddContactRequest(msisdn = 380507770052, firstName = "Bob")))
            DialogModule(bob).createDialog(Dialog2.DialogType.SINGLE, listOf(annId))
        }
        // UNDISPATCHED runs the coroutine at once up to its first suspension, so Bob's message
        // collection starts before the share below.
        val received = GlobalScope.async(start = CoroutineStart.UNDISPATCHED) {
            // Other envelope payloads are skipped; the id of the first Message2 completes the
            // coroutine, and the message's text is read at the end of the test.
            MessagesModule(bob).observe().filterIsInstance<Envelope.Payload.Message2>().first().id
        }
        // with its text as clip data too, as Android's startActivity hands a shared text on
        val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "look at this")
            .apply { clipData = ClipData.newPlainText(null, "look at this") }
        // setup() drives the activity through its lifecycle with the share intent as its launch
        // intent.
        val activity = Robolectric.buildActivity(ConductorActivity::class.java, share).setup().get()
        val router = with(start) { activity.router() }
        // The share must land on NewMessageController at the top of the backstack.
        assertTrue(start.idleUntil { router.backstack.last().controller is NewMessageController })

        val list = router.backstack.last().controller.view!!.findViewById<RecyclerView>(R.id.new_message_conversation_list)
        // Exactly one row is expected: the single dialog with Bob.
        assertTrue(start.idleUntil { list.childCount == 1 })
        list.getChildAt(0).performClick()
        // The coroutine's completion is polled first, so the runBlocking await below returns at
        // once instead of blocking the main looper.
        assertTrue(start.idleUntil { received.isCompleted })
        assertEquals("look at this", runBlocking { received.await() }.text)
        // After sending, the picked conversation's chat opens.
        assertTrue(start.idleUntil { router.backstack.last().controller is ChatController })
    }
}
