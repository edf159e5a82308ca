/*
 * Tracks a face in camera luminance frames. Frames come in through setFrame on a two-slot channel
 * and are shared by two workers on the default dispatcher. Each worker rotates and halves its
 * frame, then either detects a face in the whole frame or finds landmarks inside the current face
 * rectangle. A shared flag switches between these two stages, and faceRect carries the face
 * position from one stage to the next. Net runs and start/stop callbacks move to the main scope.
 * setRunning loads the nets before frames are useful, startFrameProcessing builds the channels and
 * workers, and stopProcessing or launchTeardown cancels them.
 */
package app.midetra.avatars.cnn

import android.graphics.Rect
import android.graphics.RectF
import android.util.Log
import app.midetra.avatars.cnn.helpers.CropHelper
import app.midetra.avatars.cnn.helpers.FrameCounter
import app.midetra.avatars.data.AssetLoader
import app.midetra.avatars.data.AssetsBundle
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withContext

internal class NetProcessor : CoroutineScope by MainScope(), NetController, SessionJob {

    companion object {
        /**
         * The last smoothed box. It lives in the companion, so every instance and both workers
         * share it and it persists across sessions. All zeros means there is no box yet.
         */
        private val lastBbox = FloatArray(4)

        /**
         * The model of a bundle: its only file, or, for a bundle of several models, the one at
         * index type in name order. Null when there is none.
         */
        fun loadModel(bundle: AssetsBundle, type: Int): ByteArray? {
            val names = bundle.keys.sorted()
            // Example: keys "b" and "a" sort to "a", "b", so type 1 picks "b". Type 1 with the
            // single key "x" falls back to "x". Type 5 with two keys gives null.
            return bundle[names.getOrNull(type) ?: names.singleOrNull() ?: return null]
        }

        /** Smooths a face box (left, top, right, bottom) in place, half towards the last one. */
        fun filterBbox(bbox: FloatArray) {
            synchronized(lastBbox) {
                // While the stored box is all zeros, the incoming box passes through unchanged and
                // is only stored. After that, a stored left of 0.2 and a new left of 0.4 give 0.3,
                // which is both returned and stored.
                val fresh = lastBbox.all { it == 0f }
                for (i in bbox.indices) {
                    if (!fresh) bbox[i] = (bbox[i] + lastBbox[i]) / 2
                    lastBbox[i] = bbox[i]
                }
            }
        }
    }

    /**
     * Face position as fractions of frame width and height. runFace and runNet write it, and
     * workers copy it under its own lock.
     */
    private val faceRect = RectF()

    private var frameWidth = 0
    private var frameHeight = 0
    private var rotation = 0
    private var canvasHeight = 0
    private var canvasWidth = 0

    /**
     * Sizes the frame channel, the per-worker buffers and the crop helper array.
     */
    private val workerCount = 2

    private lateinit var yFrameChannel: Channel<ByteArray>
    private lateinit var personalizationChannel: Channel<ByteArray>
    private var workerJobs: List<Job> = emptyList()

    /**
     * The no-op defaults let every call site use callback and tracker without null checks.
     */
    private var callback: PoseCallback = NoOpTracker.INSTANCE
    private var tracker: Tracker = NoOpTracker.INSTANCE

    private var processingTime = 0L
    private var faceDetectNet: FaceDetectNet? = null
    private var faceNet: FaceLandmarkNet? = null
    private var isReady: Boolean = false
    private var isFaceReady: Boolean = false
    private val cropHelpers = Array<CropHelper?>(workerCount) { null }

    // однопоточный диспатчер для персонализации
    private val personalizationDispatcher =
        newSingleThreadContext("Personalization")

    private fun classifyEyes(first: FloatArray, second: FloatArray): Int {
        // Sums the arrays element by element and returns the index of the largest sum, or -1 when
        // first is empty. Example: [0.1, 0.5] and [0.3, 0.2] sum to [0.4, 0.7], giving 1. On a tie
        // the earlier index wins.
        val eyeIndex = sequence {
            for (index in first.indices) {
                yield(first[index] + second[index])
            }
        }.withIndex().maxByOrNull { it.value }?.index ?: -1
        return eyeIndex
    }

