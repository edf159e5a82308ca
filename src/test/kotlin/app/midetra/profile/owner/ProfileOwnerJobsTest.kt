package app.midetra.profile.owner

import android.view.View
import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2
import app.midetra.R
import app.midetra.onboarding.JobTestBase
import app.midetra.navigation.Destination
import app.midetra.onboarding.ScreenDriver
import app.midetra.world.state.OwnerDialogController
import org.junit.Assert.assertEquals
import org.junit.Test
import stubs.server.WorldState

/** The own profile from the program's start, logged in, against the server stand-in. */
class ProfileOwnerJobsTest : JobTestBase() {
    @Test
    fun theOwnWorldsAreListedAndOpenTheirCard() {
        val annId = program.signUpAndKeepSession(380507770041)
        val server = serverStandIn.server
        val world = synchronized(server.store) {
            WorldState(server.store.newId(), annId, server.store.now(), "plain").apply {
                name = "Reef"
                members += annId
                thumbnailUri = server.templateThumbnail("plain")
                server.store.worlds[id] = this
            }
        }
        // the process ends and starts again with the saved session: a logged-in start
        program.restartSignedIn(annId)
        val screens = ScreenDriver(program, serverStandIn)
        screens.open(Destination.Profile)
        val profile = screens.awaitTop<ProfileOwnerController>().view!!
        screens.await { screens.showing("Reef", profile) }
        // no world entered yet: the recent worlds' tab shows its empty state
        val tabs = profile.findViewById<ViewPager2>(R.id.profile_owner_worlds_lists_pager).apply { currentItem = 1 }
        screens.await { profile.findViewById<View>(R.id.owner_recent_worlds_list_empty_group)?.takeIf { it.isVisible } }
        tabs.currentItem = 0
        screens.await { screens.showing("Reef", profile) }.performClick()
        assertEquals(world.id, screens.awaitTop<OwnerDialogController>().args.getString("world_id"))
    }
}
