package app.midetra.profile.alien

import android.content.ClipboardManager
import android.view.View
import android.widget.TextView
import app.midetra.ConductorActivity
import app.chat.attachment.MessageAttachment
import app.midetra.R
import app.contacts.AddContactRequest
import app.midetra.account.edit.name.EditNameController
import app.midetra.onboarding.type
import app.midetra.protocol.modules.AuthModule
import app.midetra.protocol.modules.ContactModule
import app.midetra.protocol.modules.DialogModule
import app.dialog.proto.Dialog2
import app.midetra.onboarding.JobTestBase
import app.midetra.chat.ChatController
import app.midetra.navigation.Destination
import app.midetra.onboarding.ScreenDriver
import app.midetra.onboarding.tap
import app.midetra.worlds.invitation.WorldsInvitationListController
import app.midetra.world.state.OwnerDialogController
import app.midetra.data.OrderRepository
import app.midetra.data.UserApi
import org.junit.Assert.assertTrue
import org.koin.core.context.GlobalContext
import stubs.server.WorldState
import app.midetra.protocol.signIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** Another user's profile from the program's start, logged in, against the server stand-in, the other user on a socket of their own. */
class ProfileAlienJobsTest : JobTestBase() {
    @Test
    fun blockAndUnblockReachTheServerAndTheChatButtonComesBackAndOpensTheChat() {
        val annId = program.signUpAndKeepSession(380507770051)
        val server = serverStandIn.server
        val bobId = runBlocking { server.signIn(serverStandIn.socket(), 380507770052) }
        // Bob with a photo, as onboarding leaves one (a profile without refetches its user on each change)
        synchronized(server.store) { server.store.users.getValue(bobId).apply { firstName = "Bob"; nickname = "bobby"; photoUrl = server.templateThumbnail("plain") } }
        val blocked = { synchronized(server.store) { server.store.users.getValue(annId).blocked.keys.toList() } }
        // the process ends and starts again with the saved session: a logged-in start
        program.restartSignedIn(annId)
        val screens = ScreenDriver(program, serverStandIn)
        screens.open(Destination.ProfileAlien(bobId))
        val profile = screens.awaitTop<ProfileAlienController>().view!!
        screens.await { profile.findViewById<TextView>(R.id.profile_alien_name).text.takeIf { it == "Bob" } }
        // Bob has made no world: the list's empty state
        screens.await { profile.findViewById<View>(R.id.profile_alien_empty_worlds_list_text).takeIf { it.isShown } }

        screens.await { profile.findViewById<View>(R.id.profile_alien_menu).takeIf { it.hasOnClickListeners() } }.performClick()
        // the menu's bubble, in the panel over the window
        screens.await { screens.showing(screens.activity.getString(R.string.block), ConductorActivity.getPopupContainerFor(screens.activity)) }.performClick()
        screens.await { blocked().takeIf { it == listOf(bobId) } }
        val unblock = profile.findViewById<View>(R.id.profile_alien_unblock_button)
        screens.await { unblock.takeIf { it.isShown } }
        assertFalse(profile.findViewById<View>(R.id.profile_alien_chat).isShown)

        unblock.performClick()
        screens.await { blocked().takeIf { it.isEmpty() } }
        screens.await { profile.findViewById<View>(R.id.profile_alien_chat).takeIf { it.isShown } }.performClick()
        // the chat pushed over the profile stays, and back returns to the profile, then to the screen before it
        assertEquals(bobId, screens.awaitTop<ChatController>().args.getLong("user_id"))
        val under = screens.backstack.dropLast(2).map { it.controller }
        screens.activity.onBackPressed()
        screens.awaitTop<ProfileAlienController>()
        screens.activity.onBackPressed()
        screens.await { screens.backstack.map { it.controller }.takeIf { it == under } }
    }

    @Test
    fun theNicknameIsCopiedAndTheWorldButtonOffersMyWorldsToInviteTo() {
        val annId = program.signUpAndKeepSession(380507770053)
        val server = serverStandIn.server
        val bobId = runBlocking { server.signIn(serverStandIn.socket(), 380507770054) }
        synchronized(server.store) { server.store.users.getValue(bobId).apply { firstName = "Bob"; nickname = "bobby" } }
        program.restartSignedIn(annId)
        val screens = ScreenDriver(program, serverStandIn)
        screens.open(Destination.ProfileAlien(bobId))
        val profile = screens.awaitTop<ProfileAlienController>()
        // the nickname as shown ("@bobby") is what is copied
        val nickname = screens.await { profile.view!!.findViewById<TextView>(R.id.profile_alien_nickname).takeIf { it.text.contains("bobby") } }
        nickname.performClick()
        val clipboard = screens.activity.getSystemService(ClipboardManager::class.java)
        screens.await { clipboard.primaryClip?.getItemAt(0)?.text?.takeIf { it == nickname.text.toString() } }
        screens.await { ShadowToast.getTextOfLatestToast()?.takeIf { it == screens.activity.getString(R.string.nickname_copied) } }

        profile.tap(R.id.profile_alien_world)
        val list = screens.awaitTop<WorldsInvitationListController>()
        assertEquals(listOf<Any?>(bobId, "bobby"), listOf(list.args.getLong("invite_user_id"), list.args.getString("invite_user_nickname")))
    }

