/*
 * Decides whether the rate-app prompt may appear by combining a remote config, fetched once in the
 * background when the instance is created, with counters and timestamps kept by the metrics
 * repository and with in-memory flags raised by the mark methods. Callers report user actions
 * through the mark methods, then query canShowRateDialog; after showing the prompt they call
 * recordPromptShown so the cooldown restarts. markDismissed sets the rated flag that the
 * eligibility check reads. Feedback is posted on its own path, using the user id from the
 * credential store.
 */
package app.midetra.interactors

import app.midetra.data.rest.FeedbackApi
import app.midetra.data.rest.postFeedback
import app.midetra.data.CurrentUserStore
import app.midetra.data.PlaybackTimer
import io.magic.common.NetworkTime
import io.magic.common.SessionScope
import io.magic.remoteconfig.features.RateAppConfig
import io.magic.remoteconfig.features.RateAppConfig.Enabled.Trigger.RateAppTriggerType
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Решает, когда показать диалог "оценить приложение", и учитывает события, которые могут его вызвать:
 *  - [canShowRateDialog] проверяет, что конфиг загружен и включён и что сработал триггер;
 *  - [recordPromptShown] запоминает время показа диалога;
 *  - [sendFeedback] отправляет отзыв и оценку;
 *  - [markDismissed] помечает диалог как отклонённый.
 */
class RateAppInteractor(
    private val metricsRepository: PlaybackTimer,
    private val credentialHolder: CurrentUserStore,
    private val feedbackApi: FeedbackApi,
    private val loadConfig: suspend () -> RateAppConfig,
) {

    /**
     * Set only when canShowRateDialog finds a matching trigger and never cleared here, so it keeps
     * the last match even after later checks fail.
     */
    var lastTrigger: RateAppConfig.Enabled.Trigger? = null
        private set

    /**
     * These flags live only in memory and start false for each instance, so a trigger fires only
     * after its mark call on this instance, even if the stored counts already meet the threshold.
     */
    private var stickerSent: Boolean = false
    private var avatarCreated: Boolean = false
    private var cameraRecorded: Boolean = false
    private var worldCreated: Boolean = false
    private var worldFeatured: Boolean = false


    /**
     * Completed by the launch in init; until then canShowRateDialog returns false instead of
     * reading config.
     */
    private val configDeferred: CompletableDeferred<RateAppConfig> = CompletableDeferred()

    // Блокирует поток до загрузки конфига
    private val configLazy: Lazy<RateAppConfig> = lazy { runBlocking { configDeferred.await() } }

    /**
     * Read only after configDeferred has completed, so on that path the runBlocking inside
     * configLazy returns at once.
     */
    private val config: RateAppConfig by configLazy

    init {
        SessionScope.instance.launch {
            configDeferred.complete(loadConfig.invoke())
        }
    }

    /**
     * A stored time of -1 means no prompt has been recorded yet. The gap must be strictly greater
     * than the delay: with delayInMillis 86_400_000, a prompt at 1_000 and a current time of
     * 86_401_000, the gap is exactly 86_400_000, so this returns false.
     */
    private fun isCooldownElapsed(configEnabled: RateAppConfig.Enabled): Boolean {
        val last = metricsRepository.getRatePromptTime()
        return last == -1L || (NetworkTime.getCurrentTime() - last) > configEnabled.delayInMillis
    }

    private fun isEligibleByCount(configEnabled: RateAppConfig.Enabled): Boolean {
        return !metricsRepository.isAppRated() &&
                isCooldownElapsed(configEnabled) &&
                metricsRepository.getSessionCount() >= configEnabled.sessionCount
    }

    /**
     * Checks the triggers in config order and takes the first one that matches, storing it in
     * lastTrigger as a side effect.
     */
    private fun findMatchingTrigger(configEnabled: RateAppConfig.Enabled): Boolean {
        val match = configEnabled.triggers.firstOrNull { t ->
            val threshold = t.count ?: Long.MIN_VALUE
            when (t.type) {
                RateAppTriggerType.AVATAR_CREATED -> avatarCreated && metricsRepository.getAvatarCreatedCount() >= threshold
                RateAppTriggerType.CAMERA_RECORD -> cameraRecorded && metricsRepository.getAvatarRecordCount() >= threshold
                RateAppTriggerType.STICKER_SEND -> stickerSent && metricsRepository.getStickerSentCount() >= threshold
                RateAppTriggerType.WORLD_CREATED -> worldCreated && metricsRepository.getWorldsCreatedCount() >= threshold
                // The only trigger type that ignores the stored count and depends on its flag
                // alone.
                RateAppTriggerType.WORLD_FEATURED -> worldFeatured
                RateAppTriggerType.UNKNOWN -> false
            }
        } ?: return false

        this.lastTrigger = match
        return true
    }

    /** Можно ли сейчас спрашивать: конфиг загружен и включён, и сработал триггер. */
    fun canShowRateDialog(): Boolean {
        // isActive stays true until the deferred completes, so this check never blocks before the
        // config arrives.
        if (configDeferred.isActive) return false
        val configEnabled = config as? RateAppConfig.Enabled ?: return false
        // Because of the short-circuit, findMatchingTrigger and its update of lastTrigger run only
        // when the count and cooldown checks pass.
        return isEligibleByCount(configEnabled) && findMatchingTrigger(configEnabled)
    }

    /** Фиксирует время показа диалога. */
    fun recordPromptShown() {
        // Stores the current network time, which isCooldownElapsed later reads back through
        // getRatePromptTime.
        metricsRepository.setRatePromptTime(NetworkTime.getCurrentTime())
    }

    fun markAvatarCreated() {
        metricsRepository.countAvatarCreated()
        avatarCreated = true
    }

    suspend fun sendFeedback(feedback: String, rate: Int) {

        postFeedback(
            api = feedbackApi,
            id = credentialHolder.getUserId(),
            userName = credentialHolder.getSessionToken(),
            feedback = feedback,
            rate = rate
        )
    }

    /**
     * Sets the flag that isEligibleByCount reads through isAppRated.
     */
    fun markDismissed() {
        metricsRepository.setAppRated(true)
    }

    fun markStickerSent() {
        metricsRepository.countStickerSent()
        stickerSent = true
    }

    fun markWorldCreated() {
        metricsRepository.countWorldCreated()
        worldCreated = true
    }

    fun markWorldFeatured() {
        worldFeatured = true
    }
}
