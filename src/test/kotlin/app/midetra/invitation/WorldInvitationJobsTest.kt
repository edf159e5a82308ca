package app.midetra.invitation

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.contacts.AddContactRequest
import app.dialog.proto.Dialog2
import app.midetra.R
import app.midetra.onboarding.JobTestBase
import app.midetra.navigation.Destination
import app.midetra.onboarding.ScreenDriver
import app.midetra.protocol.modules.AuthModule
import app.midetra.protocol.modules.ContactModule
import app.midetra.protocol.modules.DialogModule
import app.midetra.protocol.modules.ProfileModule
import app.midetra.protocol.signIn
import app.profile.Profile
import app.proto.wrapper.StringValue
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import stubs.server.WorldState

/** Inviting people to a world from the program's start, logged in, against the server stand-in: friends (registered users Ann has a dialog with, not one whose account is gone) and people nearby are listed, and invited. */
class WorldInvitationJobsTest : JobTestBase() {
    @Test
    fun friendsAndAUserNearbyAreListedAndAnInvitationReachesTheServer() {
        val server = serverStandIn.server
        val ann = serverStandIn.socket()
        val annId = program.signUpAndKeepSession(380507770071, ann)
        val carolId = runBlocking { server.signIn(serverStandIn.socket(), 380507770073) }
        // Dave and Erin: Ann's contacts, each with a dialog with her
        val (_, erin) = listOf("Dave" to 380507770074, "Erin" to 380507770075).map { (name, msisdn) ->
            serverStandIn.socket().also { friend -> runBlocking {
                server.signIn(friend, msisdn)
                ProfileModule(friend).updateProfile(Profile(firstName = StringValue(name)))
                ContactModule(ann).addContacts(listOf(AddContactRequest(msisdn = msisdn, firstName = name)))
                DialogModule(friend).createDialog(Dialog2.DialogType.SINGLE, listOf(annId))
            } }
        }
        val world = synchronized(server.store) {
            server.store.users.getValue(carolId).firstName = "Carol"
            WorldState(server.store.newId(), annId, server.store.now(), "plain").apply {
                name = "Reef"
                members += annId
                server.store.worlds[id] = this
            }
        }
        // the process ends and starts again with the saved session: a logged-in start
        program.restartSignedIn(annId)
        val screens = ScreenDriver(program, serverStandIn)
        // the dialogs reach the messenger tab; Erin deletes her account, and her row says so
        screens.activity.findViewById<View>(R.id.home_navigation_messenger).performClick()
        screens.await { screens.showing("Dave")?.let { screens.showing("Erin") } }
        runBlocking { AuthModule(erin).deleteAccount() }
        screens.await { screens.showing(screens.activity.getString(R.string.deleted)) }
        screens.open(Destination.WorldDestination.WorldInvitation(world.id, "plain"))
        val list = screens.awaitTop<WorldInvitationController>().view!!.findViewById<RecyclerView>(R.id.world_invitation_list)
        // the friends section: Dave, a registered user; not Erin, whose account is gone
        screens.await { screens.showing(screens.activity.getString(R.string.friends), list)?.takeIf { screens.showing("Dave", list) != null } }
        assertNull(screens.showing("Erin", list) ?: screens.showing(screens.activity.getString(R.string.deleted), list))
        // the people section: users nearby, from the stand-in
        val invite = { screens.showing("Carol", list)?.findViewById<TextView>(R.id.item_invitation_invite) }
        screens.await { invite() }
        invite()!!.performClick()
        screens.await { synchronized(server.store) { world.members.toList() }.takeIf { carolId in it } }
        screens.await { invite()?.takeIf { it.text == screens.activity.getString(R.string.invited) && !it.isEnabled } }
    }