    @Test
    fun aReactionToTheAvatarTheProfileWasOpenedWithReachesTheUserAsItsRate() {
        val annId = program.signUpAndKeepSession(380507770330)
        val server = serverStandIn.server
        val bobId = runBlocking { server.signIn(serverStandIn.socket(), 380507770331) }
        val photo = server.templateThumbnail("plain")
        synchronized(server.store) { server.store.users.getValue(bobId).apply { firstName = "Bob"; nickname = "bobby"; photoUrl = photo } }
        program.restartSignedIn(annId)
        val screens = ScreenDriver(program, serverStandIn)
        // the profile with the avatar to rate, as a notification of Bob's new avatar opens it
        screens.open(Destination.ProfileAlien(bobId, photo))
        val profile = screens.awaitTop<ProfileAlienController>().view!!
        screens.await { profile.findViewById<TextView>(R.id.profile_alien_name).text.takeIf { it == "Bob" } }
        profile.findViewById<View>(R.id.profile_alien_avatar_update_reaction_heart).performClick()
        val rate = screens.await { synchronized(server.store) { server.store.dialogs.values.flatMap { it.messages }.firstOrNull { it.message.from == annId }?.message } }
        assertEquals(listOf(MessageAttachment.Type.AVATAR_RATE to photo), rate.attachments.map { it.type to (it.body as? MessageAttachment.Body.Avatar_rate)?.avatar_rate?.photoUri })
    }

    @Test
    fun aSystemAccountsProfileShowsItsBadgeAndOffersNoWorld() {
        val annId = program.signUpAndKeepSession(380507770381)
        val server = serverStandIn.server
        val sysId = runBlocking { server.signIn(serverStandIn.socket(), 380507770382) }
        synchronized(server.store) { server.store.users.getValue(sysId).apply { firstName = "Midetra"; nickname = "midetra"; photoUrl = server.templateThumbnail("plain"); system = true } }
        program.restartSignedIn(annId)
        val screens = ScreenDriver(program, serverStandIn)
        screens.open(Destination.ProfileAlien(sysId))
        val profile = screens.awaitTop<ProfileAlienController>().view!!
        screens.await { profile.findViewById<TextView>(R.id.profile_alien_name).text.takeIf { it == "Midetra" } }
        // an official account: its badge shows, and no world invitation is offered to it
        screens.await { profile.findViewById<View>(R.id.profile_alien_verified).takeIf { it.isShown } }
        assertFalse(profile.findViewById<View>(R.id.profile_alien_world).isShown)
    }

    @Test
    fun aContactsNameEditedOnTheirProfileReachesTheServerAndShowsThere() {
        // Ann signs up from the start, as the program stores its owner; Bob has a photo, as in the first test
        val screens = ScreenDriver(program, serverStandIn)
        val annId = screens.signUp("507770482")
        val server = serverStandIn.server
        val bobId = runBlocking { server.signIn(serverStandIn.socket(), 380507770483) }
        synchronized(server.store) { server.store.users.getValue(bobId).apply { firstName = "Bob"; photoUrl = server.templateThumbnail("plain") } }
        // Ann's other device keeps Bob as "Bobby" among her contacts
        val other = serverStandIn.socket()
        runBlocking { server.signIn(other, 380507770482); ContactModule(other).addContacts(listOf(AddContactRequest(msisdn = 380507770483, firstName = "Bobby"))) }
        // the contact reaches this device (the server names Bob "Bobby" to Ann before that, without the contact the menu needs)
        screens.await { runBlocking { GlobalContext.get().get<UserApi>().fetchProfileDetails(bobId) }.getOrNull()?.contactId?.takeIf { it.isNotBlank() } }
        screens.open(Destination.ProfileAlien(bobId))
        val profile = screens.awaitTop<ProfileAlienController>().view!!
        val name = { profile.findViewById<TextView>(R.id.profile_alien_name).text.toString() }
        screens.await { name().takeIf { it == "Bobby" } }
        screens.await { profile.findViewById<View>(R.id.profile_alien_menu).takeIf { it.hasOnClickListeners() } }.performClick()
        screens.await { screens.showing(screens.activity.getString(R.string.edit_name), ConductorActivity.getPopupContainerFor(screens.activity)) }.performClick()
        screens.awaitTop<EditNameController>().type(R.id.edit_first_name_field, "Robert")
        screens.await { screens.top().view!!.findViewById<View>(R.id.edit_settings_save).takeIf { it.isEnabled } }.performClick()
        // the server keeps the new name among Ann's contacts, and back on the profile it shows
        screens.await { synchronized(server.store) { server.store.users.getValue(annId).contacts.values.singleOrNull { it.firstName == "Robert" } } }
        val shown = screens.awaitTop<ProfileAlienController>().view!!
        screens.await { shown.findViewById<TextView>(R.id.profile_alien_name).text.toString().takeIf { it == "Robert" } }
    }

