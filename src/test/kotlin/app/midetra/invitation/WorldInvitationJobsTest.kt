package app.midetra.invitation

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.midetra.R
import app.midetra.StartTest
import app.midetra.navigation.Destination
import app.midetra.onboarding.ScreenDriver
import app.midetra.protocol.signIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.WorldState

/** Inviting people to a world from the program's start, logged in, against the server stand-in: people nearby are listed and invited. */
@RunWith(RobolectricTestRunner::class)
class WorldInvitationJobsTest {
    private val program = StartTest()

    @get:Rule
    val serverStandIn = program.serverStandIn

    @Before
    fun start() = program.startProgram()

    @After
    fun stop() = program.stopProgram()

    @Test
    fun aUserNearbyIsListedAndTheirInvitationReachesTheServer() {
        val server = serverStandIn.server
        val annId = program.signUpAndKeepSession(380507770071)
        val carolId = runBlocking { server.signIn(serverStandIn.socket(), 380507770073) }
        val world = synchronized(server.store) {
            server.store.users.getValue(carolId).firstName = "Carol"
            WorldState(server.store.newId(), annId, server.store.now(), "plain").apply {
                name = "Reef"
                members += annId
                server.store.worlds[id] = this
            }
        }
        // the process ends and starts again with the saved session: a logged-in start
        program.stopProgram()
        program.startProgram()
        val screens = ScreenDriver(program, serverStandIn)
        screens.open(Destination.WorldDestination.WorldInvitation(world.id, "plain"))
        val list = screens.awaitTop<WorldInvitationController>().view!!.findViewById<RecyclerView>(R.id.world_invitation_list)
        // the people section: users nearby, from the stand-in
        val invite = { screens.showing("Carol", list)?.findViewById<TextView>(R.id.item_invitation_invite) }
        screens.await { invite() }
        invite()!!.performClick()
        screens.await { synchronized(server.store) { world.members.toList() }.takeIf { carolId in it } }
        screens.await { invite()?.takeIf { it.text == screens.activity.getString(R.string.invited) && !it.isEnabled } }
    }
}
