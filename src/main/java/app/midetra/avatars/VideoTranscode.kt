/*
 * Transcodes a video from a content Uri into an output file written by RecordMuxer: video is
 * decoded onto a surface and re-encoded through a GL renderer, and audio is handed to a
 * MediaAudioTranscoder when an audio track exists. The constructor starts two threads: a
 * HandlerThread that runs the MediaCodec decoder callbacks, and a GL thread that runs
 * TranscodeRenderer. The renderer and the decoder callback share one lock object. The renderer
 * also gets the deferred whose SurfaceTexture becomes the decoder's output surface. transcode
 * scans the tracks, prepares the encoder, awaits that texture, runs the decoder until it is done
 * or cancelled, then releases everything and maps the outcome to a TranscodeResult.
 */
package app.midetra.avatars

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.util.Size
import android.view.Surface
import app.midetra.avatars.encode.VideoConfig
import app.midetra.avatars.recording.MediaAudioTranscoder
import app.midetra.avatars.recording.RecordMuxer
import app.reporting.CrashReporter
import kotlin.coroutines.resume
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * progressListener receives the input Uri string as a key, then a fraction that ends with -1f when
 * a run finishes.
 */
class VideoTranscoder(private val progressListener: (String, Float) -> Unit) {
    private val decoderHandler: Handler
    /**
     * Awaited in transcode after prepareEncoder, so it must be completed on the GL side before
     * decoding can start.
     */
    private val surfaceTextureDeferred: CompletableDeferred<SurfaceTexture>
    /**
     * The same instance goes to both the renderer and each VideoDecoderCallback.
     */
    private val lock: Any
    private val glRenderer: TranscodeRenderer
    private val glThread: Thread
    /**
     * Holds the most recent muxer. It is overwritten on each transcode call and never read back
     * here.
     */
    private var muxer: RecordMuxer? = null

    @Volatile
    private var cancelled = false

    /**
     * Both threads start at construction, so any instance holds a live looper and GL thread until
     * released.
     */
    init {
        val handlerThread = HandlerThread("Transcoder Decoder")
        handlerThread.start()
        decoderHandler = Handler(handlerThread.looper)
        surfaceTextureDeferred = CompletableDeferred<SurfaceTexture>()
        lock = Any()
        glRenderer = TranscodeRenderer(surfaceTextureDeferred, lock, false)
        glThread = Thread(glRenderer, "Transcoder GL")
        glThread.start()
    }

    fun cancel() {
        cancelled = true
    }

    /**
     * Only the decoder looper is quit here.
     */
    fun release() {
        decoderHandler.looper.quitSafely()
    }

    suspend fun transcode(context: Context, inputUri: Uri, outputPath: String): TranscodeResult {
        val videoExtractor = MediaExtractor()
        val audioExtractor = MediaExtractor()
        try {
            runInterruptible(Dispatchers.IO) {
                videoExtractor.setDataSource(context, inputUri, null)
                audioExtractor.setDataSource(context, inputUri, null)
            }
        } catch (t: Throwable) {
            Log.e("VideoTranscode", "setDataSource -> $t")
        }
        val input = TranscodeInput(inputUri.toString(), videoExtractor, audioExtractor)
        return transcode(input, outputPath)
    }