    private fun launchTrackingJobsList(mirrored: Boolean): List<Job> {
        // Each worker gets its own buffers, so the two never write the same array.
        val frames = Array(workerCount) { ByteArray(frameWidth * frameHeight) }
        val rects = Array(workerCount) { FloatArray(4) }

        // Both workers share this flag, and it is assigned only inside the main-scope block. The
        // first frames run the landmark stage on the point rect that startFrameProcessing sets.
        var isFace = false // false -> landmarks net stage; true -> facenet stage
        return List(workerCount) { jobIndex ->
            val faceBuffer = ByteArray(144 * 224)
            val landmarkBuffer = ByteArray(128 * 128)

            launch(Dispatchers.Default) {
                Log.d("NetProcessor", "START PROCESSING JOB $jobIndex")

                // Both workers read one channel, so each frame goes to exactly one of them. The
                // loop ends when the job is cancelled or the channel closes.
                for (frame in yFrameChannel) {
                    val src = frames[jobIndex]

                    // rotate + downscale to net-friendly Y buffer
                    val ri = canvasHeight
                    val ci = canvasWidth
                    val rot = rotation
                    // Incoming rows are wi bytes wide: ri bytes of image with rot bytes of padding
                    // on each side. The frame holds ci such rows. The padding is never read.
                    val wi = rot * 2 + ri

                    for (yi in rot until rot + ri step 2) {
                        val xInc = if (mirrored) (yi * 1) else (yi * -1 + wi - 1)
                        val dy = ((yi - rot) * ci) / 4
                        for (xi in 0 until ci step 2) {
                            // Each sampled source column yi becomes destination row (yi - rot) /
                            // 2, with columns reversed. Example: ci = 4 gives xi = 0 at column 1
                            // and xi = 2 at column 0. The output is frameWidth × frameHeight.
                            src[dy + ((-xi + ci - 1) / 2)] =
                                frame[xInc + xi * wi]
                        }
                    }

                    if (isFace) {
                        // Only worker 0 runs detection. Frames handed to worker 1 in this stage
                        // are rotated and then dropped.
                        if (jobIndex == 0) {
                            val wd = frameWidth
                            val hd = frameHeight

                            val crop = Rect(0, 0, frameWidth, frameHeight)
                            // clamp crop
                            if (crop.left < 0) crop.left = 0
                            if (crop.top < 0) crop.top = 0
                            // The crop starts at the full frame size, so these clamps always pull
                            // right and bottom in to the last column and row.
                            if (crop.right > wd - 1) crop.right = wd - 1
                            if (crop.bottom > hd - 1) crop.bottom = hd - 1

                            cropHelpers[jobIndex]?.setSourceAndResize(
                                src,
                                wd,
                                hd,
                                crop,
                                faceBuffer,
                                144,
                                224
                            )

                            // Moving to the main scope puts net runs, callbacks and timing for
                            // both workers on one thread, one at a time.
                            withContext(this@NetProcessor.coroutineContext) {
                                val start = System.currentTimeMillis()
                                isFace = runFace(jobIndex, faceBuffer, if (isFaceReady) src else null)
                                // onStop fires on every frame where no face is found, and onStart
                                // on every frame where one is found or kept.
                                if (isFace) callback.onStop() else callback.onStart()
                                val elapsed = System.currentTimeMillis() - start
                                recordProcessingTime(elapsed)
                            }
                        }
                    } else {
                        // net landmarks stage
                        val wd = frameWidth
                        val hd = frameHeight

                        // Copied under the lock so that the four edges come from the same update.
                        val r = synchronized(faceRect) { RectF(faceRect) }
                        val crop0 = Rect(
                            (r.left * wd).roundToInt(),
                            (r.top * hd).roundToInt(),
                            (r.right * wd).roundToInt(),
                            (r.bottom * hd).roundToInt()
                        )

                        val bottom = crop0.bottom

                        // clamp crop
                        if (crop0.left < 0) crop0.left = 0
                        if (crop0.top < 0) crop0.top = 0
                        if (crop0.right > wd - 1) crop0.right = wd - 1
                        // Checking the saved bottom gives the same result as checking
                        // crop0.bottom, which has not changed since it was saved.
                        if (bottom > hd - 1) crop0.bottom = hd - 1

                        cropHelpers[jobIndex]?.setSourceAndResize(
                            src,
                            wd,
                            hd,
                            crop0,
                            landmarkBuffer,
                            128,
                            128
                        )

                        if (landmarkBuffer.isNotEmpty()) {
                            withContext(this@NetProcessor.coroutineContext) {
                                val start = System.currentTimeMillis()
                                isFace = runNet(jobIndex, landmarkBuffer, if (isReady) src else null)
                                if (isFace) callback.onStop() else callback.onStart()
                                val elapsed = System.currentTimeMillis() - start
                                recordProcessingTime(elapsed)
                            }
                        }

                        val cb = callback
                        // Without a landmark net, this stage reports nothing.
                        val lm = faceNet ?: continue
                        val angles = lm.pose
                        val au = lm.eyes

                        val rr = rects[jobIndex]
                        // rr is refreshed only while the callback is active; otherwise it keeps
                        // its previous values, which are zeros at first. This worker passes the
                        // same array on every frame.
                        if (cb.isActive()) synchronized(faceRect) {
                            rr[0] = faceRect.left
                            rr[1] = faceRect.top
                            rr[2] = faceRect.right
                            rr[3] = faceRect.bottom
                        }
                        // Called on the worker thread, not the main one, and called even when
                        // runNet has just reported the face as lost.
                        cb.onResult(angles, au, rr)
                    }
                }

                Log.d("NetProcessor", "FINISHED PROCESSING JOB $jobIndex")
            }
        }
    }

