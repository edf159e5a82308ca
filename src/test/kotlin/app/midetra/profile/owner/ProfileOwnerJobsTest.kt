package app.midetra.profile.owner

import android.view.View
import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2
import app.midetra.R
import app.midetra.chatlist.ChatListController
import app.midetra.discover.DiscoverController
import app.midetra.home2.HomeController
import app.midetra.onboarding.JobTestBase
import app.midetra.navigation.Destination
import app.midetra.onboarding.ScreenDriver
import app.midetra.world.state.OwnerDialogController
import app.midetra.worlds.create.CreateWorldController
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

    @Test
    fun theEmptyTabsButtonsOpenTheWorldFormAndDiscover() {
        program.signUpAndRestart(380507770045)
        val screens = ScreenDriver(program, serverStandIn)
        val home = screens.awaitTop<HomeController>()
        val tab = { home.childRouters.single().backstack.last().controller }
        screens.activity.findViewById<View>(R.id.home_navigation_messenger).performClick()
        screens.await { tab() as? ChatListController }
        screens.activity.findViewById<View>(R.id.home_toolbar_avatar).performClick()
        val profile = screens.awaitTop<ProfileOwnerController>().view!!
        // no world of my own: the personal tab's button opens the world form
        screens.await { profile.findViewById<View>(R.id.owner_personal_worlds_list_button)?.takeIf { it.isVisible } }.performClick()
        screens.awaitTop<CreateWorldController>()
        screens.activity.onBackPressed()
        screens.awaitTop<ProfileOwnerController>()
        // no world entered: the recent tab's button returns to Home, on Discover
        profile.findViewById<ViewPager2>(R.id.profile_owner_worlds_lists_pager).currentItem = 1
        screens.await { profile.findViewById<View>(R.id.owner_recent_worlds_list_button)?.takeIf { it.isVisible } }.performClick()
        screens.await { tab().takeIf { it is DiscoverController && screens.top() === home } }
    }
}