    @Test
    fun aSearchByNameListsThatPersonOnly() {
        val server = serverStandIn.server
        val annId = program.signUpAndKeepSession(380507770076)
        val (carolId, _) = listOf("Carol" to 380507770078, "Dave" to 380507770079).map { (name, msisdn) ->
            runBlocking { server.signIn(serverStandIn.socket(), msisdn) }.also { synchronized(server.store) { server.store.users.getValue(it).apply { firstName = name; nickname = name.lowercase() } } }
        }
        val world = synchronized(server.store) {
            WorldState(server.store.newId(), annId, server.store.now(), "plain").apply { name = "Reef"; members += annId; server.store.worlds[id] = this }
        }
        program.restartSignedIn(annId)
        val screens = ScreenDriver(program, serverStandIn)
        screens.open(Destination.WorldDestination.WorldInvitation(world.id, "plain"))
        val invitation = screens.awaitTop<WorldInvitationController>().view!!
        val list = invitation.findViewById<RecyclerView>(R.id.world_invitation_list)
        // both are nearby; the search for Carol's nickname lists her alone, and her invitation reaches the server
        screens.await { screens.showing("Dave", list) }
        invitation.findViewById<EditText>(R.id.world_invitation_search).apply { requestFocus(); setText("carol") }
        screens.await { screens.showing("Carol", list)?.takeIf { screens.showing("Dave", list) == null } }.findViewById<View>(R.id.item_invitation_invite).performClick()
        screens.await { synchronized(server.store) { world.members.toList() }.takeIf { carolId in it } }
    }

    @Test
    fun anInvitationTheServerRefusesShowsAnErrorNotALostConnection() {
        val server = serverStandIn.server
        val annId = program.signUpAndKeepSession(380507770343)
        runBlocking { server.signIn(serverStandIn.socket(), 380507770344) }.also { synchronized(server.store) { server.store.users.getValue(it).firstName = "Carol" } }
        val world = synchronized(server.store) {
            WorldState(server.store.newId(), annId, server.store.now(), "plain").apply { name = "Reef"; members += annId; server.store.worlds[id] = this }
        }
        program.restartSignedIn(annId)
        val screens = ScreenDriver(program, serverStandIn)
        screens.open(Destination.WorldDestination.WorldInvitation(world.id, "plain"))
        val list = screens.awaitTop<WorldInvitationController>().view!!.findViewById<RecyclerView>(R.id.world_invitation_list)
        // Ann has left the world meanwhile, so the server refuses her invitation of Carol: the program says so, not that the connection is lost
        synchronized(server.store) { world.members -= annId }
        screens.await { screens.showing("Carol", list)?.findViewById<TextView>(R.id.item_invitation_invite) }.performClick()
        screens.await { ShadowToast.getTextOfLatestToast() }
        assertEquals(screens.activity.getString(R.string.error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun afterADroppedConnectionThePeopleListReloads() {
        val server = serverStandIn.server
        val annId = program.signUpAndKeepSession(380507770340)
        fun nearby(name: String, msisdn: Long) =
            runBlocking { server.signIn(serverStandIn.socket(), msisdn) }.also { synchronized(server.store) { server.store.users.getValue(it).firstName = name } }
        nearby("Dave", 380507770341)
        val world = synchronized(server.store) {
            WorldState(server.store.newId(), annId, server.store.now(), "plain").apply { name = "Reef"; members += annId; server.store.worlds[id] = this }
        }
        program.restartSignedIn(annId)
        val screens = ScreenDriver(program, serverStandIn)
        screens.open(Destination.WorldDestination.WorldInvitation(world.id, "plain"))
        val list = screens.awaitTop<WorldInvitationController>().view!!.findViewById<RecyclerView>(R.id.world_invitation_list)
        screens.await { screens.showing("Dave", list) }
        // Carol signs up meanwhile; the server drops Ann's connections, and the program signs in again: the list reloads
        nearby("Carol", 380507770342)
        synchronized(server.store) { server.store.users.getValue(annId).sessions.values.mapNotNull { it.connection } }.forEach { it.close() }
        screens.await { screens.showing("Carol", list) }
    }
}
