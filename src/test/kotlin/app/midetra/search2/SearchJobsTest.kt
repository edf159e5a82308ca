/*
 * Runs search end to end from a signed-in start. The shared setup signs up Ann, signs Bob in on
 * the test server and gives him a public world, restarts the program signed in as Ann, opens
 * search from its hint and types a query. One test follows the world row to the owner dialog, then
 * the person row on the pager's second page to Bob's profile. The other checks both empty states,
 * then that the first cancel clears the query and its results and the second closes search back to
 * home. search sets screens and bobId, so it must run before either is read.
 */
package app.midetra.search2

import android.view.View
import android.widget.EditText
import androidx.viewpager2.widget.ViewPager2
import app.midetra.R
import app.midetra.onboarding.JobTestBase
import app.midetra.home2.HomeController
import app.midetra.onboarding.ScreenDriver
import app.midetra.profile.alien.ProfileAlienController
import app.midetra.protocol.signIn
import app.midetra.world.state.OwnerDialogController
import app.world.World
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import stubs.server.WorldState

/** Searching people and worlds from the program's start, logged in, against the server stand-in. */
class SearchJobsTest : JobTestBase() {
    private lateinit var screens: ScreenDriver
    /**
     * Stays zero until search signs Bob in; the first test compares the profile's USER_ID argument
     * against it.
     */
    private var bobId = 0L

    /** Bob and his public world on the stand-in, a logged-in start, and [query] typed in the search that discover's field opens. */
    private fun search(query: String): View {
        // Ann's account is made and its session kept first, so restartSignedIn later has a session
        // to start from.
        val annId = program.signUpAndKeepSession(380507770061)
        val server = serverStandIn.server
        bobId = runBlocking { server.signIn(serverStandIn.socket(), 380507770062) }
        // The store is shared with the server's own handling, so it is changed only under its
        // lock. The world is stored under the id newId gives it, with Bob as its only member, so
        // the first test can read it back with single.
        synchronized(server.store) {
            server.store.users.getValue(bobId).apply { firstName = "Bob"; nickname = "bobby" }
            WorldState(server.store.newId(), bobId, server.store.now(), "plain").apply {
                name = "Bob's reef"
                privacy = World.PrivacyType.PUBLIC
                members += bobId
                thumbnailUri = server.templateThumbnail("plain")
                server.store.worlds[id] = this
            }
        }
        // the process ends and starts again with the saved session: a logged-in start
        program.restartSignedIn(annId)
        screens = ScreenDriver(program, serverStandIn)
        // Waits until a view showing the search hint appears, then taps it to open the search
        // screen.
        screens.await { screens.showing(screens.activity.getString(R.string.search_hint)) }.performClick()
        // Setting the field's text starts the query; the returned view is the search screen, and
        // the tests look for rows inside it.
        return screens.awaitTop<SearchController>().view!!.apply { findViewById<EditText>(R.id.search_field).setText(query) }
    }

    @Test
    fun aQueryFindsAWorldAndAUserWhoseRowsOpenTheirScreens() {
        val search = search("bob")
        screens.await { screens.showing("Bob's reef", search) }.performClick()
        // single holds because search stored exactly one world.
        val world = synchronized(serverStandIn.server.store) { serverStandIn.server.store.worlds.values.single() }
        assertEquals(world.id, screens.awaitTop<OwnerDialogController>().args.getString("world_id"))
        screens.activity.onBackPressed()
        screens.awaitTop<SearchController>()
        // Page 1 of the pager is the people list; page 0, the worlds list, is the one shown first.
        search.findViewById<ViewPager2>(R.id.search_lists_pager).currentItem = 1
        screens.await { screens.showing("Bob", search) }.performClick()
        assertEquals(bobId, screens.awaitTop<ProfileAlienController>().args.getLong("USER_ID"))
    }

    @Test
    fun cancelFirstClearsTheQueryAndItsResultsThenClosesTheSearch() {
        val search = search("nobody")
        // nothing found: the lists' empty states, worlds then people
        screens.await { search.findViewById<View>(R.id.search_worlds_list_empty_description).takeIf { it.isShown } }
        val lists = search.findViewById<ViewPager2>(R.id.search_lists_pager).apply { currentItem = 1 }
        screens.await { search.findViewById<View>(R.id.search_people_list_empty_description).takeIf { it.isShown } }
        lists.currentItem = 0
        search.findViewById<EditText>(R.id.search_field).setText("bob")
        screens.await { screens.showing("Bob's reef", search) }
        search.findViewById<View>(R.id.search_cancel).performClick()
        // Polls until showing finds no world row, which means the results were cleared along with
        // the query.
        screens.await { Unit.takeIf { screens.showing("Bob's reef", search) == null } }
        assertEquals("", search.findViewById<EditText>(R.id.search_field).text.toString())
        // With the query already empty, the same cancel button now closes search, and home is on
        // top again.
        search.findViewById<View>(R.id.search_cancel).performClick()
        screens.awaitTop<HomeController>()
    }
}
