/*
 * Handles the rate-app alert's callbacks: each user action is reported through EventTracker2, and
 * some also enqueue a follow-up event or call RateAppInteractor. The chosen rating is kept in a
 * field that onProposalSubmitted later sends with the feedback text, so feedback carries a nonzero
 * rating only after onRatingSelected has run. showRatingIfNeeded enqueues ByProposal only when the
 * interactor's canShowRateDialog returns true, and sendFeedbackEmail records a RateShow event and
 * marks the prompt as shown.
 */
package app.midetra.rateapp

import android.app.Application
import app.analytics.EventTracker2
import app.analytics.AnalyticsEvent.RateEvent.RateClick
import app.analytics.AnalyticsEvent.RateEvent.RateDismiss
import app.analytics.AnalyticsEvent.RateEvent.RateDismissFeedback
import app.analytics.AnalyticsEvent.RateEvent.RateDismissGooglePlay
import app.analytics.AnalyticsEvent.RateEvent.RateFeedbackSent
import app.analytics.AnalyticsEvent.RateEvent.RateGoToGooglePlay
import app.analytics.AnalyticsEvent.RateEvent.RateShow
import app.midetra.interactors.RateAppInteractor
import app.midetra.mapping.sort.SortOption.ByProposal
import app.midetra.mapping.sort.SortOption.ByRating
import app.midetra.mapping.sort.SortOption.ByThanks
import app.midetra.mapping.sort.SortOption.Newest
import app.midetra.screens.base.BaseViewModel
import java.util.Locale
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RateAppViewModel(
    application: Application,
    private val rateAppInteractor: RateAppInteractor,
) : BaseViewModel(application), RateAppAlert.RateAppListener {

    companion object

    /**
     * Zero until a rating is selected; it is kept here so feedback sent later carries it.
     */
    private var rating: Int = 0

    override fun onRatingSelected(rating: Int) {
        EventTracker2.track(RateClick(rating))
        this.rating = rating
        rateAppInteractor.markDismissed()
        // Ratings of 4 and above enqueue ByThanks and lower ones enqueue ByRating; for example, 4
        // gives ByThanks and 3 gives ByRating.
        events.enqueue(if (rating >= 4) ByThanks.INSTANCE else ByRating.INSTANCE)
    }

    override fun onProposalSubmitted(text: String?) {
        launch {
            // Sending finishes even if the scope gets cancelled
            withContext(NonCancellable) {
                EventTracker2.track(RateFeedbackSent.instance)
                // A null text is sent as an empty string, together with the last stored rating.
                rateAppInteractor.sendFeedback(text ?: "", rating)
            }
        }
    }

    override fun onRatingDismissed() {
        EventTracker2.track(RateDismiss.instance)
    }

    override fun onThanksDismissed() {
        EventTracker2.track(RateDismissGooglePlay.instance)
    }

    override fun onStoreRequested() {
        EventTracker2.track(RateGoToGooglePlay.instance)
        events.enqueue(Newest.INSTANCE)
    }

    override fun onProposalDismissed() {
        EventTracker2.track(RateDismissFeedback.instance)
    }

    fun sendFeedbackEmail() {
        // The trigger's string form is lowercased with the English locale, so the tracked value
        // does not depend on the device locale.
        val lastTrigger = rateAppInteractor.lastTrigger.toString().lowercase(Locale.ENGLISH)
        EventTracker2.track(RateShow(lastTrigger))
        rateAppInteractor.recordPromptShown()
    }

    fun showRatingIfNeeded() {
        if(rateAppInteractor.canShowRateDialog())
            events.enqueue(ByProposal.INSTANCE)
    }

}