    suspend fun runScanProcess(frameLimit: Int) {
        // Receives frames from the personalization channel until frameLimit frames have been
        // counted or the channel is closed for sending, then clears all scan state.
        val counter = FrameCounter(frameLimit)

        val angleSum = FloatArray(3)
        val auSum = FloatArray(3)
        var firstScore = 0f
        var secondScore = 0f
        var lastFrame: ByteArray? = null
        var accepted = 0
        var faceTask: Deferred<*>? = null
        var landmarkTask: Deferred<*>? = null

        val canProcess = {
            counter.count < counter.limit && !personalizationChannel.isClosedForSend
        }

        val resetScan = {
            counter.count = 0
            angleSum.fill(0f)
            auSum.fill(0f)
            firstScore = 0f
            secondScore = 0f
            lastFrame = null
            accepted = 0
            faceTask?.cancel()
            faceTask = null
            landmarkTask?.cancel()
            landmarkTask = null
            processingTime = 0L
        }

        while (canProcess()) {
            // receiveCatching gives null once the channel is closed, which ends the loop.
            lastFrame = personalizationChannel.receiveCatching().getOrNull() ?: break
            counter.count++
            accepted++
        }

        // The reset also zeroes processingTime, which the tracking workers accumulate.
        resetScan()
    }

    fun startFrameProcessing(
        height: Int,
        width: Int,
        padding: Int,
        capacity: Int,
        mirrored: Boolean
    ) {
        // Setup runs on the main scope. Until workerJobs is filled, setFrame ignores frames, so
        // the lateinit channel is never touched before this assignment.
        launch {
            canvasHeight = height
            canvasWidth = width
            rotation = padding

            frameWidth = width / 2
            frameHeight = height / 2

            // Two slots, one per worker. Because setFrame uses trySend, frames arriving while both
            // slots are full are dropped rather than blocking.
            yFrameChannel = Channel(workerCount)
            personalizationChannel = Channel(capacity)

            // A zero-size rect at the centre.
            faceRect.set(0.5f, 0.5f, 0.5f, 0.5f)

            // Jobs are appended, not replaced, and stopProcessing cancels every job in the list.
            workerJobs = workerJobs + launchTrackingJobsList(mirrored)
            workerJobs = workerJobs + this@NetProcessor.launch(personalizationDispatcher) {
                runScanProcess(capacity)
            }
        }
    }

