package app.midetra.rateapp

import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import app.midetra.R
import app.midetra.onboarding.JobTestBase
import app.midetra.data.PlaybackTimer
import app.midetra.onboarding.ScreenDriver
import app.midetra.protocol.modules.WorldModule
import app.world.World
import io.magic.views.MagicRatingBar
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf

/** The rate prompt from the program's start, on the messenger tab, against the server stand-in. */
class RateAppJobsTest : JobTestBase() {
    /** Opens the messenger tab with the prompt due and taps the bar's [star]th star as laid out: five across its width. */
    private fun rateOnTheMessengerTab(star: Int, then: ScreenDriver.(annId: Long) -> Unit) {
        // two sessions counted, as the default config asks, and a world of hers that the start finds featured, its trigger
        val ann = serverStandIn.socket()
        // The helper signs Ann up on this socket so that the world below is created as hers.
        val annId = program.signUpAndKeepSession(380507770181, ann)
        runBlocking { WorldModule(ann).createWorld("Bay", "", World.PrivacyType.PRIVATE, false) }
        repeat(2) { GlobalContext.get().get<PlaybackTimer>().countSession() }
        program.restartSignedIn(annId)
        with(ScreenDriver(program, serverStandIn)) {
            // Waits for the start's info alert before switching tabs.
            await { activity.findViewById<View>(R.id.alert_info_title) }
            activity.findViewById<View>(R.id.home_navigation_messenger).performClick()
            // Waits until the bar is shown and laid out, since the tap position is computed from
            // its width.
            val stars = await { activity.findViewById<MagicRatingBar>(R.id.rate_app_rating_bar)?.takeIf { it.isShown && it.width > 0 } }
            // The middle of the chosen star: with a width of 500, star 1 gives 500 × 0.5 / 5 = 50
            // and star 5 gives 450.
            val x = stars.width * (star - 0.5f) / 5
            val time = SystemClock.uptimeMillis()
            // Down and up at the same point, 10 ms apart, form a tap at y = 1 inside the bar.
            stars.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 1f, 0))
            stars.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, 1f, 0))
            assertEquals(star, MagicRatingBar.ratingOf(stars))
            then(annId)
        }
    }

    @Test
    fun theMessengerTabAsksForARatingAndALowOneSendsTheWrittenFeedback() = rateOnTheMessengerTab(1) { annId ->
        await { activity.findViewById<View>(R.id.alert_rate_app_proposal).takeIf { it.isShown } }
        activity.findViewById<EditText>(R.id.rate_app_proposal_text).setText("too slow")
        activity.findViewById<View>(R.id.rate_app_proposal_send).performClick()
        val sent = await { synchronized(store) { store.feedback.singleOrNull() } }
        // The stored feedback carries the text, Ann's id and the one-star rating.
        assertEquals(listOf("too slow", annId.toString(), "1"), listOf(sent["text"], sent["userId"], sent["stars"]))
    }

    @Test
    fun aHighRatingOnTheFifthStarLeadsToTheStore() = rateOnTheMessengerTab(5) {
        await { activity.findViewById<View>(R.id.alert_rate_app_thanks).takeIf { it.isShown } }
        activity.findViewById<View>(R.id.rate_app_thanks_store).performClick()
        // The started activity's data must be the store link for this package.
        assertEquals(Uri.parse("market://details?id=${activity.packageName}"), await { shadowOf(activity).nextStartedActivity }.data)
    }
}
