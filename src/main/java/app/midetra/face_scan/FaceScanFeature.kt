/*
 * Drives a face-scan screen: camera crop rectangles, head angles and tilt permission are turned
 * into scan states, and a finished PCA result becomes an avatar bundle that can then be saved. Raw
 * states go into a private state flow, which is debounced by 300 ms and copied into uiState, and
 * hint maps uiState to a user-facing message. The capturing, captureLocked, tiltAllowed and
 * cropPaused flags decide which state each crop or angle update produces. After onPcaReady stores
 * a result, debounced states stop reaching uiState until restartScan or reset clears the
 * personalization. The flow type chooses which saves applyScan runs and where navigation goes
 * afterwards.
 */
package app.midetra.face_scan

import android.app.Application
import android.graphics.RectF
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.midetra.R
import app.analytics.AnalyticsEvent
import app.analytics.UserProperty
import app.analytics.EventTracker2.logEventSafely
import app.analytics.EventTracker2.setPropertySafely
import app.midetra.avatar_configurator.usecase.SaveCustomPersonalization
import app.midetra.avatars.cnn.Pca
import app.midetra.avatars.data.AssetsBundle
import app.midetra.avatars.data.PcaInfo
import app.midetra.data.model.AvatarBundle
import app.midetra.data.model.PersonalizationData
import app.midetra.data.model.PersonalizationMappersKt.toPersonalizationModel
import app.midetra.events2.ExitEvent
import app.midetra.events2.GoToNextScreen
import app.midetra.events2.OpenLink
import app.midetra.face_scan.events.FaceScanEvent
import app.midetra.face_scan.usecase.HandlePcaAfterScan
import app.midetra.interactors.PersBundleLoader
import app.midetra.interactors.SaveNewScan
import app.midetra.navigation.Destination
import app.midetra.screens.base.BaseViewModel
import app.midetra.util.wrapValue as nonNullLiveData
import app.remoteconfig.RateAppRepository
import app.midetra.data.ToggleSettings
import kotlin.math.abs
import java.util.LinkedList
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce

/**
 * flowType is fixed when the object is built; init, applyScan and logScanEvent branch on it.
 */
