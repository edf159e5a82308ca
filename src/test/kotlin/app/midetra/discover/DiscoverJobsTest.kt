/*
 * Drives the program from its start through JobTestBase and ScreenDriver. One user signs up; a
 * second is signed in on the server, named, and given a public world built from the "plain"
 * template. After a restart with the saved session, the test waits for Home and clicks the world's
 * name, expecting OwnerDialogController with its id as "world_id". It then goes back, clicks the
 * creator's name and expects ProfileAlienController with the second user's id as "USER_ID".
 */
package app.midetra.discover

import app.midetra.onboarding.JobTestBase
import app.midetra.onboarding.ScreenDriver
import app.midetra.profile.alien.ProfileAlienController
import app.midetra.protocol.signIn
import app.midetra.world.state.OwnerDialogController
import app.world.World
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config
import stubs.server.WorldState

/** The discover feed, Home's first tab, from the program's start, logged in, against the server stand-in. */
@Config(qualifiers = "h2000dp") // the whole feed on screen
class DiscoverJobsTest : JobTestBase() {
    @Test
    fun anotherUsersPublicWorldAndItsCreatorShowAndOpenTheirScreens() {
        val annId = program.signUpAndKeepSession(380507770081)
        val server = serverStandIn.server
        val bobId = runBlocking { server.signIn(serverStandIn.socket(), 380507770082) }
        // The store is changed while holding its monitor, and the block's value, the new world, is
        // kept for the later assertion.
        val world = synchronized(server.store) {
            server.store.users.getValue(bobId).apply { firstName = "Bob"; nickname = "bobby" }
            // The id and creation time come from the store itself.
            WorldState(server.store.newId(), bobId, server.store.now(), "plain").apply {
                name = "Bob's reef"
                privacy = World.PrivacyType.PUBLIC
                buildingAllowed = true
                visits = 3
                members += bobId
                thumbnailUri = server.templateThumbnail("plain")
                // Registering the world under its id is what puts it in the server's data the feed
                // is built from.
                server.store.worlds[id] = this
            }
        }
        // the process ends and starts again with the saved session: a logged-in start
        program.restartSignedIn(annId)
        val screens = ScreenDriver(program, serverStandIn)
        screens.awaitTop<app.midetra.home2.HomeController>()

        screens.await { screens.showing("Bob's reef") }.performClick()
        assertEquals(world.id, screens.awaitTop<OwnerDialogController>().args.getString("world_id"))
        // Back leaves the dialog before the creator's name is clicked.
        screens.activity.onBackPressed()
        screens.await { screens.showing("Bob") }.performClick()
        assertEquals(bobId, screens.awaitTop<ProfileAlienController>().args.getLong("USER_ID"))
    }
}
