package app.midetra.profile.owner

import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.midetra.R
import app.midetra.chatlist.ChatListController
import app.midetra.discover.DiscoverController
import app.midetra.home2.HomeController
import app.midetra.onboarding.JobTestBase
import app.midetra.navigation.Destination
import app.midetra.onboarding.ScreenDriver
import app.midetra.world.state.OwnerDialogController
import app.midetra.worlds.list.item.WorldsAdapter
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
        // the form's push dropped the profile's view, and back makes a new one: the old one, no longer laid out, may never show the recent tab's empty state
        val again = screens.await { (screens.top() as? ProfileOwnerController)?.view }
        // no world entered: the recent tab's button returns to Home, on Discover
        again.findViewById<ViewPager2>(R.id.profile_owner_worlds_lists_pager).currentItem = 1
        screens.await { again.findViewById<View>(R.id.owner_recent_worlds_list_button)?.takeIf { it.isVisible } }.performClick()
        screens.await { tab().takeIf { it is DiscoverController && screens.top() === home } }
    }

    @Test
    fun afterADroppedConnectionTheOwnWorldsReloadFromTheNewest() {
        val annId = program.signUpAndKeepSession(380507770383)
        val server = serverStandIn.server
        fun world(name: String) = synchronized(server.store) {
            WorldState(server.store.newId(), annId, server.store.now(), "plain").apply { this.name = name; members += annId; server.store.worlds[id] = this }
        }
        // two full pages of own worlds (36 each) and one more; W73 is the newest
        (1..73).forEach { world("W%02d".format(it)) }
        program.restartSignedIn(annId)
        val screens = ScreenDriver(program, serverStandIn)
        screens.open(Destination.Profile)
        val profile = screens.awaitTop<ProfileOwnerController>().view!!
        screens.await { screens.showing("W73", profile) }
        // W74 is made meanwhile; the server drops Ann's connections, the program signs in again and the list reloads
        world("W74")
        synchronized(server.store) { server.store.users.getValue(annId).sessions.values.mapNotNull { it.connection } }.forEach { it.close() }
        val list = profile.findViewById<RecyclerView>(R.id.owner_personal_worlds_list)
        val worlds = (list.adapter as ConcatAdapter).adapters.filterIsInstance<WorldsAdapter>().single()
        screens.await { worlds.snapshot().items.firstOrNull()?.content?.title?.takeIf { it == "W74" } }
        // the reloaded list stays at its first page, where Ann was, and does not jump to its oldest worlds
        screens.await { (list.layoutManager as GridLayoutManager).findFirstVisibleItemPosition().takeIf { it in 0 until 36 } }
    }
}