class FaceScanFeature(
    application: Application,
    private val pcaHandler: HandlePcaAfterScan,
    private val bundleLoader: PersBundleLoader,
    private val scanSaver: SaveNewScan,
    private val personalizationSaver: SaveCustomPersonalization,
    private val remoteConfig: RateAppRepository,
    private val developerMenuRepository: ToggleSettings,
    private val flowType: PcaScanMode
) : BaseViewModel(application) {

    companion object {}

    enum class PcaScanMode {
        ONBOARDING_SCAN,
        RESCAN,
        UPDATE_PCA_SCAN
    }

    /**
     * Set by the debounced observer, lockCapture and onAnglesChanged. onCropChanged ignores every
     * update while it is false.
     */
    private var capturing: Boolean = false
    var isScanCompleted = false
        private set
    /**
     * Only reset clears this flag. While it is set, crop updates re-emit Locked and
     * setTiltAllowed(false) no longer falls back to Idle.
     */
    private var captureLocked: Boolean = false
    private var tiltAllowed: Boolean = false
    private var cropPaused: Boolean = false
    /**
     * An empty value means no scan result yet. The state observer uses it as a gate, and applyScan
     * saves whatever value it holds.
     */
    private var personalization: PersonalizationData = PersonalizationData.getEmpty()
    val resultLiveData = MutableLiveData<AvatarBundle?>()

    val uiState = nonNullLiveData<ScanState>(ScanState.Initial)
    private val stateFlow = MutableStateFlow<ScanState>(ScanState.Initial)

    /**
     * An inset of 0.1 on each side gives a width of 0.8. A normalized crop wider than this counts
     * as too close.
     */
    private val outerCropArea = RectF(0f, 0f, 1f, 1f).apply {
        inset(0.1f, 0.1f)
    }
    /**
     * An inset of 0.33 on each side gives a width of 0.34. A crop this width or narrower counts as
     * too far, so a 0.5-wide crop passes both bounds.
     */
    private val innerCropArea = RectF(0f, 0f, 1f, 1f).apply {
        inset(0.33f, 0.33f)
    }

    init {
        if (flowType == PcaScanMode.ONBOARDING_SCAN) {
            // runBlocking holds up construction until the remote scan config has been copied into
            // the developer flag that isDeveloperOverride reads.
            runBlocking {
                developerMenuRepository.setNewProcessorEnabled(
                    remoteConfig.getScanConfig().isNewNetworkProcessor
                )
            }
        }

        // capturing is recomputed only from states that last 300 ms. Once onPcaReady has stored a
        // non-empty personalization, uiState stops changing from this source.
        stateFlow.debounce(300).observe { state ->
            capturing = state is ScanState.Captured || state is ScanState.Locked
            if (personalization == PersonalizationData.getEmpty()) {
                uiState.postValue(state)
            }
        }

        reset()
    }

    fun isCapturing(): Boolean = capturing

    fun isCaptureLocked(): Boolean = captureLocked

    /**
     * Reports the flag that init copies from remote config during onboarding.
     */
    fun isDeveloperOverride(): Boolean = developerMenuRepository.isNewProcessorEnabled

    fun applyScan() {
        launch {
            logEventSafely(AnalyticsEvent.OnboardingEvent.ScanEvent.ScanSaved.instance)
            // Saves run in NonCancellable so they complete even if this coroutine is cancelled.
            withContext(NonCancellable) {
                val jobs = LinkedList<Deferred<*>>()
                val p = toPersonalizationModel(personalization)
                jobs.add(async { scanSaver.execute(p) })
                if (flowType != PcaScanMode.ONBOARDING_SCAN) {
                    jobs.add(async { personalizationSaver(p) })
                }
                jobs.awaitAll()
            }
            try {
                // Failures while reading or parsing the PCA file are only logged, so the user
                // properties may stay unset.
                val pcaInfo = PcaInfo(personalization.pcaFile.readBytes())
                setPropertySafely(UserProperty.AgeRange(pcaInfo.age.string))
                setPropertySafely(UserProperty.Gender(pcaInfo.gender.string))
                setPropertySafely(UserProperty.Race(pcaInfo.race.string))
                setPropertySafely(UserProperty.HasGlasses(pcaInfo.hasGlasses))
            } catch (e: Exception) {
                Log.e("happy", "safe call caught exception")
                e.printStackTrace()
            }
        }
        // This runs right after launch returns, so navigation is queued without waiting for the
        // saves above.
        when(flowType) {
            PcaScanMode.ONBOARDING_SCAN ->
                events.enqueue(GoToNextScreen(Destination.OnboardingDestination.OnboardingAuthService))
            PcaScanMode.RESCAN ->
                events.enqueue(ExitEvent.INSTANCE)
            PcaScanMode.UPDATE_PCA_SCAN -> {
                events.enqueue(ExitEvent.INSTANCE)
            }
        }
    }

    fun logScanEvent(time: Long, isRetry: Boolean){
        if (flowType == PcaScanMode.ONBOARDING_SCAN){
            logEventSafely(AnalyticsEvent.OnboardingEvent.ScanEvent.ScanTime(time, isRetry))
        }
    }

    fun navigateToNext() {
        events.enqueue(ExitEvent.INSTANCE)
    }

    fun lockCapture() {
        captureLocked = true
        capturing = true
        stateFlow.value = ScanState.Locked
    }

    fun resetTiltState() {
        tiltAllowed = false
        stateFlow.value = ScanState.Adjusting.Reset
    }

    /**
     * The checks are ordered: a paused crop wins over a locked capture, which wins over the size
     * bounds. Example: with capturing true and nothing paused or locked, a width of 0.9 gives
     * TooLarge, 0.3 gives TooSmall, and 0.5 gives Captured if tilt is allowed, otherwise Idle.
     */
    fun onCropChanged(normalizedCrop: RectF) {
        if (capturing) {
            when {
                cropPaused -> stateFlow.tryEmit(ScanState.Adjusting.Reset)
                captureLocked -> stateFlow.value = ScanState.Locked
                normalizedCrop.width() > outerCropArea.width() -> {
                    // Clearing capturing means later crop updates are ignored until
                    // onAnglesChanged or the debounced observer sets it again.
                    capturing = false
                    stateFlow.value = ScanState.Adjusting.TooLarge
                }
                normalizedCrop.width() <= innerCropArea.width() -> {
                    capturing = false
                    stateFlow.value = ScanState.Adjusting.TooSmall
                }
                tiltAllowed -> stateFlow.value = ScanState.Captured
                else -> stateFlow.value = ScanState.Idle
            }
        }
    }

    fun setTiltAllowed(allowed: Boolean) {
        tiltAllowed = allowed
        // Turning tilt off sends the state back to Idle, unless a lock is holding it.
        if (!allowed && !captureLocked) {
            stateFlow.value = ScanState.Idle
        }
    }

    fun setCropPaused(paused: Boolean) {
        cropPaused = paused
    }

    fun isCropPaused(): Boolean = cropPaused

    /**
     * Any single component over 0.1 in magnitude counts as tilted. For [0.05, -0.2, 0], -0.2 trips
     * it. Small angles restore capturing only if tilt is allowed.
     */
    fun onAnglesChanged(angles: FloatArray) {
        if (angles.any { abs(it) > 0.1f }) {
            capturing = false
            stateFlow.tryEmit(ScanState.Adjusting.Tilted)
        } else {
            capturing = tiltAllowed
        }
    }

    fun openHelpLink(){
        logEventSafely(AnalyticsEvent.OnboardingEvent.ScanEvent.ScanHelpClick.instance)
        val context = requireContext()
        var uriString: String? = null
        try {
            uriString = context.resources.getString(R.string.scan_help_link)
        } catch (e: Exception) {
            Log.e("happy", "safe call caught exception")
            e.printStackTrace()
        }
        // If the resource lookup fails, the link falls back to an empty string.
        events.enqueue(OpenLink(uriString ?: ""))
    }

    fun onPcaReady(pca: Pca, bundle: AssetsBundle) {
        launch {
            // A null result from the handler ends this call with no state change.
            val result = pcaHandler(pca, bundle) ?: return@launch
            stateFlow.value = ScanState.Locked
            val avatarBundle = bundleLoader.loadAvatarBundle(toPersonalizationModel(result), false)
            // The bundle and the personalization are set together on Main. After this, debounced
            // states no longer reach uiState.
            withContext(Dispatchers.Main) {
                resultLiveData.setValue(avatarBundle)
                personalization = result
            }
            // FaceScanEvent is queued only for a complete result; an incomplete one is still shown
            // through resultLiveData.
            if (result.isComplete) {
                events.enqueue(FaceScanEvent())
            }
        }
    }

    /**
     * Clears the shown result and the stored personalization, so debounced states reach uiState
     * again. It also sets isScanCompleted, which only clearScanCompleted resets.
     */
    fun restartScan() {
        resultLiveData.setValue(null)
        personalization = PersonalizationData.getEmpty()
        logEventSafely(AnalyticsEvent.OnboardingEvent.ScanEvent.ScanRescan.instance)
        reset()
        isScanCompleted = true
    }

    fun clearScanCompleted() {
        isScanCompleted = false
    }

    /**
     * Writes Idle straight into uiState, skipping the debounce. The state flow keeps its previous
     * value.
     */
    private fun reset() {
        captureLocked = false
        capturing = false
        tiltAllowed = false
        personalization = PersonalizationData.getEmpty()
        uiState.setValue(ScanState.Idle)
    }

    /** The hint the scan screen shows for [uiState]. */
    val hint: LiveData<ScanHint> = MediatorLiveData<ScanHint>().apply {
        // The when lists every ScanState, so a new state will not compile until it is given a hint
        // here. Captured, Locked and Aligned all map to Success.
        addSource(uiState) { state ->
            value = when (state) {
                ScanState.Initial -> ScanHint.NoFace
                ScanState.Adjusting.Reset -> ScanHint.OutOfFrame
                ScanState.Idle, ScanState.Adjusting.Centered -> ScanHint.NotCentered
                ScanState.Adjusting.Tilted -> ScanHint.Fail.HeadTilted
                ScanState.Adjusting.TooSmall -> ScanHint.Fail.TooFar
                ScanState.Adjusting.TooLarge -> ScanHint.Fail.TooClose
                ScanState.Captured, ScanState.Locked, ScanState.Adjusting.Aligned -> ScanHint.Success
            }
        }
    }

    /**
     * The Fail subtypes mark hints that report a problem, as opposed to plain guidance or success.
     */
    sealed class ScanHint {
        object NoFace : ScanHint()
        object OutOfFrame : ScanHint()
        object NotCentered : ScanHint()
        object Success : ScanHint()
        sealed class Fail : ScanHint() {
            object HeadTurned : Fail()
            object TooFar : Fail()
            object TooClose : Fail()
            object Glasses : Fail()
            object HeadTilted : Fail()
            object LowLight : Fail()
        }
    }

    /**
     * Adjusting groups the states that ask the user to change position or framing.
     */
    sealed class ScanState {
        object Initial : ScanState()
        object Idle : ScanState()
        object Captured : ScanState()
        object Locked : ScanState()
        sealed class Adjusting : ScanState() {
            object Tilted : Adjusting()
            object TooSmall : Adjusting()
            object Centered : Adjusting()
            object TooLarge : Adjusting()
            object Aligned : Adjusting()
            object Reset : Adjusting()
        }
    }
}