    private suspend fun transcode(input: TranscodeInput, outputPath: String): TranscodeResult {
        val videoExtractor = input.videoExtractor
        val audioExtractor = input.audioExtractor
        // Reset at the start so a cancel from an earlier run does not end this one.
        cancelled = false

        var videoTrackIndex = -1
        var videoExtractorFormat: MediaFormat? = null
        var hasAudioTrack = false
        // If several video tracks exist, the last one wins. Audio only sets a flag, because the
        // audio extractor is handed over whole.
        for (trackIndex in 0 until videoExtractor.trackCount) {
            val format = videoExtractor.getTrackFormat(trackIndex)
            val mimeType = format.getString(MediaFormat.KEY_MIME)
            if (mimeType?.startsWith("video/", true) == true) {
                videoTrackIndex = trackIndex
                videoExtractorFormat = format
            } else if (mimeType?.startsWith("audio/", true) == true) {
                hasAudioTrack = true
            }
        }

        if (videoTrackIndex == -1) {
            Log.d("VideoTranscode", "Nothing to do")
            videoExtractor.release()
            audioExtractor.release()
            // Returns Skipped with no output written and no final -1f progress.
            return TranscodeResult.Skipped
        }

        val muxer = RecordMuxer(outputPath)

        if (hasAudioTrack) {
            muxer.addEncoder(MediaAudioTranscoder(muxer, audioExtractor))
        }
        this.muxer = muxer

        var durationMillis = 0.0
        var failed = false

        if (videoTrackIndex >= 0) {
            val videoFormat = requireNotNull(videoExtractorFormat)
            // KEY_DURATION is in microseconds; for example, 5_000_000 becomes 5000.0 ms. This
            // value feeds both the progress ratio and Complete.
            durationMillis = videoFormat.getLong(MediaFormat.KEY_DURATION) / 1000.0
            val width = videoFormat.getInteger(MediaFormat.KEY_WIDTH)
            val height = videoFormat.getInteger(MediaFormat.KEY_HEIGHT)
            var size = SizeClamper.clampSize(Size(width, height))
            Log.d("VideoTranscode", "optimal size $size, original size ${width}x$height")
            val videoRotation = if (videoFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                videoFormat.getInteger(MediaFormat.KEY_ROTATION)
            } else {
                0
            }
            // For a quarter turn the clamped size is swapped, so a 1280x720 result becomes
            // 720x1280.
            if (videoRotation == 90 || videoRotation == 270) {
                size = Size(size.height, size.width)
            }
            val frameRate = if (videoFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                videoFormat.getInteger(MediaFormat.KEY_FRAME_RATE)
            } else 30
            // The frame rate is raised to at least 30: 24 becomes 30, while 60 stays 60. A missing
            // key also gives 30.
            val config = VideoConfig(size.width, size.height,
                1_000_000, frameRate.coerceAtLeast(30), 2, videoRotation, null)
            glRenderer.prepareEncoder(muxer, config)

            val surfaceTexture = surfaceTextureDeferred.await()
            val surface = Surface(surfaceTexture)

            val mimeType = videoFormat.getString(MediaFormat.KEY_MIME)
            if (mimeType == null) {
                Log.e("VideoTranscode", "failed to extract decoder type from video format")
                videoExtractor.release()
                muxer.stopRecording()
                return TranscodeResult.Skipped
            }

            val done = CompletableDeferred<Unit>()
            // Codec creation may block, so it runs on the IO dispatcher and can be interrupted by
            // cancellation.
            val decoderHandle = runInterruptible(Dispatchers.IO) {
                MediaCodec.createDecoderByType(mimeType)
            }
            // Progress is decoderTime over durationMillis, so 2500 against 5000.0 reports 0.5.
            val decoderCallback = VideoDecoderCallback(videoExtractor, lock, glRenderer, done) { decoderTime ->
                progressListener(input.progressKey, (decoderTime / durationMillis).toFloat())
            }
            // The callback is set before configure so that asynchronous mode is in effect before
            // start.
            decoderHandle.setCallback(decoderCallback, decoderHandler)

            try {
                decoderHandle.configure(videoFormat, surface, null, 0)
            } catch (t: Throwable) {
                Log.e("VideoTranscode", "Failed to create decoder!")
                CrashReporter.report(t)
                decoderHandle.release()
                surface.release()
                videoExtractor.release()
                muxer.stopRecording()
                audioExtractor.release()
                return TranscodeResult.Skipped
            }

            // The track is selected only after configure succeeds, just before the decoder starts.
            videoExtractor.selectTrack(videoTrackIndex)
            decoderHandle.start()

            // Polls every 8 ms until the decoder callback completes done or cancel() sets the
            // flag; the flag is volatile, so a cancel() from another thread is seen on the next
            // poll.
            while (!cancelled && !done.isCompleted) {
                delay(8)
            }
            // done completed exceptionally means the decoder reported an error.
            failed = done.isCancelled

            //Release decoder
            suspendCancellableCoroutine<Unit> { cont ->
                decoderHandler.post {
                    // After a codec error stop may throw; release alone frees the decoder.
                    if (!failed) decoderHandle.stop()
                    decoderHandle.release()
                    cont.resume(Unit)
                }
            }
            // The surface is released only after the decoder that renders into it is gone.
            surface.release()
            glRenderer.release()
        }

        videoExtractor.release()
        audioExtractor.release()

        // Sent on every path that reaches this point, but not on the early Skipped returns.
        progressListener(input.progressKey, -1f)

        // A cancel takes precedence over a decoder failure. Complete truncates the fractional
        // milliseconds.
        return if (cancelled) TranscodeResult.Cancelled
        else if (failed) TranscodeResult.Skipped
        else TranscodeResult.Complete(durationMillis.toLong())
    }

    /**
     * Skipped covers both "no video track" and setup or decode failures.
     */
    sealed class TranscodeResult {
        object Skipped : TranscodeResult()
        data class Complete(val duration: Long) : TranscodeResult()
        object Cancelled: TranscodeResult()
    }

    /**
     * Pairs the two extractors, opened on the same source, with the key used for progress reports.
     */
    private data class TranscodeInput(
        val progressKey: String,
        val videoExtractor: MediaExtractor,
        val audioExtractor: MediaExtractor
    )

    companion object {}
}
