package app.midetra.advert

import android.content.Intent
import app.midetra.onboarding.JobTestBase
import app.midetra.home2.HomeController
import app.midetra.onboarding.ScreenDriver
import app.promo.PromoAd
import app.proto.wrapper.StringValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The adverts on the home's Discover tab, from a logged-in start against the server stand-in: only running ones, which open their page. */
@Config(qualifiers = "h2000dp")
class AdvertsTest : JobTestBase() {
    @Test
    fun discoverShowsTheRunningAdvertOnlyWhoseTapOpensItsPage() {
        val now = (System.currentTimeMillis() / 1000).toInt()
        val store = serverStandIn.server.store
        synchronized(store) {
            store.promoAds += PromoAd(id = "spring", title = "Spring worlds", begin_date = now - 60, end_date = now + 3600, see_more_uri = StringValue("https://example.com/spring"))
            store.promoAds += PromoAd(id = "winter", title = "Winter worlds", begin_date = now - 7200, end_date = now - 3600)
        }
        val annId = program.signUpAndKeepSession(380507770051)
        // the process starts again with the saved session
        program.restartSignedIn(annId)
        with(ScreenDriver(program, serverStandIn)) {
            awaitTop<HomeController>()
            await { Unit.takeIf { shown("Spring worlds") } }
            assertFalse(shown("Winter worlds"))
            // its tap opens its page
            showing("Spring worlds")!!.performClick()
            assertEquals("https://example.com/spring", await { shadowOf(activity).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW } }.dataString)
        }
    }
}
