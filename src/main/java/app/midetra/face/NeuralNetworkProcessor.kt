/*
 * Runs the face-scan pipeline. Camera frames flow through a channel into a scan loop on its own
 * thread. The loop gates frames on session and warm-up state, classifies eyes on usable frames and
 * buffers copies of them. When the buffer is full, it runs a batch of model inferences over the
 * buffered frames and builds an avatar from the accumulated statistics. The expected call order is
 * setRunning, which waits for any teardown and allocates crop helpers, then setRegion, which
 * builds the tracker and starts the tracking jobs and the scan loop, then setInputs or setFrame
 * for each frame, with stopProcessing and launchTeardown to shut down. Per-buffer state lives in
 * frameStats, bufferHolder and three parallel timing lists indexed by buffer slot.
 */
package app.midetra.face

import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import app.midetra.avatars.CpuFrequencyReader
import app.midetra.avatars.cnn.NetController
import app.midetra.avatars.cnn.NoOpTracker
import app.midetra.avatars.cnn.PoseCallback
import app.midetra.avatars.cnn.SessionJob
import app.midetra.avatars.cnn.Tracker
import app.midetra.avatars.cnn.helpers.CropHelper
import app.midetra.avatars.cnn.helpers.StepTimer
import app.midetra.avatars.cnn.helpers.WarmupGate
import app.midetra.avatars.camera.YuvFrame
import app.midetra.catalog.AvatarGenerator
import app.midetra.catalog.ModelProvider
import app.midetra.faces.engine.HairAnalyzer
import app.midetra.faces.engine.HairNet
import io.magic.common.util.exceptionHandler
import io.magic.common.util.BitmapUtilsKt
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.channels.Channel

/**
 * Every FaceEngine member is delegated to networksHolder, so the models read below
 * (faceLandmarkModel, skinToneNet, hairNet and the others) come from that holder.
 */