    /** Face detection on the whole frame; true while no face is found. */
    private fun runFace(jobIndex: Int, faceBuffer: ByteArray, frame: ByteArray?): Boolean {
        val net = faceDetectNet ?: return true
        net.runOnNormalizedBytes(faceBuffer)
        // A detection counts only when isFace passes at the 0.5 threshold.
        if (!net.isFace(0.5f)) return true
        synchronized(faceRect) { faceRect.set(net.box) }
        return false
    }

    /** Landmarks inside the face rect, which follows them; true once the face is lost. */
    private fun runNet(jobIndex: Int, landmarkBuffer: ByteArray, frame: ByteArray?): Boolean {
        val net = faceNet ?: return true
        net.runOnRawBytes(landmarkBuffer)
        val box = net.boundingBox
        if (box.isEmpty) return true
        // Maps the net's box from crop fractions to frame fractions. Example: faceRect 0.2 to 0.6
        // and box.left 0.25 give 0.2 + 0.25 × 0.4 = 0.3.
        val bbox = floatArrayOf(
            faceRect.left + box.left * faceRect.width(), faceRect.top + box.top * faceRect.height(),
            faceRect.left + box.right * faceRect.width(), faceRect.top + box.bottom * faceRect.height()
        )
        filterBbox(bbox)
        synchronized(faceRect) { faceRect.set(bbox[0], bbox[1], bbox[2], bbox[3]) }
        return false
    }

    private fun recordProcessingTime(elapsed: Long) {
        processingTime += elapsed
        // processingTime is a running total in milliseconds that keeps growing until
        // runScanProcess resets it.
        tracker.update(processingTime, false)
    }

    override fun setInputs(data: ByteArray, snapshot: ByteArray, vision: ByteArray) = Unit

    override fun setFrame(frameBytes: ByteArray) {
        if (workerJobs.isNotEmpty()) yFrameChannel.trySend(frameBytes)
    }

    override fun attachCallback(callback: PoseCallback?) {
        this.callback = callback ?: NoOpTracker.INSTANCE
    }

    override fun attachTracker(tracker: Tracker?) {
        this.tracker = tracker ?: NoOpTracker.INSTANCE
    }

    override fun stopProcessing() {
        workerJobs.forEach { it.cancel() }
        workerJobs = emptyList()
    }

    /**
     * Arguments map by position: y is the height, x the width, width the padding, height the
     * capacity and scan limit, and reset the mirroring flag.
     */
    override fun setRegion(x: Int, y: Int, width: Int, height: Int, reset: Boolean) =
        startFrameProcessing(y, x, width, height, reset)

    override fun setRunning(running: Boolean) {
        // Models load only while faceNet is null. If the landmark model is missing, each
        // setRunning(true) loads the bundle again.
        if (running && faceNet == null) {
            val bundle = AssetLoader.loadBundleUncached(AssetLoader.AssetType.AVATAR_NETWORKS)
            faceDetectNet = loadModel(bundle, 0)?.let { FaceDetectNet(it, false, 2) }
            faceNet = loadModel(bundle, 1)?.let { FaceLandmarkNet(it, false, 2) }
            for (i in cropHelpers.indices) cropHelpers[i] = CropHelper()
        }
    }

    /**
     * Runs on the main scope. Nulling the nets lets a later setRunning(true) load them again, and
     * the returned Job lets a caller wait for the teardown to finish.
     */
    override fun launchTeardown(): Job = launch {
        stopProcessing()
        faceDetectNet?.close()
        faceDetectNet = null
        faceNet?.close()
        faceNet = null
        for (i in cropHelpers.indices) {
            cropHelpers[i]?.close()
            cropHelpers[i] = null
        }
    }
}
