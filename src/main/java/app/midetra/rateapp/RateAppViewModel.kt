package app.midetra.rateapp

import android.app.Application
import app.analytics.EventTracker2
import app.analytics.RateClick
import app.analytics.RateDismiss
import app.analytics.RateDismissFeedback
import app.analytics.RateDismissGooglePlay
import app.analytics.RateFeedbackSent
import app.analytics.RateGoToGooglePlay
import app.analytics.RateShow
import app.midetra.interactors.RateAppInteractor
import app.midetra.rateapp.state.RateAppState.ByProposal
import app.midetra.rateapp.state.RateAppState.ByRating
import app.midetra.rateapp.state.RateAppState.ByThanks
import app.midetra.rateapp.state.RateAppState.Newest
import app.midetra.screens.base.BaseViewModel
import java.util.Locale
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Answers the rate prompt's callbacks: each one records an analytics event, and some also queue
 * the next prompt state on events.
 */
class RateAppViewModel(
    application: Application,
    private val rateAppInteractor: RateAppInteractor,
) : BaseViewModel(application), RateAppAlert.RateAppListener {

    companion object

    /**
     * Kept from the last star selection so feedback sent later is tagged with it. Stays 0 if no
     * rating was chosen.
     */
    private var rating: Int = 0

    override fun onRatingSelected(rating: Int) {
        EventTracker2.track(RateClick(rating))
        this.rating = rating
        rateAppInteractor.markDismissed()
        // Ratings of 4 or 5 lead to the thanks state, and 1 to 3 lead to the rating state. The
        // prompt is marked dismissed either way, so any selection counts as an answer.
        events.add(if (rating >= 4) ByThanks else ByRating)
    }

    override fun onProposalSubmitted(text: String?) {
        launch {
            // Sending finishes even if the scope gets cancelled
            withContext(NonCancellable) {
                EventTracker2.track(RateFeedbackSent)
                // A null text is sent as an empty string, so a rating with no written text is
                // still delivered.
                rateAppInteractor.sendFeedback(text ?: "", rating)
            }
        }
    }

    override fun onRatingDismissed() {
        EventTracker2.track(RateDismiss)
    }

    override fun onThanksDismissed() {
        EventTracker2.track(RateDismissGooglePlay)
    }

    override fun onStoreRequested() {
        EventTracker2.track(RateGoToGooglePlay)
        events.add(Newest)
    }

    override fun onProposalDismissed() {
        EventTracker2.track(RateDismissFeedback)
    }

    fun sendFeedbackEmail() {
        // The trigger name is lowercased with a fixed locale so the tracked value does not change
        // with the device language.
        val lastTrigger = rateAppInteractor.lastTrigger.toString().lowercase(Locale.ENGLISH)
        EventTracker2.track(RateShow(lastTrigger))
        rateAppInteractor.recordPromptShown()
    }

    fun showRatingIfNeeded() {
        // No state is queued when the interactor refuses, so calling this repeatedly is harmless.
        if(rateAppInteractor.canShowRateDialog())
            events.add(ByProposal)
    }

}