class NeuralNetworkProcessor(
    context: Context,
    private val networksHolder: FaceEngine,
    private val haircutsInfoProvider: ModelProvider,
    private val cpuFrequencyInfoProvider: CpuFrequencyReader
) : NetController, SessionJob, CoroutineScope, FaceEngine by networksHolder {
    /**
     * Frame geometry used both to load YUV data and to scale the tracker's normalized face
     * rectangle into pixels. The defaults describe a 256 by 256 frame with no padding.
     */
    data class FrameSize(
        val width: Int = 256,
        val height: Int = 256,
        val padding: Int = 0
    ) {
        val halfWidth = width / 2
        val halfHeight = height / 2
        /**
         * The halves use integer division, so odd sizes round down. For 256 by 192, halfWidth is
         * 128, halfHeight is 96 and scale is 0.75.
         */
        val scale = halfHeight.toFloat() / halfWidth

        companion object
    }

    companion object {
        /**
         * Sizes both the processing thread pool and the processingHelpers array handed to the
         * tracker.
         */
        val processorCount = Runtime.getRuntime().availableProcessors()
    }

    /**
     * Every launch here without an explicit dispatcher runs on this single NetContext thread. This
     * covers init, teardown, region setup and PCA classification. The Job parents them all, and
     * failures go to exceptionHandler.
     */
    override val coroutineContext = newSingleThreadContext("NetContext") + Job() +
            exceptionHandler()
    /**
     * Dedicated thread for the scan loop started in setRegion.
     */
    private val personalizationContext = newSingleThreadContext("PersonalizationContext")
    /**
     * Pool on which the eye, brow, color and PCA inferences run as async tasks.
     */
    private val processingDispatcher = newFixedThreadPoolContext(processorCount, "processing")

    private var frameProcessor: FaceTracker? = null
    private var initJob: Job? = null
    private var deInitJob: Job? = null
    private var frameJob: Job? = null
    private var classifyJob: Job? = null
    /**
     * Holds the tracking jobs plus the scan loop, all joined by launchTeardown before the networks
     * are released.
     */
    private var jobs = emptyList<Job>()
    private var frameConfig = FrameSize()
    /**
     * Starts as a rendezvous channel. setRegion replaces it with one of the requested capacity,
     * and stopProcessing cancels it.
     */
    private var frameChannel = Channel<YuvFrame>()

    /**
     * Created with 5, the same count as helpers and frameStats. processPcaFrame treats index 4 as
     * the last buffered frame.
     */
    private val bufferHolder by lazy { FrameBuffer(5) }
    private val helpers = arrayOfNulls<CropHelper>(5)
    private val frameStats = FrameAccumulator(5)
    /**
     * Both deferreds are started only by the first buffered slot and awaited only by the last.
     * browDeferred holds the hair color result and featureDeferred holds the linear color result.
     */
    private var browDeferred: Deferred<HairNet.Result>? = null
    private var featureDeferred: Deferred<FloatArray>? = null
    /**
     * Passed to launchTrackingJobs. setRunning stores the inverse of its argument here.
     */
    private var active = true
    private val processingHelpers = arrayOfNulls<CropHelper>(processorCount)

    private var frameListener: PoseCallback = NoOpTracker.INSTANCE
    private var sessionListener: Tracker = NoOpTracker.INSTANCE
    /**
     * Receives one line per ready session: timestamp, total milliseconds and the CPU summary.
     */
    private val logFile = StepTimer.Companion.getNewBenchmarkFile(context).apply {
        if (!exists()) createNewFile()
    }
    /**
     * Receives one line per buffered frame, followed by a blank line per session.
     */
    private val pcaLogFile = StepTimer.Companion.getNewFullBenchmarkFile(context).apply {
        if (!exists()) createNewFile()
    }

    /**
     * Parallel per-slot lists. The scan loop fills frameResults and frameTimestamps in buffer
     * order, and processPcaFrame fills frameTimesNanos as each slot finishes, so index i refers to
     * the same frame in all three.
     */
    private val frameTimesNanos = mutableListOf<Long>()
    private val frameResults = mutableListOf<StepTimer>()
    private val frameTimestamps = mutableListOf<Long>()

    /**
     * Each call launches a fresh teardown and stores it in deInitJob, so setRunning waits for it
     * before creating new helpers. Calling it twice starts two teardowns.
     */
    override fun launchTeardown(): Job = launch {
            // Pending init is cancelled, and tracking jobs and any classification are awaited
            // before release, so no coroutine is still using a network or crop helper when they
            // are freed.
            initJob?.cancel()
            initJob = null
            jobs.joinAll()
            jobs = emptyList()
            classifyJob?.join()
            classifyJob = null
            networksHolder.release()
            for (i in processingHelpers.indices) {
                processingHelpers[i]?.close()
                processingHelpers[i] = null
            }
            for (i in helpers.indices) {
                helpers[i]?.close()
                helpers[i] = null
            }
            clearCaches()
            deInitJob = null
        }.also {
            // Assigned as soon as launch returns. The body is dispatched to NetContext and clears
            // the field when it finishes.
            deInitJob = it
        }

    /**
     * Frames arriving while setup or a PCA classification is active are dropped. The send runs on
     * Dispatchers.IO, so a full channel suspends that coroutine rather than the caller, and
     * frameChannel is read at send time.
     */
    override fun setInputs(yChannel: ByteArray, uChannel: ByteArray, vChannel: ByteArray) {
        if ((initJob?.isActive == true) || (classifyJob?.isActive == true)) return
        launch(Dispatchers.IO) { frameChannel.send(YuvFrame(yChannel, uChannel, vChannel)) }
    }

    /**
     * Luma-only path straight to the tracker. Nothing happens until setRegion has built
     * frameProcessor.
     */
    override fun setFrame(yChannel: ByteArray) {
        if ((initJob?.isActive == true) || (classifyJob?.isActive == true)) return
        launch(Dispatchers.IO) {
            frameProcessor?.sendFrame(yChannel)
        }
    }

    /**
     * Cancels any earlier pending init, waits for teardown, then allocates fresh crop helpers for
     * the pool and for the buffer slots. setRegion joins this job before building the tracker.
     */
    override fun setRunning(isRunning: Boolean) {
        initJob?.cancel()
        initJob = launch {
            deInitJob?.join()
            active = !isRunning
            for (i in processingHelpers.indices) processingHelpers[i] = CropHelper()
            for (i in helpers.indices) helpers[i] = CropHelper()
            setActive(isRunning)
            initJob = null
        }
    }

    /**
     * Installs the new channel and geometry before waiting on init, then builds the tracker.
     * requireNotNull throws IllegalArgumentException if the detector or landmark model is null.
     * The listeners are passed as their current values, so later attach calls do not reach this
     * tracker.
     */
    override fun setRegion(width: Int, height: Int, padding: Int, size: Int, enableTimer: Boolean) {
        frameJob = launch {
            frameChannel = Channel(size)
            frameConfig = FrameSize(width, height, padding)
            initJob?.join()
            frameProcessor = FaceTracker(
                requireNotNull(faceDetectorModel),
                requireNotNull(faceLandmarkModel),
                frameConfig,
                processorCount,
                frameListener,
                sessionListener,
                processingHelpers,
                this@NeuralNetworkProcessor
            )
            // Both the tracking jobs and the scan loop are added to jobs so launchTeardown can
            // join them.
            jobs += requireNotNull(frameProcessor).launchTrackingJobs(enableTimer, active)
            jobs += launch(personalizationContext) { runScanProcess() }
        }
    }

    /**
     * Cancelling the channel makes the scan loop's iteration throw, which runs its finally block
     * and closes its crop helper.
     */
    override fun stopProcessing() {
        frameJob?.cancel()
        frameJob = null
        frameProcessor?.cancelTracking()
        frameChannel.cancel()
    }

    /**
     * Returns an empty RectF before the tracker exists, which scales to a zero-size Rect.
     */
    private val roiRect: RectF get() = frameProcessor?.faceRect ?: RectF()

    /**
     * Consumes frames until the channel closes, reusing one crop helper and one cropper for every
     * frame.
     */
    private suspend fun runScanProcess() {
        val helper = CropHelper()
        val faceCropper = FaceCropper(helper, requireNotNull(faceLandmarkModel), frameConfig)
        // Evaluated fresh on each check. It is false while a PCA classification is running or once
        // the channel is closed.
        val canProcess = { classifyJob?.isActive != true && !frameChannel.isClosedForSend }
        try {
        for (yuv in frameChannel) {
            // Frames are used only while the session is neither paused nor tracking. Otherwise they
            // are drained and dropped so the channel keeps flowing.
            if (sessionListener.isPaused || sessionListener.isTracking) continue
            // The delay from here until the frame is buffered becomes its frameTimestamps entry,
            // which later adds into the logged frame time.
            val timeStamp = System.nanoTime()

            if (!WarmupGate.INSTANCE.isReady()) continue
            // Left and right are scaled by frameConfig.height, while top and bottom are scaled by
            // frameConfig.width. With a 256 frame, a left of 0.25 becomes 64.
            val rect = roiRect.let {
                Rect().apply {
                    left = (it.left * frameConfig.height).roundToInt()
                    top = (it.top * frameConfig.width).roundToInt()
                    right = (it.right * frameConfig.height).roundToInt()
                    bottom = (it.bottom * frameConfig.width).roundToInt()
                }
            }
            helper.loadYuv(
                yuv.yChannel,
                yuv.uChannel,
                yuv.vChannel,
                frameConfig.width,
                frameConfig.height,
                frameConfig.padding
            )
            // The planes are copied so the buffered frame keeps its own data for the later PCA
            // pass.
            val copyFrame = YuvFrame(
                yuv.yChannel.copyOf(),
                yuv.uChannel.copyOf(),
                yuv.vChannel.copyOf()
            )

            // While the gate is full and skinToneNet exists, eye classification and buffering do
            // not run at all.
            if (WarmupGate.INSTANCE.isFull() && skinToneNet != null) {
                if (canProcess()) {
                    frameStats.label += 1
                    // The skinToneNet branch fires only on the third counted frame, which gives the
                    // tracker output time to settle. Later frames keep incrementing the label
                    // without running the net again.
                    if (frameStats.label == 3) {
                        val net = skinToneNet!!
                        faceCropper.cropEyesBytes(rect)?.let { net.detectFromPixels(it) }
                        frameStats.payload = net.toByteArray()
                        sessionListener.stop()
                    }
                }
            } else if (faceShapeNet != null && canProcess()) {
                // This timer is stored in frameResults and later receives the PCA step marks as
                // well.
                val timer = StepTimer()
                timer.markStart(StepTimer.Step.WarmupStep.INSTANCE)
                val gestureId = classifyEyes(faceCropper, rect)
                timer.markEnd(StepTimer.Step.WarmupStep.INSTANCE)
                // 25 marks a frame whose eyes could not be classified
                if (gestureId != 25) {
                    frameStats.history.add(gestureId)
                    bufferHolder.addFrame(copyFrame)
                    frameResults.add(timer)
                    frameTimestamps.add(System.nanoTime() - timeStamp)
                    // Once the buffer is full, the session starts and the whole buffer is
                    // classified. While that runs, canProcess is false and setInputs drops frames.
                    if (bufferHolder.isFull) {
                        sessionListener.start()
                        runPcaClassification()
                    }
                }
            }
            // Once the face leaves its place, every buffered frame and pending classification is
            // discarded, so the next pass starts from an empty buffer.
            if (!sessionListener.isDetecting) {
                // Waits for the classification to stop before clearing, so it is no longer reading
                // the buffers being cleared.
                classifyJob?.cancelAndJoin()
                cancelAll()
            }

        }
        } finally {
            helper.close()
        }
    }

    /**
     * Runs linearColorModel on the bytes when both exist. With null bytes the model is not run and
     * its current linearColor is returned, and with no model an empty array is returned.
     */
    private fun classifyBrowColor(bytes: ByteArray?, timer: StepTimer) = async(processingDispatcher) {
        timer.markStart(StepTimer.Step.DecodeStep.INSTANCE)
        val net = linearColorModel?.also { net -> bytes?.let { net.detectFromPixels(it) } }
        timer.markEnd(StepTimer.Step.DecodeStep.INSTANCE)
        net?.linearColor ?: FloatArray(0)
    }

    /**
     * Renders the cropper's image to a bitmap, rotates it by angle and takes a padded crop around
     * rect for featureModel. Each intermediate bitmap is recycled once the next one exists.
     * Returns an empty array when the model or its features are null.
     */
    private fun classifyBrows(
        face: FaceCropper,
        rect: Rect,
        angle: Float,
        timer: StepTimer
    ) = async(processingDispatcher) {
        timer.markStart(StepTimer.Step.ConvertStep.INSTANCE)
        val source = face.cropper.toBitmap(null, 0, 0)
        val bitmap = BitmapUtilsKt.rotateKeepAspect(source, angle, true)
        source.recycle()
        val brows = face.cropPaddedBitmap(bitmap, 192, 32, 22, 42, RectF(rect))
        bitmap.recycle()
        val result = featureModel?.let {
            it.detectFromBitmap(brows)
            brows.recycle()
            it.features ?: FloatArray(0)
        } ?: FloatArray(0)
        timer.markEnd(StepTimer.Step.ConvertStep.INSTANCE)
        result
    }

    /**
     * Runs hairNet on a 160 by 160 crop of the enlarged rect, or returns a default Result when the
     * net is absent.
     */
    private fun classifyHairColor(helper: CropHelper, rect: Rect, timer: StepTimer) = async(processingDispatcher) {
        timer.markStart(StepTimer.Step.SaveStep.INSTANCE)
        val net = hairNet?.also { net -> helper.cropToBytes(rect, 160, 160)?.let { net.detectFromPixels(it) } }
        timer.markEnd(StepTimer.Step.SaveStep.INSTANCE)
        net?.predict() ?: HairNet.Result()
    }

    /**
     * Runs faceShapeNet on a 128 by 128 crop. If the crop is null, the net is not run and its
     * current features are returned.
     */
    private fun classifyPca(helper: CropHelper, rect: Rect, timer: StepTimer) = async(
        processingDispatcher
    ) {
        timer.markStart(StepTimer.Step.SetupStep.INSTANCE)
        val net = faceShapeNet?.also { net -> helper.cropToBytes(rect, 128, 128)?.let { net.detectFromPixels(it) } }
        timer.markEnd(StepTimer.Step.SetupStep.INSTANCE)
        net?.features ?: FloatArray(0)
    }

    /**
     * Wipes the buffered state, cancels the classification and both color deferreds, then resets
     * the session.
     */
    private fun cancelAll() {
        clearCaches()
        classifyJob?.cancel()
        classifyJob = null
        browDeferred?.cancel()
        browDeferred = null
        featureDeferred?.cancel()
        featureDeferred = null
        sessionListener.reset()
    }

    /**
     * frameTimesNanos is not cleared here. processPcaFrame clears it after the last slot.
     */
    private fun clearCaches() {
        WarmupGate.INSTANCE.reset()
        bufferHolder.clear()
        frameStats.reset()
        frameResults.clear()
        frameTimestamps.clear()
    }

    /**
     * Replaces any running classification with one that walks the buffered frames in order on
     * NetContext, using the helper, timer and timestamp at the same index. requireNotNull throws
     * if setRunning has not created the helpers.
     */
    private fun runPcaClassification() {
        classifyJob?.cancel()
        classifyJob = launch {
            bufferHolder.frames.forEachIndexed { i, yuv ->
                val helper = requireNotNull(helpers[i])
                val timer = frameResults[i]
                val ts = frameTimestamps[i]
                processPcaFrame(yuv, helper, i, timer, ts)
            }
        }
    }

    /**
     * Decodes one buffered frame into its own helper and starts brow and PCA inference on the
     * pool. It runs skin tone and hair analysis inline and folds every result into frameStats. The
     * slot at index 4 also builds the avatar and reports timing.
     */
    private suspend fun processPcaFrame(
        yuv: YuvFrame,
        helper: CropHelper,
        index: Int,
        timer: StepTimer,
        startTs: Long
    ) {
        val baseTime = System.nanoTime()
        val cropper = FaceCropper(helper, requireNotNull(faceLandmarkModel), frameConfig)
        helper.loadYuv(
            yuv.yChannel,
            yuv.uChannel,
            yuv.vChannel,
            frameConfig.width,
            frameConfig.height,
            frameConfig.padding
        )
        val faceRect = roiRect
        val rect = Rect().apply {
            left = (faceRect.left * frameConfig.height).roundToInt()
            top = (faceRect.top * frameConfig.width).roundToInt()
            right = (faceRect.right * frameConfig.height).roundToInt()
            bottom = (faceRect.bottom * frameConfig.width).roundToInt()
        }
        // Grows the rect by 20% of its width on each side, 24% of its height above and 16% below,
        // clamped to 0 and frameConfig.width. For example, 100,100,200,200 in a 256 frame becomes
        // 80,76,220,216.
        val biggerRect = Rect(
            max(rect.left - (rect.width() * 0.2f).toInt(), 0),
            max(rect.top - (rect.height() * 0.2f * 1.2f).toInt(), 0),
            min(rect.right + (rect.width() * 0.2f).toInt(), frameConfig.width),
            min(rect.bottom + (rect.height() * 0.2f * 0.8f).toInt(), frameConfig.width)
        )
        val eyesCropped = helper.cropToBytes(rect, 128, 128)
        val avatarGenerator = AvatarGenerator(haircutsInfoProvider)
        // The slot's time is this PCA pass plus the scan loop's delay before buffering.
        val elapsedSinceBase = { System.nanoTime() - baseTime + startTs }
        // The color deferreds are started once per buffer, from the first slot.
        if (index == 0) {
            browDeferred = classifyHairColor(helper, biggerRect, timer)
            featureDeferred = classifyBrowColor(eyesCropped, timer)
        }
        val faceCropped = cropper.cropFaceBytes(rect)
        // The rotation angle is visibilityScores[2] times 180, read from the landmark model's
        // current state.
        val browDefferred =
            classifyBrows(
                cropper,
                rect,
                faceLandmarkModel!!.visibilityScores[2] * 180,
                timer
            )
        val pcaDeferred = classifyPca(helper, rect, timer)
        // The skin tone model and hair analyzer run inline on this coroutine while the brow and PCA
        // deferreds run on the processing pool.
        frameStats.totalY += run {
            timer.markStart(StepTimer.Step.ProcessStep.INSTANCE)
            val checker = skinToneModel?.also { if (eyesCropped != null) it.detectFromPixels(eyesCropped) }
            timer.markEnd(StepTimer.Step.ProcessStep.INSTANCE)
            checker?.confidence ?: 0f
        }
        frameStats.totalX += run {
            timer.markStart(StepTimer.Step.FinishStep.INSTANCE)
            val analyzer = hairAnalyzer?.also { if (faceCropped != null) it.detectFromPixels(faceCropped) }
            timer.markEnd(StepTimer.Step.FinishStep.INSTANCE)
            analyzer?.confidence ?: 0f
        }
        // Awaiting here keeps the slots sequential: the next slot starts only after this slot's
        // pool tasks finish.
        frameStats.addLandmarks(pcaDeferred.await())
        frameStats.addEmbedding(browDefferred.await())

        // Only the last buffered frame builds the avatar
        if (index != 4) {
            // Slots 0 to 3 only record their time, leaving the totals and logs to the last slot.
            frameTimesNanos += elapsedSinceBase()
            return
        } else {
            // Skin tone is derived from frameStats.meanY() after every slot has added its
            // confidence to totalY.
            val skinTone = skinToneModel?.getSkinTone(frameStats.meanY()) ?: FloatArray(0)
            timer.markStart(StepTimer.Step.RenderStep.INSTANCE)
            val beard = beardNet?.also { if (eyesCropped != null) it.detectFromPixels(eyesCropped) }
            timer.markEnd(StepTimer.Step.RenderStep.INSTANCE)
            val beardResults = beard?.combineScores()
            val browsColor = featureDeferred?.await() ?: FloatArray(0)
            val hairColor = browDeferred?.await() ?: HairNet.Result()
            val hairStyle = hairAnalyzer?.analyze() ?: HairAnalyzer.Result()
            sessionListener.setPca(
                avatarGenerator.generate(
                    frameStats,
                    skinTone,
                    browsColor,
                    hairColor,
                    hairStyle,
                    beardResults ?: FloatArray(0)
                )
            )
            frameTimesNanos += elapsedSinceBase()
        }
        // The slot times are summed and truncated to milliseconds. Five slots of 20,000,000 ns
        // each give 100.
        val total = frameTimesNanos.sum().div(1000000)
        sessionListener.update(total, true)
        // Logging happens only when the session reports ready, and every line of one session
        // shares a single timestamp.
        if (sessionListener.isReady) {
            val now = SimpleDateFormat(
                "dd.MM.yyyy HH:mm:ss.SSS",
                Locale.ENGLISH
            ).format(Date())
            logFile.appendText("$now,${total},${cpuFrequencyInfoProvider.buildSummary()}\n")

            // Each line pairs a slot's time in milliseconds with that slot's step timer.
            frameResults.forEachIndexed { i, result ->
                pcaLogFile.appendText("$now,${frameTimesNanos[i].div(1000000)},$result\n")
            }
            pcaLogFile.appendText("\n")
        }
        // These lists are cleared after the last slot so the next buffer starts timing fresh.
        frameTimesNanos.clear()
        frameResults.clear()
    }

    /**
     * Runs the left and right eye models in parallel, sums their outputs element-wise and returns
     * the 1-based index of the largest sum. For left 0.1,0.7,0.2 and right 0.3,0.1,0.1, the sums
     * are 0.4,0.8,0.3, giving 2. An empty left output gives 1.
     */
    private suspend fun classifyEyes(face: FaceCropper, rect: Rect): Int {
        val leftEyeDeferred = async(processingDispatcher) {
            val cropped = face.cropFaceBitmap(rect, true)
            leftEyeModel?.let {
                it.detectFromBitmap(cropped)
                cropped.recycle()
                it.values
            } ?: FloatArray(0)
        }
        val rightEyeDeferred = async(processingDispatcher) {
            val cropped = face.cropFaceBitmap(rect, false)
            rightEyeModel?.let {
                it.detectFromBitmap(cropped)
                cropped.recycle()
                it.values
            } ?: FloatArray(0)
        }
        val leftEyeValues = leftEyeDeferred.await()
        val rightEyeValues = rightEyeDeferred.await()
        val result =
            (leftEyeValues.mapIndexed { index, value -> value + rightEyeValues[index] }
                .withIndex()
                .maxByOrNull { it.value }
                ?.index ?: 0) + 1
        return result
    }

    /**
     * A null callback falls back to the no-op tracker. The new value reaches only trackers built
     * by later setRegion calls.
     */
    override fun attachCallback(newListener: PoseCallback?) {
        frameListener = newListener ?: NoOpTracker.INSTANCE
    }

    /**
     * The scan loop reads sessionListener on every frame, so a new tracker takes effect there at
     * once. An existing FaceTracker keeps the tracker it was built with.
     */
    override fun attachTracker(newTracker: Tracker?) {
        sessionListener = newTracker ?: NoOpTracker.INSTANCE
    }
}
