package app.midetra.advert

import app.midetra.onboarding.JobTestBase
import app.midetra.home2.HomeController
import app.midetra.onboarding.ScreenDriver
import app.promo.PromoAd
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.annotation.Config

/** The adverts on the home's Discover tab, from a logged-in start against the server stand-in: only running ones. */
@Config(qualifiers = "h2000dp")
class AdvertsTest : JobTestBase() {
    @Test
    fun discoverShowsTheRunningAdvertOnly() {
        val now = (System.currentTimeMillis() / 1000).toInt()
        val store = serverStandIn.server.store
        synchronized(store) {
            store.promoAds += PromoAd(id = "spring", title = "Spring worlds", begin_date = now - 60, end_date = now + 3600)
            store.promoAds += PromoAd(id = "winter", title = "Winter worlds", begin_date = now - 7200, end_date = now - 3600)
        }
        val annId = program.signUpAndKeepSession(380507770051)
        // the process starts again with the saved session
        program.restartSignedIn(annId)
        with(ScreenDriver(program, serverStandIn)) {
            awaitTop<HomeController>()
            await { Unit.takeIf { shown("Spring worlds") } }
            assertFalse(shown("Winter worlds"))
        }
    }
}
