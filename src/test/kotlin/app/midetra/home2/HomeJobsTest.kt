/*
 * Runs Home after a signed-up user's process restarts with a kept session, driving taps through
 * ScreenDriver. One test walks the bottom tabs, checking each tab's controller and the collapsing
 * toolbar title, then opens the owner's profile and its settings. The other checks that back from
 * a tab other than Discover first returns to Discover, and that only a second back finishes the
 * activity.
 */
package app.midetra.home2

import android.view.View
import app.midetra.R
import app.midetra.onboarding.JobTestBase
import app.midetra.avatars.AvatarsController
import app.midetra.chatlist.ChatListController
import app.midetra.discover.DiscoverController
import app.midetra.onboarding.ScreenDriver
import app.midetra.profile.owner.ProfileOwnerController
import app.midetra.settings.SettingsController
import com.google.android.material.appbar.CollapsingToolbarLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Home from the program's start, logged in, against the server stand-in. */
class HomeJobsTest : JobTestBase() {
    @Test
    fun tabsSwitchTheScreenAndTheAvatarOpensTheOwnProfile() {
        program.signUpAndKeepSession(380507770021)
        // the process ends and starts again with the saved session: a logged-in start
        program.stopProgram()
        // Restarting makes the program start from the saved session, so the first screen awaited
        // is Home.
        program.startProgram()
        val screens = ScreenDriver(program, serverStandIn)
        val activity = screens.activity
        val home = screens.awaitTop<HomeController>()
        // The current tab is the last controller on Home's single child router. The lambda rereads
        // it on each call, so it follows tab switches.
        val tab = { home.childRouters.single().backstack.last().controller }
        val title = { activity.findViewById<CollapsingToolbarLayout>(R.id.home_collapsing_toolbar).title.toString() }
        // Discover is the tab shown first.
        assertEquals(DiscoverController::class, tab()::class)
        assertEquals(activity.getString(R.string.discover), title())
        for ((item, screen, name) in listOf(
            Triple(R.id.home_navigation_messenger, ChatListController::class, R.string.messenger),
            Triple(R.id.home_navigation_avatars, AvatarsController::class, R.string.avatar),
        )) {
            activity.findViewById<View>(item).performClick()
            // Tab switches are not immediate, so the loop waits for the expected controller before
            // reading the title.
            screens.await { tab().takeIf { it::class == screen } }
            assertEquals(activity.getString(name), title())
        }

        // The toolbar avatar opens the owner's profile.
        activity.findViewById<View>(R.id.home_toolbar_avatar).performClick()
        // and the profile's settings button, the settings
        screens.awaitTop<ProfileOwnerController>().view!!.findViewById<View>(R.id.profile_owner_settings).performClick()
        screens.awaitTop<SettingsController>()
    }

    @Test
    fun backReturnsToDiscoverBeforeLeaving() {
        program.signUpAndKeepSession(380507770023)
        program.stopProgram()
        program.startProgram()
        val screens = ScreenDriver(program, serverStandIn)
        val home = screens.awaitTop<HomeController>()
        val tab = { home.childRouters.single().backstack.last().controller }
        screens.activity.findViewById<View>(R.id.home_navigation_messenger).performClick()
        screens.await { tab() as? ChatListController }
        // From Messenger, back switches to Discover instead of leaving.
        screens.activity.onBackPressed()
        screens.await { tab() as? DiscoverController }
        assertFalse(screens.activity.isFinishing)
        // At Discover, a second back finishes the activity.
        screens.activity.onBackPressed()
        assertTrue(screens.activity.isFinishing)
    }
}
