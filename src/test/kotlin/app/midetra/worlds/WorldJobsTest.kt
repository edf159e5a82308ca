package app.midetra.worlds

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.midetra.ConductorActivity
import app.midetra.onboarding.JobTestBase
import app.midetra.R
import app.midetra.data.ContactsApi
import app.midetra.navigation.Destination
import app.midetra.navigation.DestinationsKt
import app.midetra.chat.ChatController
import app.midetra.onboarding.ScreenDriver
import app.midetra.onboarding.tap
import app.midetra.onboarding.text
import app.midetra.protocol.signIn
import app.midetra.invitation.WorldInvitationController
import app.midetra.world.state.OwnerDialogController
import app.midetra.world.state.WorldCardViewModel
import app.midetra.world.state.WorldState as WorldCardState
import app.midetra.worlds.create.CreateWorldController
import app.midetra.worlds.edit.EditWorldController
import app.midetra.worlds.invitation.WorldsInvitationListController
import app.world.World
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.server.WorldState

/** World jobs from the program's start, logged in, against the server stand-in. */
class WorldJobsTest : JobTestBase({ goOnline() }) {
    private val start = program

    private val store get() = serverStandIn.server.store

    /** Starts the program logged in and pushes [destination]'s screen as ConductorActivity pushes a GoToNextScreen's. */
    private fun open(destination: Destination): Router {
        val activity = Robolectric.buildActivity(ConductorActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val router = with(start) { activity.router() }
        router.pushController(RouterTransaction.with(DestinationsKt.toController(destination)))
        shadowOf(Looper.getMainLooper()).idle()
        return router
    }

    /** A tap, then the 300 ms that the switches' toggle and the buttons' debounce take. */
    private fun View.tap() {
        performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
    }

    /** Signs a user up and starts the program again with the session kept: a logged-in start. */
    private fun signedIn(msisdn: Long): Long = start.signUpAndKeepSession(msisdn).also { start.restartSignedIn(it) }

    private fun world(owner: Long, name: String) = synchronized(store) {
        WorldState(store.newId(), owner, store.now(), "plain").apply {
            this.name = name
            members += owner
            thumbnailUri = serverStandIn.server.templateThumbnail("plain")
            store.worlds[id] = this
        }
    }

    @Test
    fun aWorldMadeInTheFormIsCreatedOnTheServer() {
        val me = signedIn(380507770031)
        // the catalog's templates, stored by the work the sign-in enqueues; the form reads them once, as it opens
        val templates = GlobalContext.get().get<ContactsApi>()
        assertTrue(start.idleUntil { runBlocking { templates.fetchContacts() }.isNotEmpty() })
        val router = open(Destination.WorldDestination.WorldCreate)
        val form = router.backstack.last().controller as CreateWorldController
        val list = form.view!!.findViewById<RecyclerView>(R.id.create_world_list)
        // the header, then the catalog's one template from the stand-in's content list
        assertTrue(start.idleUntil { list.childCount == 2 })
        list.getChildAt(0).findViewById<EditText>(R.id.world_info_title_edit).setText("Lagoon")
        list.getChildAt(0).findViewById<View>(R.id.world_info_switch_view).tap() // public by default: now private
        list.getChildAt(1).findViewById<View>(R.id.item_world_template_image).performClick()
        form.view!!.findViewById<View>(R.id.change_world_button).tap()

        assertTrue(start.idleUntil { router.backstack.last().controller is WorldInvitationController })
        val world = synchronized(store) { store.worlds.values.single() }
        assertEquals(listOf("Lagoon", "plain", World.PrivacyType.PRIVATE, me), listOf(world.name, world.templateId, world.privacy, world.owner))
        // the new world's invitation: its done button goes into the world, whose address ConductorActivity hands to the world screen
        router.backstack.last().controller.view!!.findViewById<View>(R.id.world_invitation_ok).tap()
        assertTrue(start.idleUntil { shadowOf(router.activity).peekNextStartedActivityForResult() != null })
        assertEquals("Lagoon", shadowOf(router.activity).nextStartedActivityForResult.intent.getStringExtra("app.zaltavan.KEY_WORLD_TITLE"))
    }

    @Test
    fun aWorldEditedFromItsCardIsSavedOnTheServer() {
        val me = signedIn(380507770032)
        val world = world(me, "Reef").apply { privacy = World.PrivacyType.PUBLIC }
        val router = open(Destination.WorldDestination.WorldCard(world.id))
        val card = router.backstack.last().controller as OwnerDialogController
        // the card's menu item "edit", once the world has loaded, forwards to its view model
        val cardModel = OwnerDialogController::class.java.getDeclaredMethod("getViewModel").apply { isAccessible = true }.invoke(card) as WorldCardViewModel
        assertTrue(start.idleUntil { (cardModel.viewState.value as? WorldCardState.Content)?.worldInfo != null })
        cardModel.onEditWorldClick()
        assertTrue(start.idleUntil { router.backstack.last().controller is EditWorldController })
        val form = router.backstack.last().controller.view!!
        val title = form.findViewById<EditText>(R.id.world_info_title_edit)
        assertTrue(start.idleUntil { title.text.toString() == "Reef" })
        // each change of the form shows its state again, switches included (a switch takes no tap while it moves)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        title.setText("Atoll")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        form.findViewById<View>(R.id.world_info_switch_view).tap()
        form.findViewById<View>(R.id.change_world_button).tap()

        assertTrue(start.idleUntil { router.backstack.last().controller is OwnerDialogController })
        assertEquals(listOf("Atoll", World.PrivacyType.PRIVATE), synchronized(store) { listOf(world.name, world.privacy) })
    }

    @Test
    fun aUserWithoutAWorldToInviteToIsOfferedToCreateOneAndIsInvitedToIt() {
        signedIn(380507770035)
        val friend = runBlocking { serverStandIn.server.signIn(serverStandIn.socket(), 380507770036) }
        // the catalog's templates, which the form reads once, as it opens
        assertTrue(start.idleUntil { runBlocking { GlobalContext.get().get<ContactsApi>().fetchContacts() }.isNotEmpty() })
        val router = open(Destination.WorldDestination.WorldInvitationList(null, friend, "friend"))
        val screen = router.backstack.last().controller.view!!
        // no world to pick: the list's empty state
        assertTrue(start.idleUntil { screen.findViewById<View>(R.id.worlds_invitation_list_empty_group).visibility == View.VISIBLE })
        assertEquals(screen.resources.getString(R.string.island_notcreated_message), screen.findViewById<TextView>(R.id.worlds_invitation_list_empty_description).text.toString())
        screen.findViewById<View>(R.id.worlds_invitation_list_empty_button).tap()
        assertTrue(start.idleUntil { router.backstack.last().controller is CreateWorldController })
        // the world made there is made with the friend in it, and the form and the list leave
        val form = router.backstack.last().controller.view!!
        val list = form.findViewById<RecyclerView>(R.id.create_world_list)
        assertTrue(start.idleUntil { list.childCount == 2 })
        list.getChildAt(0).findViewById<EditText>(R.id.world_info_title_edit).setText("Lagoon")
        list.getChildAt(1).findViewById<View>(R.id.item_world_template_image).tap()
        form.findViewById<View>(R.id.change_world_button).tap()
        assertTrue(start.idleUntil { synchronized(store) { store.worlds.values.singleOrNull()?.let { it.name == "Lagoon" && friend in it.members } == true } })
        assertTrue(start.idleUntil { router.backstack.none { it.controller is CreateWorldController || it.controller is WorldsInvitationListController } })
    }

    @Test
    fun aUserIsInvitedToAWorldChosenFromTheList() {
        val me = signedIn(380507770033)
        val friend = runBlocking { serverStandIn.server.signIn(serverStandIn.socket(), 380507770034) }
        val world = world(me, "Reef")
        val router = open(Destination.WorldDestination.WorldInvitationList(null, friend, "friend"))
        val screen = router.backstack.last().controller as WorldsInvitationListController
        val list = screen.view!!.findViewById<RecyclerView>(R.id.worlds_invitation_list)
        // my worlds, listed from the stand-in
        assertTrue(start.idleUntil { list.findViewHolderForAdapterPosition(0) != null })
        val item = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Reef", item.findViewById<TextView>(R.id.item_world_title).text.toString())
        item.performClick()

        assertTrue(start.idleUntil { friend in synchronized(store) { world.members.toList() } })
        assertTrue(start.idleUntil { router.backstack.none { it.controller is WorldsInvitationListController } })
    }

    @Test
    fun theChatsInviteToAPublicIslandListsMyPublicWorldsOnly() {
        val me = signedIn(380507770037)
        val friend = runBlocking { serverStandIn.server.signIn(serverStandIn.socket(), 380507770038) }
        world(me, "Reef").privacy = World.PrivacyType.PUBLIC
        world(me, "Cove") // private
        val screens = ScreenDriver(start, serverStandIn)
        screens.open(Destination.Chat(friend))
        val chat = screens.awaitTop<ChatController>()
        // the companion has loaded (the menu's invitations go to them), then the menu's public item
        screens.await { chat.text(R.id.chat_name).takeIf { it.isNotEmpty() } }
        chat.tap(R.id.chat_menu)
        screens.await { screens.showing(screens.activity.getString(R.string.invite_public), ConductorActivity.getPopupContainerFor(screens.activity)) }.performClick()
        val screen = screens.awaitTop<WorldsInvitationListController>()
        assertEquals(screens.activity.getString(R.string.choose_public_island), screen.text(R.id.worlds_invitation_list_title))
        val list = screen.view!!.findViewById<RecyclerView>(R.id.worlds_invitation_list)
        screens.await { list.findViewHolderForAdapterPosition(0) }
        assertEquals(listOf("Reef"), (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.item_world_title)?.text?.toString() })
    }
}
