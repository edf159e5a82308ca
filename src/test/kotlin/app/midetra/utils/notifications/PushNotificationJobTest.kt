package app.midetra.utils.notifications

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.app.RemoteInput
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.contacts.AddContactRequest
import app.chat.attachment.MessageAttachment
import app.dialog.proto.Dialog2
import app.dialog.proto.DialogInfo
import app.message.Message
import app.midetra.ConductorActivity
import app.midetra.R
import app.midetra.chat.ChatController
import app.midetra.onboarding.JobTestBase
import app.midetra.data.MediaApi
import app.midetra.onboarding.ScreenDriver
import app.midetra.profile.alien.ProfileAlienController
import app.midetra.protocol.modules.ContactModule
import app.midetra.protocol.modules.DialogModule
import app.midetra.protocol.modules.MessagesModule
import app.midetra.protocol.groupStoredFirst
import app.midetra.protocol.signIn
import io.magic.firebasemagic.notifications.FcmService
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A message push while the program is closed: Firebase (a stand-in) wakes the program with no screen, the push shows as
 * a notification, its inline reply reaches the sender through the server stand-in, and a tap on it opens the chat; and a
 * push of another user's new avatar, whose tap opens their profile to rate that avatar.
 */
class PushNotificationJobTest : JobTestBase() {
    @Test
    fun aMessagePushShowsANotificationWhoseReplyReachesTheSender() {
        val ann = serverStandIn.socket()
        val annId = program.signUpAndKeepSession(380507770091, ann)
        val bob = serverStandIn.socket()
        val bobId = runBlocking { serverStandIn.server.signIn(bob, 380507770092) }
        val messageId = UUID.randomUUID().toString()
        val dialogId = runBlocking {
            ContactModule(ann).addContacts(listOf(AddContactRequest(msisdn = 380507770092, firstName = "Bob")))
            val dialog = DialogModule(bob).createDialog(Dialog2.DialogType.SINGLE, listOf(annId)).getOrNull()!!.createDialogResponse.dialog!!
            MessagesModule(bob).sendMessage(Message(id = messageId, text = "hi Ann", dialogInfo = DialogInfo(dialogId = dialog.id)))
            // Bob has also made a group of the two, stored ahead of their dialog: the reply goes to the dialog all the same
            serverStandIn.groupStoredFirst(bob, listOf(annId), dialog.id)
            dialog.id
        }
        // Ann has opened her messenger once, so the program keeps the conversation with Bob
        program.restartSignedIn(annId)
        with(ScreenDriver(program, serverStandIn)) {
            activity.findViewById<View>(R.id.home_navigation_messenger).performClick()
            await { activity.findViewById<RecyclerView>(R.id.conversation_list) }
            await { runBlocking { GlobalContext.get().get<MediaApi>().fetchMediaForChat(bobId) }.ifEmpty { null } }
        }

        // the process ends; Bob's push wakes it with no screen
        program.restartSignedIn(annId)
        val push = mapOf(
            "push_type" to "0", "message_id" to messageId, "message_data" to """{"timestamp":${System.currentTimeMillis()}}""",
            "sender" to "Bob", "sender_id" to "$bobId", "badge" to "1", "sound" to "default", "title" to "Bob",
            "dialog_id" to dialogId, "body" to "hi Ann",
        )
        Robolectric.setupService(FcmService::class.java).onMessageReceived(com.google.firebase.messaging.RemoteMessage(null, push))
        val application = RuntimeEnvironment.getApplication()
        val notifications = shadowOf(application.getSystemService(NotificationManager::class.java))
        lateinit var shown: Notification
        assertTrue(program.idleUntil {
            notifications.allNotifications.firstOrNull { it.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString() == "hi Ann" }
                ?.also { shown = it } != null
        })

        // Ann answers in the notification
        val reply = shown.actions.single { it.remoteInputs != null }
        val answer = Intent().also {
            RemoteInput.addResultsToIntent(
                arrayOf(RemoteInput.Builder("app.midetra.utils.notifications.KEY_USER_REPLY").build()), it,
                bundleOf("app.midetra.utils.notifications.KEY_USER_REPLY" to "hi Bob"),
            )
        }
        reply.actionIntent.send(application, 0, answer)
        val store = serverStandIn.server.store
        assertTrue(program.idleUntil {
            synchronized(store) { store.dialogs.getValue(dialogId).messages.any { it.message.text == "hi Bob" && it.message.from == annId } }
        })

        // Ann taps the notification: the program opens her chat with Bob
        val tapped = ScreenDriver(program, serverStandIn, Robolectric.buildActivity(ConductorActivity::class.java, shadowOf(shown.contentIntent).savedIntent).setup().get())
        tapped.await { (tapped.top() as? ChatController)?.takeIf { it.args.getLong("user_id") == bobId } }
    }

    @Test
    fun aNewAvatarPushOpensTheProfileWhoseReactionRatesThatAvatar() {
        val annId = program.signUpAndKeepSession(380507770332)
        val server = serverStandIn.server
        val bobId = runBlocking { server.signIn(serverStandIn.socket(), 380507770333) }
        val photo = server.templateThumbnail("plain")
        synchronized(server.store) { server.store.users.getValue(bobId).apply { firstName = "Bob"; photoUrl = photo } }
        // the process ends; the push of Bob's new avatar wakes it with no screen
        program.restartSignedIn(annId)
        val push = mapOf(
            "push_type" to "5", "avatar_changed_data" to """{"userId":$bobId,"photoUri":"$photo"}""", "message_id" to UUID.randomUUID().toString(),
            "title" to "Bob", "body" to "Bob has a new avatar", "badge" to "1", "sound" to "default",
        )
        Robolectric.setupService(FcmService::class.java).onMessageReceived(com.google.firebase.messaging.RemoteMessage(null, push))
        val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))
        lateinit var shown: Notification
        assertTrue(program.idleUntil {
            notifications.allNotifications.firstOrNull { it.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString() == "Bob has a new avatar" }
                ?.also { shown = it } != null
        })

        // Ann taps it: Bob's profile, where her reaction reaches Bob as the rate of that avatar
        val tapped = ScreenDriver(program, serverStandIn, Robolectric.buildActivity(ConductorActivity::class.java, shadowOf(shown.contentIntent).savedIntent).setup().get())
        val profile = tapped.awaitTop<ProfileAlienController>().view!!
        tapped.await { profile.findViewById<TextView>(R.id.profile_alien_name).text.takeIf { it == "Bob" } }
        profile.findViewById<View>(R.id.profile_alien_avatar_update_reaction_heart).performClick()
        val rate = tapped.await { synchronized(server.store) { server.store.dialogs.values.flatMap { it.messages }.firstOrNull { it.message.from == annId }?.message } }
        assertEquals(listOf(MessageAttachment.Type.AVATAR_RATE to photo), rate.attachments.map { it.type to (it.body as? MessageAttachment.Body.Avatar_rate)?.avatar_rate?.photoUri })
    }
}
