/*
 * Checks how Destination.fromUri and Transition.fromUri read deep links. The segment after dest
 * names the route regardless of case, for both https and midetra-scheme links. Query parameters
 * become the destination's bundle, typed as each screen reads them. A transition=... segment picks
 * the screen transition.
 */
package app.midetra.navigation

import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DestinationTest {

    @Test
    fun deepLinkNamesItsRouteAndCarriesItsArguments() {
        // The transition segment after the route does not disturb matching, and USER_ID=42 arrives
        // as a Long.
        val destination = Destination.fromUri(Uri.parse("https://midetra.app/dest/ProfileAlien/transition=fade?USER_ID=42"))
        assertTrue(destination is Destination.ProfileAlien)
        assertEquals(42L, destination!!.bundle!!.getLong("USER_ID"))
        assertSame(Destination.SettingsDestination.SettingsInfo, Destination.fromUri(Uri.parse("midetra://dest/settingsinfo")))
        // An unknown route under dest, or a path without dest, gives null.
        assertNull(Destination.fromUri(Uri.parse("https://midetra.app/dest/nowhere")))
        assertNull(Destination.fromUri(Uri.parse("https://midetra.app/home")))
    }

    @Test
    fun deepLinksFlagAndPositionReachTheScreenAsItReadsThem() {
        val world = Destination.fromUri(Uri.parse("midetra://dest/WorldCreateWithUser?invite_user_id=7&private_by_default=true"))!!.bundle!!
        assertEquals(true, world.getBoolean("private_by_default"))
        assertEquals(7L, world.getLong("invite_user_id"))
        // current_position is read as an Int, while private_by_default above is a Boolean.
        assertEquals(2, Destination.fromUri(Uri.parse("midetra://dest/ChatAttachmentMediaViewer?current_position=2"))!!.bundle!!.getInt("current_position"))
    }

    @Test
    fun transitionComesFromItsSegmentParameter() {
        assertSame(Transition.Fade, Transition.fromUri(Uri.parse("https://midetra.app/dest/Home/transition=FADE")))
        // horizontal takes its direction from the ltr query parameter; without a transition
        // segment the result is None.
        assertEquals(Transition.Horizontal(isLtr = true), Transition.fromUri(Uri.parse("https://midetra.app/dest/Home/transition=horizontal?ltr=true")))
        assertSame(Transition.None, Transition.fromUri(Uri.parse("https://midetra.app/dest/Home")))
    }

}
