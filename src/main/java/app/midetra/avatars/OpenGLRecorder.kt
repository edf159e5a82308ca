/*
 * Records what is drawn on the current EGL window surface into a video file with microphone audio,
 * and reports the outcome through a stored continuation. startRecording saves the file, start time
 * and continuation, then setupRecording builds a muxer with a video and an audio encoder, a
 * recordable EGL core, a window surface on the encoder's input surface and a pool of five
 * framebuffer frames. Each drawFrame call takes a free frame, blits the bound read framebuffer
 * into it, timestamps it and submits it to a blit renderer; with no free frame it only counts a
 * drop. stopRecording or cancelRecording waits until at least one second has passed since start,
 * tears everything down through stopEncoder, then resumes the continuation and clears the output
 * file, which also makes isRecording false.
 */
package app.midetra.avatars

import android.graphics.Rect
import android.opengl.EGL14
import android.opengl.GLES30
import android.util.Log
import android.util.Size
import androidx.core.util.component1
import androidx.core.util.component2
import app.midetra.avatars.gles.EglCore
import app.midetra.avatars.gles.GlUtil
import app.midetra.avatars.gles.WindowSurface
import app.midetra.avatars.recording.Frame
import app.midetra.avatars.recording.MediaVideoEncoder
import app.midetra.avatars.recording.MicMediaAudioEncoder
import app.midetra.avatars.recording.RecordMuxer
import app.midetra.avatars.recording.VideoFrameRenderer
import app.midetra.avatars.render.RenderResult
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield
import java.io.File
import java.util.LinkedList
import kotlin.coroutines.resume
import kotlin.math.absoluteValue
import kotlin.math.roundToInt

/**
 * Class to record GL surface into file
 *
 */
internal class OpenGLRecorder(private val audioSampleRate: Int = 44100) {

    companion object {
        private const val TAG = "OpenGLRecorder"
    }

    /**
     * Wraps the draw surface that was current at construction; its size is the window size used
     * for the frame pool.
     */
    private val renderer: WindowSurface
    /**
     * Pool of free frames: drawFrame polls from it and the same list is handed to the blit
     * renderer as its framebuffers. An empty pool means the next frame is dropped.
     */
    private val frameQueue = LinkedList<Frame>()
    private var eglCore: EglCore? = null
    private var windowSurface: WindowSurface? = null
    private var continuation: CancellableContinuation<RenderResult>? = null
    private var outputFile: File? = null

    private var muxer: RecordMuxer? = null
    private var videoEncoder: MediaVideoEncoder? = null

    private var frameWriter: VideoFrameRenderer? = null

    private var startTimeMillis = 0L

    /**
     * Drawn and dropped counts feed the skip rate in stopRecording; setupRecording resets both to
     * zero.
     */
    private var frameCount = 0L
    private var droppedFrames = 0L

    /**
     * Both rects are stored with top and bottom swapped (top = height, bottom = 0), so height() is
     * negative and callers take absoluteValue.
     */
    private val outputRect = Rect()
    private val sourceRect = Rect()

    /**
     * Must run on a thread with a current EGL context and draw surface, since both are read here.
     */
    init {
        val eglCore = EglCore.fromCurrentContext()
        val currentSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW)
        val windowSurface = WindowSurface(eglCore, currentSurface)

        if (!windowSurface.hasValidEglSurface()) {
            Log.w(TAG, "renderer surface has wrong EGL surface. Updating")
            windowSurface.updateEglSurface()
        }

        // For a 1080 x 1920 window this gives top 1920 and bottom 0, so width() is 1080 and
        // height() is -1920.
        sourceRect.set(0, windowSurface.height, windowSurface.width, 0)

