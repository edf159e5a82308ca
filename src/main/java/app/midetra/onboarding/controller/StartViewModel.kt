/*
 * Chooses where the onboarding start button leads and supplies the terms-of-service link. A start
 * tap first logs an analytics event, then looks up the required sticker packs in a coroutine. It
 * then enqueues a navigation event to the onboarding face scan or to the downloading screen. A
 * terms tap enqueues an OpenLink event, and both handlers report only through the inherited events
 * queue.
 */
package app.midetra.onboarding.controller

import android.app.Application
import android.util.Log
import app.analytics.EventTracker2
import app.analytics.AnalyticsEvent.OnboardingEvent.OnboardingClickEvent
import app.midetra.R
import app.midetra.data.StickerPackRepository
import app.midetra.domain.model.asSuccess
import app.midetra.events2.GoToNextScreen
import app.midetra.events2.OpenLink
import app.midetra.face_scan.FaceScanFeature
import app.midetra.navigation.Destination
import app.midetra.screens.base.BaseViewModel
import kotlinx.coroutines.launch

class StartViewModel(
    application: Application,
    private val assetRepository: StickerPackRepository,
) : BaseViewModel(application) {

    fun onStartClick() {
        EventTracker2.track(OnboardingClickEvent.OnboardingClickStart.instance)
        launch {
            // A failed lookup, or one whose result is not a success, becomes an empty list, which
            // then routes to downloading.
            val packs = assetRepository.getPacksByIds(requiredTags)
                .asSuccess()?.models ?: emptyList()
            // If only the "shared" pack comes back, 1 ≠ 2 and the user goes to downloading. If
            // both come back but one is not ready, all{} fails and the result is the same.
            val areRequiredAssetsPresent =
                packs.size == requiredTags.size && packs.all { it.isReady }
            events.enqueue(
                if (areRequiredAssetsPresent) GoToNextScreen(Destination.Scan(FaceScanFeature.PcaScanMode.ONBOARDING_SCAN))
                else GoToNextScreen(
                    Destination.OnboardingDestination.OnboardingDownloading(
                        requiredTags
                    )
                )
            )
        }
    }

    fun onTermsClick() {
        val context = requireContext()
        val link = try {
            // If the resource lookup throws, the link falls back to an empty string, but the
            // OpenLink event is still enqueued.
            context.resources.getString(R.string.terms_of_service_link)
        } catch (e: Exception) {
            Log.e("happy", "safe call caught exception")
            e.printStackTrace()
            null
        }
        events.enqueue(
            OpenLink(
                link ?: ""
            )
        )
    }

    companion object {
        /**
         * The same list sets the packs checked and the tags handed to the downloading destination,
         * so the two always match.
         */
        private val requiredTags = arrayListOf("shared", "human")
    }

}