    @Test
    fun aDeletedAccountsProfileSaysSoAndOffersNoChat() {
        val ann = serverStandIn.socket()
        val annId = program.signUpAndKeepSession(380507770660, ann)
        val server = serverStandIn.server
        val erin = serverStandIn.socket()
        val erinId = runBlocking { server.signIn(erin, 380507770661) }
        synchronized(server.store) { server.store.users.getValue(erinId).apply { firstName = "Erin"; nickname = "erin"; photoUrl = server.templateThumbnail("plain") } }
        // Erin: Ann's contact, with a dialog with her
        runBlocking {
            ContactModule(ann).addContacts(listOf(AddContactRequest(msisdn = 380507770661, firstName = "Erin")))
            DialogModule(erin).createDialog(Dialog2.DialogType.SINGLE, listOf(annId))
        }
        program.restartSignedIn(annId)
        val screens = ScreenDriver(program, serverStandIn)
        // Erin's dialog reaches the messenger tab; she deletes her account, and her row says so
        screens.activity.findViewById<View>(R.id.home_navigation_messenger).performClick()
        screens.await { screens.showing("Erin") }
        runBlocking { AuthModule(erin).deleteAccount() }
        screens.await { screens.showing(screens.activity.getString(R.string.deleted)) }
        // her profile says the account is deleted, and offers no chat
        screens.open(Destination.ProfileAlien(erinId))
        val profile = screens.awaitTop<ProfileAlienController>().view!!
        screens.await { profile.findViewById<TextView>(R.id.profile_alien_name).text.toString().takeIf { it.isNotEmpty() } }
        assertEquals(screens.activity.getString(R.string.deleted_account), profile.findViewById<TextView>(R.id.profile_alien_name).text.toString())
        assertFalse(profile.findViewById<View>(R.id.profile_alien_chat).isShown)
    }

    @Test
    fun myOwnProfileOpenedFromMyWorldsCardOffersNoChatWorldOrBlock() {
        val screens = ScreenDriver(program, serverStandIn)
        // Ann signs up from the start (the program stores her as its owner) and names herself, as the name step does
        val annId = screens.signUp("507771170")
        assertTrue(runBlocking { GlobalContext.get().get<OrderRepository>().buildOrder { it.draftName = "Ann"; it.draftNickname = "annie" } }.isSuccess)
        val server = serverStandIn.server
        val reef = synchronized(server.store) {
            WorldState(server.store.newId(), annId, server.store.now(), "plain").apply { name = "Reef"; members += annId; thumbnailUri = server.templateThumbnail("plain"); server.store.worlds[id] = this }
        }
        // Ann's own world's card names her as its owner, and her row opens her profile as another user's
        screens.open(Destination.WorldDestination.WorldCard(reef.id))
        val card = screens.awaitTop<OwnerDialogController>().view!!
        screens.await { card.findViewById<View>(R.id.world_card_header_owner)?.takeIf { it.isShown && it.hasOnClickListeners() } }.performClick()
        val controller = screens.awaitTop<ProfileAlienController>()
        assertEquals(annId, controller.args.getLong("USER_ID"))
        val profile = controller.view!!
        screens.await { profile.findViewById<TextView>(R.id.profile_alien_name).text.takeIf { it == "Ann" } }
        // no chat with herself, no world invitation to herself, no menu to block herself
        assertEquals(listOf(false, false, false), listOf(R.id.profile_alien_chat, R.id.profile_alien_world, R.id.profile_alien_menu).map { profile.findViewById<View>(it).isShown })
    }
}