        renderer = windowSurface
    }

    /**
     * Sets the shorter side to 720 and scales the longer side by the aspect ratio, rounded to an
     * even value: 1920 x 1080 becomes 1280 x 720, 1080 x 1920 becomes 720 x 1280, a square becomes
     * 720 x 720.
     */
    private fun computeOutputSize(input: Rect): Size {
        val resizeValue = 720
        val inputWidth = input.width().absoluteValue
        val inputHeight = input.height().absoluteValue
        val aspectRatio: Float
        val width: Int
        val height: Int
        if (inputWidth > inputHeight) {
            aspectRatio = (input.width() / input.height().toFloat()).absoluteValue
            width = resizeValue.times(aspectRatio).roundToEven()
            height = resizeValue
        } else {
            aspectRatio = (input.height() / input.width().toFloat()).absoluteValue
            width = resizeValue
            height = resizeValue.times(aspectRatio).roundToEven()
        }
        return Size(width, height)
    }

    /**
     * Rounds to the nearest int and bumps an odd result up by one, so 1439.28 gives 1439 and then
     * 1440.
     */
    private fun Float.roundToEven(): Int {
        val rounded = roundToInt()
        return if (rounded.rem(2) != 0) rounded + 1 else rounded
    }

    private fun setupRecording(outputFile: File, onAudioData: ((ByteArray) -> Unit)?) {
        Log.d(TAG, "starting to record")
        val windowWidth = renderer.width
        val windowHeight = renderer.height
        val (outputWidth, outputHeight) = computeOutputSize(sourceRect)

        outputRect.set(0, outputHeight, outputWidth, 0)

        Log.d(
            TAG,
            "Adjusting window $windowWidth x $windowHeight to ${outputRect.width()} x ${outputRect.height()}"
        )

        val muxer = RecordMuxer(
            path = outputFile.path,
        )
        val videoEncoder = MediaVideoEncoder(
            muxer = muxer,
            width = outputWidth,
            height = outputHeight
        )
        muxer.addEncoder(videoEncoder)
        this.videoEncoder = videoEncoder

        muxer.addEncoder(
            MicMediaAudioEncoder(
                muxer = muxer,
                sampleRate = audioSampleRate,
                onAudioData = onAudioData,
            )
        )

        muxer.releaseEncoders()
        muxer.startEncoders()

        this.muxer = muxer


        // The new EGL core is built from the context current at this point, with the recordable
        // flag and a GLES3 attempt.
        val lastContext = EGL14.eglGetCurrentContext()
        val eglCore = EglCore(
            lastContext,
            EglCore.FLAG_RECORDABLE or EglCore.FLAG_TRY_GLES3
        )
        this.eglCore = eglCore

        val videoFrameSurface = requireNotNull(this.videoEncoder).inputSurface
        this.windowSurface = WindowSurface(eglCore, videoFrameSurface, true)

        // Saves the current display, surface and context so they can be restored after the
        // renderer is made current to allocate frames; with no current context the check throws
        // IllegalStateException.
        val savedContext = EGL14.eglGetCurrentContext()
        check(savedContext !== EGL14.EGL_NO_CONTEXT) {
            "Can't use surface scope without EGL context"
        }
        val savedSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW)
        val savedDisplay = EGL14.eglGetCurrentDisplay()

        renderer.makeCurrent()

        // Five window-sized frames bound how many frames can be waiting in the blit renderer
        // before drawFrame starts dropping.
        val frameCount = 5
        for (i in 0 until frameCount) {
            frameQueue.add(Frame(windowWidth, windowHeight))
        }

        EGL14.eglMakeCurrent(savedDisplay, savedSurface, savedSurface, savedContext)

        frameWriter = VideoFrameRenderer.BlitRenderer(
            inputSurface = requireNotNull(this.windowSurface),
            framebuffers = frameQueue,
            sourceRect = sourceRect,
            videoRect = outputRect,
        )

        this.frameCount = 0
        this.droppedFrames = 0
    }


    /**
     * Does nothing when not recording; otherwise it stops the encoders, resumes the caller with
     * Idle and deletes the partly written file.
     */
    suspend fun cancelRecording() {
        if (isRecording().not()) return
        Log.d(TAG, "cancel recording")
        validateRecordTime()

        stopEncoder()

        continuation?.resume(RenderResult.Idle)
        continuation = null

        outputFile?.delete()
        outputFile = null
    }

    /**
     * Reads from whatever framebuffer is bound for reading at call time, so it must run on the GL
     * thread right after the scene is drawn.
     */
    fun drawFrame() {
        val frame = frameQueue.poll()
        if (frame == null) {
            droppedFrames += 1
        } else {
            videoEncoder?.frameAvailableSoon()
            frame.bind(GLES30.GL_DRAW_FRAMEBUFFER)

            // Source y runs from bottom (0) to top (height) of the flipped rect; the destination
            // is the same size at the origin, so the copy is unscaled.
            GLES30.glBlitFramebuffer(
                sourceRect.left,
                sourceRect.bottom,
                sourceRect.right,
                sourceRect.top,
                0,
                0,
                sourceRect.width().absoluteValue,
                sourceRect.height().absoluteValue,
                GLES30.GL_COLOR_BUFFER_BIT,
                GLES30.GL_LINEAR,
            )

            // Restores the default draw framebuffer so later drawing goes back to the window.
            GLES30.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, 0)

            frame.setTimestamp(System.nanoTime())
            frame.markRendered()
            frameWriter?.submit(frame)

            frameCount += 1
        }
    }

    fun isRecording(): Boolean {
        return outputFile != null
    }

    fun startRecording(
        file: File,
        continuation: CancellableContinuation<RenderResult>,
        onAudioData: ((data: ByteArray) -> Unit)?,
    ) {
        Log.d(TAG, "start recording")
        startTimeMillis = System.currentTimeMillis()
        outputFile = file
        this.continuation = continuation
        GlUtil.checkGlError("onStartRecording")
        setupRecording(file, onAudioData)
    }

    /**
     * Teardown order: stop the frame writer, wait for the muxer to start, stop it, then release
     * the encoder window surface, the pooled frames and finally the EGL core.
     */
    private suspend fun stopEncoder() {
        frameWriter?.stop()
        frameWriter = null

        muxer?.let { muxer: RecordMuxer ->
            // Wait until the muxer has been started before stopping it
            coroutineScope {
                if (muxer.isStarted.not()) {
                    withTimeout(Long.MAX_VALUE) {
                        // Yields to other coroutines until the muxer reports started or this
                        // coroutine is cancelled.
                        while (isActive && muxer.isStarted.not()) {
                            yield()
                        }
                    }
                }
            }
            muxer.stopRecording()
            this@OpenGLRecorder.muxer = null
        }

        windowSurface?.release()
        windowSurface = null

        // Polls and releases frames one by one; the loop ends at the first null.
        do {
            val frame = frameQueue.poll()
            frame?.release()
        } while (frame != null)

        frameQueue.clear()

        eglCore?.release()
        eglCore = null
    }

    suspend fun stopRecording() {
        if (isRecording().not()) return
        Log.d(TAG, "stop recording")
        val recordTimeMillis = validateRecordTime()

        stopEncoder()

        // Ratio of dropped to drawn frames: 6 dropped against 300 drawn gives 0.02; with no drawn
        // frames it is 0.
        val skipRate = if (frameCount > 0L) droppedFrames.toFloat() / frameCount else 0F

        if (skipRate > 0) {
            Log.w(TAG, "skipped frames percent: $skipRate")
        }

        continuation?.let { continuation ->
            val file = requireNotNull(outputFile).takeIf { it.length() > 0 }
            continuation.resume(
                if (file != null) {
                    RenderResult.Success(
                        file = file,
                        skippedFramesPercent = skipRate,
                        durationInMillis = recordTimeMillis,
                    )
                } else {
                    RenderResult.Fail(Exception("Empty record result"))
                }
            )
        }
        continuation = null

        outputFile = null
    }

    /**
     * Returns the elapsed time measured before any delay: at 400 ms it sleeps 600 ms and still
     * returns 400.
     */
    private suspend fun validateRecordTime(): Long {
        val time = System.currentTimeMillis() - startTimeMillis
        if (time < 1000) {
            delay(1000 - time)
        }
        return time
    }
}
