/*
 * Waits until every named asset pack is ready, showing download progress along the way, then sends
 * one navigation event. At start-up it checks all packs at once. If any is missing or not ready,
 * it waits for each pack in list order. While it waits on a pack, a network watcher does one of
 * two things. When online, it registers progressHandler with ProgressQueue; when offline, it flags
 * the state and alerts. The ProgressQueue callbacks and listener entries are global state keyed by
 * asset name, so they are cleared once each pack becomes ready.
 */
package app.midetra.onboarding.assets_downloading

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.analytics.AnalyticsEvent.OnboardingEvent
import app.analytics.EventTracker2
import app.midetra.data.AppSettings
import app.midetra.data.StickerPackRepository
import app.midetra.events2.Alert
import app.midetra.events2.ExitEvent
import app.midetra.events2.GoToNextScreen
import app.midetra.face_scan.FaceScanFeature.PcaScanMode
import app.midetra.navigation.Destination
import app.midetra.protocol.utils.ProgressQueue
import app.midetra.screens.base.BaseViewModel
import io.magic.common.network.NetworkMonitor
import io.magic.common.util.getAvailableInternalMemorySize
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class AssetsDownloadingViewModel(
    application: Application,
    private val assetRepository: StickerPackRepository,
    private val settingsRepository: AppSettings,
    private val assetNames: List<String>,
    private val skipScan: Boolean,
) : BaseViewModel(application) {

    val progressLiveData = MutableLiveData<DownloadingState>()

    /**
     * assetNames must not be empty, because first() throws on an empty list.
     */
    private var currentAssetName = assetNames.first()

    private var loadingJob: Job? = null

    /**
     * Only START, IN_PROGRESS and FINISHED are handled, and the second argument is ignored.
     */
    private val progressHandler: suspend (Float, Long, Long, ProgressQueue.ProgressStatus) -> Unit =
        { progress, _, totalBytes, state ->
            when (state) {
                ProgressQueue.ProgressStatus.START -> resetProgress(totalBytes)
                ProgressQueue.ProgressStatus.IN_PROGRESS -> reportProgress(progress, totalBytes)
                ProgressQueue.ProgressStatus.FINISHED -> completeAssetDownload()
                else -> Unit
            }
        }

    // Maps the post-download progress onto the second half of the bar
    private val progressReporter = ProgressQueue.ListenerEntry({ done: Long, total: Long ->
        progressLiveData.postValue(
            DownloadingState(
                done * 1.0f / total / 2 + 0.5f,
                total,
                false
            )
        )
    })

    private fun handleLoading(
        assetName: String,
    ) {
        // The watcher runs in this view model's scope and reacts to every network state emission,
        // not just to changes.
        loadingJob = NetworkMonitor.instance.stateFlow
            .onEach {
                EventTracker2.track(OnboardingEvent.SystemStateEvent.SharedNetworkState(it.isOnline))
                if (it.isOnline) {
                    val availableBytes = getAvailableInternalMemorySize(requireApplication())
                    EventTracker2.track(OnboardingEvent.SystemStateEvent.AvailableStorage(availableBytes))
                    ProgressQueue.setDownloadCallback(assetName, progressHandler)
                } else {
                    // A listener that is missing or not yet notified gives true here, so the
                    // offline alert is sent in both cases.
                    if (ProgressQueue.listeners[assetName]?.notified != true) {
                        // With no state posted yet, nothing is flagged, but the alert is still
                        // sent.
                        progressLiveData.value?.apply {
                            progressLiveData.postValue(copy(percent, totalBytes, true))
                        }
                        events.send(Alert.Info.NoInternet.INSTANCE)
                    }
                }
            }.launchIn(this)
    }

    private fun registerProgressHandler() {
        ProgressQueue.listeners[currentAssetName] = progressReporter
    }

    private fun reportProgress(
        progress: Float,
        totalBytes: Long
    ) {
        EventTracker2.track(OnboardingEvent.SystemStateEvent.AssetsDownload(currentAssetName, progress, false))
        // Download progress fills only the first half of the bar, so 0.6 shows as 0.3.
        progressLiveData.postValue(
            DownloadingState(
                progress / 2,
                totalBytes,
                false
            )
        )
    }

    private fun resetProgress(
        totalBytes: Long
    ) {
        // Removes any post-download listener for this asset, so a restarted download reports from
        // zero in the first half.
        ProgressQueue.listeners[currentAssetName] = null
        reportProgress(0f, totalBytes)
    }

    private fun completeAssetDownload() {
        EventTracker2.track(OnboardingEvent.SystemStateEvent.AssetsDownload(currentAssetName, 1f, false))
        // Keeps the callback in place and adds progressReporter as a listener. From then on that
        // listener moves the bar, so done 50 of total 100 shows as 0.75.
        ProgressQueue.setDownloadCallback(currentAssetName, progressHandler)
        registerProgressHandler()
    }

    private suspend fun awaitAsset(assetName: String) {
        // A failed lookup is handled the same way as a pack that is not ready.
        val asset = assetRepository.getPack(assetName).getOrNull()
        if (asset == null || !asset.isReady) {
            currentAssetName = assetName
            handleLoading(assetName)
            // Suspends until the repository reports the pack as ready. The watcher and the global
            // ProgressQueue entries are released only after that.
            assetRepository.observePack(assetName).filter { it.isReady }.first()
            loadingJob?.cancel()
            ProgressQueue.setDownloadCallback(assetName, null)
            ProgressQueue.listeners[assetName] = null
        }
    }

    private suspend fun handleProcessing() {
        assetNames.forEach { assetName ->
            awaitAsset(assetName)
        }
        // With skipScan set it exits. An unauthorized user is marked as verified and sent to the
        // scan. An authorized user goes home without changing the verified flag.
        events.send(
            if (skipScan) {
                ExitEvent.INSTANCE
            } else if (!settingsRepository.isAuthorized) {
                settingsRepository.setAssetsVerified(true)
                GoToNextScreen(
                    Destination.Scan(
                        scanMode = PcaScanMode.ONBOARDING_SCAN,
                    )
                )
            } else {
                GoToNextScreen(Destination.Home())
            }
        )
    }

    init {
        launch {
            val packs = assetRepository.getPacksByIds(assetNames).getOrNull()?.models.orEmpty()
            // Fewer returned packs than names means some are missing, so it falls through to
            // waiting. This fast path goes to the scan whatever the authorization state.
            if (packs.size == assetNames.size && packs.all { it.isReady }) {
                settingsRepository.setAssetsVerified(true)
                events.send(
                    if (skipScan) ExitEvent.INSTANCE else GoToNextScreen(
                        Destination.Scan(
                            scanMode = PcaScanMode.ONBOARDING_SCAN,
                        )
                    )
                )
            } else {
                // Assigning value must happen on the main thread. Setting an initial state here
                // also gives the offline branch something to copy.
                withContext(Dispatchers.Main) {
                    progressLiveData.value = DownloadingState(
                        0f,
                        0,
                        true
                    )
                }
                handleProcessing()
            }
        }
    }

    companion object
}
