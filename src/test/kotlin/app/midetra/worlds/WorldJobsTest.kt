package app.midetra.worlds

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.midetra.ConductorActivity
import app.midetra.StartTest
import app.midetra.R
import app.midetra.navigation.Destination
import app.midetra.navigation.DestinationsKt
import app.midetra.protocol.signIn
import app.midetra.worlds.invitation.WorldsInvitationListController
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.WorldState

/** World jobs from the program's start, logged in, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class WorldJobsTest {
    private val start = StartTest()

    @get:Rule
    val serverStandIn = start.serverStandIn

    @Before
    fun startProgram() = start.startProgram()

    @After
    fun stopProgram() = start.stopProgram()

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

    private fun world(owner: Long, name: String) = synchronized(store) {
        WorldState(store.newId(), owner, store.now(), "plain").apply {
            this.name = name
            members += owner
            thumbnailUri = serverStandIn.server.templateThumbnail("plain")
            store.worlds[id] = this
        }
    }

    @Test
    fun aUserIsInvitedToAWorldChosenFromTheList() {
        val me = start.signUpAndKeepSession(380507770033)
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
}
