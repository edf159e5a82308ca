/*
 * Renders avatar animation frames with an OpenGL renderer onto a MediaCodec input surface,
 * collects the encoded output in a raw file, and then muxes that file into the final video. A
 * caller drives it by calling step repeatedly. The first call runs start, which creates the
 * encoder, input surface and renderer and moves to the Running state. Each later call renders one
 * frame, stamps its time, swaps it to the codec and drains whatever output is ready. Every drained
 * buffer is appended to the raw file and described by a BufferDescriptor holding its byte offset.
 * releaseStreamer must be called last: it can drain to end of stream, frees codec and GL objects,
 * muxes when no error was recorded, and deletes the raw file.
 */
package app.midetra.avatars.encode

import android.media.MediaCodec
import android.media.MediaCodec.INFO_OUTPUT_FORMAT_CHANGED
import android.media.MediaCodec.INFO_TRY_AGAIN_LATER
import android.media.MediaFormat
import android.opengl.EGL14
import android.opengl.GLES20
import android.util.ArrayMap
import android.util.Log
import app.midetra.avatars.data.AssetLoader
import app.midetra.avatars.data.SceneInfo
import app.midetra.avatars.data.Track
import app.midetra.avatars.gles.GlRect
import app.midetra.avatars.gles.RendererNative
import app.midetra.avatars.presentation.RendererLifecycle
import app.midetra.avatars.recording.CodecInputSurface
import app.midetra.avatars.render.QualityLevel
import io.magic.common.BinaryProvider
import io.magic.common.util.safeCall
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * Streamer to be used for streaming large amounts of frames into an output file
 *
 * A streamer is stateful. It should be driven by a loop
 * to advance the stream state by iterating [step] calls.
 */
class VideoStreamer(
    stickerId: String,
    private val tracks: List<Track>,
    private val scenes: List<SceneInfo>,
    private val avatarBundles: List<Triple<ArrayMap<String, BinaryProvider>, List<ArrayMap<String, BinaryProvider>>, List<ArrayMap<String, BinaryProvider>>>>,
    private val options: VideoStreamingOptions,
    /**
     * Output muxed file written by [releaseStreamer] if no error occurred.
     * Please note the file would be different from [codecOutput]
     */
    private val outputFile: File,
    private val progressListener: RendererLifecycle?,
    private val codecOutput: RawOutput = RawOutput(stickerId),
    private var loopFrames: Int = 0
) {
    /**
     * Running count of encoded output buffers over the whole stream, stored in each
     * BufferDescriptor; unlike the Running state's trackIndex it is never reset when the animation
     * loops.
     */
    private var trackIndex = 0
    /**
     * Returns true if streaming was stopped due to an error.
     */
    var isStopped = false
        /**
         * Set on failures by step, drainRemaining and releaseStreamer; once true, drainRemaining
         * returns early and releaseStreamer skips muxing.
         */
        private set

    /**
     * Moves from Initial to Running in start and to Finished in releaseStreamer; step dispatches
     * on it.
     */
    private var state: EncoderState = EncoderState.Initial

    /*
        drains one output buffer, writes the data immediately to the codecOutput and returns
        whether EOS has been reached and if additional calls will be needed
     */
    private fun drainEncoder(
        state: EncoderState.Running,
        startByteOffset: Int,
        hasReachedEOS: Boolean,
        timeoutUs: Long
    ): DrainOutputBufferResult {
        // Position where the next chunk starts in the raw output file; it grows by each written
        // chunk's size so every descriptor points at its own bytes.
        var byteOffset = startByteOffset
        var eos = hasReachedEOS

        // A throwing dequeue is reported the same as "try again later", so callers see success
        // false and stop looping.
        val index = try {
            state.encoder.dequeueOutputBuffer(state.bufferInfo, timeoutUs)
        } catch (e: Throwable) {
            Log.d("EncoderThread", "dequeueOutputBuffer has thrown an exception $e")
            return DrainOutputBufferResult(false, null, byteOffset, eos)
        }

        // With a zero timeout this ends drainOutput's loop as soon as the encoder has nothing
        // ready.
        if(index == INFO_TRY_AGAIN_LATER) {
            return DrainOutputBufferResult(false, null, byteOffset, eos)
        }

        var mediaFormat: MediaFormat? = null
        // The new format is only passed back here, and stepRunning keeps the first one for muxing;
        // other negative codes fall through and still count as success.
        if(index == INFO_OUTPUT_FORMAT_CHANGED) {
            mediaFormat = state.encoder.outputFormat
        } else if(index >= 0) {
            val outputBuffer = state.encoder.getOutputBuffer(index)
                ?: throw RuntimeException("Encoder: failed to get output buffer at index $index")

            if (state.bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                eos = true
            }

            // Copies exactly bufferInfo.size bytes from bufferInfo.offset, so samples sit back to
            // back in the raw file with no gaps.
            val chunk = ByteArray(state.bufferInfo.size)
            outputBuffer.position(state.bufferInfo.offset)
            outputBuffer.get(chunk)
            state.rawOutputStream.write(chunk)
            state.rawOutputStream.flush()
            // Records where this sample lies in the raw file, with its timestamp and flags, the
            // current frame index and the running buffer count.
            val buffer = BufferDescriptor(
                byteOffset,
                state.bufferInfo.size,
                state.bufferInfo.presentationTimeUs,
                state.bufferInfo.flags,
                state.trackIndex,
                trackIndex
            )
            trackIndex++
            state.buffers.add(buffer)

            byteOffset += state.bufferInfo.size
            // The buffer is released only after its bytes are copied, because the codec may reuse
            // it afterwards.
            state.encoder.releaseOutputBuffer(index, false)
        }
        return DrainOutputBufferResult(true, mediaFormat, byteOffset, eos)
    }

    private fun drainOutput(state: EncoderState.Running): DrainOutputBuffersResult {
        var mediaFormat: MediaFormat? = null
        // In the Running state, frameCount holds the raw file byte offset written back by
        // stepRunning, not a number of frames, so writing resumes right after the last chunk.
        var byteOffset = state.frameCount
        var hasReachedEOS = state.isEndOfStream
        // Keeps dequeuing with a zero timeout until drainEncoder reports no buffer; a format
        // change seen along the way is kept even if data buffers follow it.
        do {
            val result = drainEncoder(state, byteOffset, hasReachedEOS, 0)
            result.mediaFormat?.let {
                mediaFormat = it
            }
            byteOffset = result.offset
            hasReachedEOS = result.hasReachedEOS
        } while (result.success)
        return DrainOutputBuffersResult(mediaFormat, byteOffset, hasReachedEOS)
    }

    /**
     * Fully drains the last operations until the end of stream
     * is reached.
     */
    private fun drainRemaining(state: EncoderState.Running) {
        var hasReachedEos = state.isEndOfStream
        var byteOffset = state.frameCount
        // There is nothing to wait for if EOS already arrived or an error was recorded.
        if(hasReachedEos || isStopped) return

        do {
            // A timeout of -1 blocks until a buffer is available, so this waits for the encoder to
            // finish after signalEndOfInputStream; a failed dequeue sets isStopped to leave the
            // loop.
            val result = drainEncoder(state, byteOffset, hasReachedEos, -1)
            if (!result.success) isStopped = true
            byteOffset = result.offset
            hasReachedEos = result.hasReachedEOS
        } while (!hasReachedEos && !isStopped)
    }

    private fun createRenderer(
        avatarBundles: List<Triple<ArrayMap<String,BinaryProvider>, List<ArrayMap<String,BinaryProvider>>, List<ArrayMap<String,BinaryProvider>>>>,
        width: Int,
        height: Int,
        scenes: List<SceneInfo>,
        tracks: List<Track>
    ) : RendererNative {
        val bundle = AssetLoader.loadBundle(
            AssetLoader.AssetType.SHADERS
        )
        return RendererNative(QualityLevel.MID.value, false, bundle, 1.25f).also {
            it.setSurfaceSize(width, height)
            // Base bundles from every triple are loaded first; attributes and colours are then
            // applied per avatar index, in the order of avatarBundles.
            val baseBundles = this.avatarBundles.map { bundle -> getBaseBundle(bundle) }
            if(!it.loadAvatars(baseBundles)) {
                throw RuntimeException("Failed to create sticker video preview renderer")
            }

            this.avatarBundles.forEachIndexed { index, bundle ->
                getAttributes(bundle).forEach { a ->
                    it.applyAttributes(a, index)
                }
                getColors(bundle).forEach { c ->
                    it.applyColors(c, index)
                }
            }

            // The viewport is a square for one avatar and a 2:1 strip for more. For example,
            // 1080×1920 with one bundle gives 1080×1080 at (0, 420); with two bundles it gives
            // 2160×540 at (-540, 690), which is wider than the surface but centred.
            val baseSize = minOf(width, height)
            val videoWidth = if (avatarBundles.size == 1) baseSize else (baseSize * 2f).roundToInt()
            val videoHeight = if (avatarBundles.size == 1) baseSize else baseSize / 2
            val videoX = (width - videoWidth) / 2
            val videoY = (height - videoHeight) / 2

            it.setViewport(GlRect(videoX, videoY, videoWidth, videoHeight))
            /**
             * Apply all data necessary to render the scene.
             */
            for(track in tracks) {
                it.setTrack(track.dataBytes, track.index)
            }
            for(scene in scenes) {
                it.setScene(scene.bundle, scene.sceneIndex)
            }

            it.setupFramebuffer(false, false)
        }
    }

    /**
     * Advance the state machine of this streamer by one step.
     */
    fun step(): Boolean {
        // Returns true while more steps are wanted; any exception sets isStopped and returns
        // false, after which releaseStreamer will not mux.
        try {
            return when(state) {
                is EncoderState.Initial -> start()
                is EncoderState.Running -> stepRunning()
                is EncoderState.Finished -> false
            }
        } catch(e: Exception) {
            isStopped = true
            e.printStackTrace()
        }

        return false
    }

    /*
        renders one frame, checks the status of the internal encoder state and signals EOS when finished
     */
    fun stepRunning(): Boolean {
        // This is valid only in the Running state, which step guarantees. Each frame advances time
        // by 1E9/frameRate rounded, for example 33_333_333 at 30 fps.
        val state = state as EncoderState.Running
        // Once past the first loop, loopFrameIndex lags trackIndex by loopFrames, so loopPts
        // measures time from one loop earlier.
        val loopFrameIndex = if(state.trackIndex > loopFrames) state.trackIndex - loopFrames else state.trackIndex
        val pts = state.presentationTimeUs + state.trackIndex * (1E9 / options.frameRate).roundToLong()
        val loopPts = state.presentationTimeUs + loopFrameIndex * (1E9 / options.frameRate).roundToLong()
        var callAgain: Boolean = false

        /**
         * Bind the codec input surface for rendering.
         */
        state.inputSurface.makeCurrent()
        // trackIndex keeps counting across the animation and is wrapped into a frame number by the
        // modulo.
        state.renderer.setFrame((state.trackIndex % loopFrames), false)

        /* Clear the background to start */
        GLES20.glClearColor(1f,1f,1f, 1f)
        // Clears to opaque white before the avatars are drawn.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        state.renderer.render()
        progressListener?.onRenderLoopEnd()

        // callAgain is false only at a loop boundary (trackIndex a positive multiple of
        // loopFrames), past the first loop, and with loopPts at or above 3e9. For example, with
        // loopFrames 60 at 30 fps this first happens at trackIndex 180, where loopPts is 120 ×
        // 33_333_333 = 3_999_999_960.
        callAgain = state.trackIndex < loopFrames || loopPts < 3e9 || !(state.trackIndex > 0 && (state.trackIndex % loopFrames) == 0)
        if(! callAgain && state.trackIndex > 0 && (state.trackIndex % loopFrames == 0)) {
            // At a loop boundary, end input once timeLimit is reached; otherwise restart the loop
            // from pts.
            if (pts >= options.timeLimit) {
                    state.encoder.signalEndOfInputStream()
                Log.d("VideoStreaming", "EOIS")
            } else {
                // Set to -1 so the increment at the end of this call makes the next frame index 0;
                // the base time moves to this frame's pts.
                state.trackIndex = -1
                state.presentationTimeUs = pts
                Log.d("VideoStreaming", "ONE MORE LOOP")
                callAgain = true
            }
        }

        /**
         * Sets the presentation time of the rendered frame
         */
        state.inputSurface.setPresentationTime(pts)
        /** Swap buffers to the codec surface */
        state.inputSurface.swapBuffers()

        /** Drain the encoder output */
        val drainResult = drainOutput(state)
        // Only the first reported output format is kept, and it is required later for muxing.
        drainResult.mediaFormat?.let {
            if(codecOutput.format == null) {
                codecOutput.format = it
            }
        }
        state.trackIndex ++
        state.frameCount = drainResult.offset
        state.isEndOfStream = drainResult.hasReachedEOS
        return callAgain
    }

    fun releaseStreamer(drain: Boolean) {
        Log.d("VideoStreaming", "release")
        // Only a Running stream holds resources; in any other state the streamer just moves to
        // Finished.
        when(val state = state) {
            is EncoderState.Running -> {
                if (drain) {
                    // Blocks until EOS so that the raw file holds every encoded sample before
                    // muxing.
                    drainRemaining(state)
                }
                // Each cleanup step is wrapped separately so that one failure does not skip the
                // rest.
                safeCall {
                    state.encoder.stop()
                }
                safeCall {
                    state.encoder.release()
                }
                safeCall {
                    state.rawOutputStream.close()
                }
                if(progressListener != null) {
                    progressListener.release()
                }
                state.renderer.close()
                state.inputSurface.release()
                // Muxes only after a drained run with no recorded error; requireNotNull fails if
                // no output format was ever seen, and that failure is caught and marks the stream
                // stopped.
                if(!isStopped && drain) {
                    try {
                        muxSamples(
                            codecOutput.file,
                            state.buffers,
                            requireNotNull(codecOutput.format),
                            outputFile
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        isStopped = true
                    }
                }
                // The raw file is deleted whether or not muxing ran or succeeded.
                codecOutput.delete()

            }
            else -> {}
        }
        this.state = EncoderState.Finished
    }

    /*
        start with the recording configuration passed in the options
     */
    @Throws(IOException::class)
    fun start(): Boolean {
        val config = VideoConfig(
            width = options.width,
            height = options.height,
            bitRate = options.bitRate,
            frameRate = options.frameRate,
            iFrameInterval = options.iFrameInterval
        )

        Log.d("VideoStreaming", "start with config $config")
        val encoder = createEncoder(config)
        // The EGL context for the input surface is created without sharing another context.
        val inputSurface = CodecInputSurface(encoder.createInputSurface(), EGL14.EGL_NO_CONTEXT)

        try {
            encoder.start()
            // The surface must be current before createRenderer, which creates GL objects on it.
            inputSurface.makeCurrent()

            val renderer = createRenderer(avatarBundles, options.width, options.height, scenes, tracks)
            // The frame count comes from the renderer's loaded animation and replaces the
            // constructor value; stepRunning uses it as a modulo divisor.
            loopFrames = renderer.getFrameCount()
            val rawOutputStream = FileOutputStream(codecOutput.file)
            progressListener?.let { it.resize(options.width, options.height) }
            state = EncoderState.Running(
                presentationTimeUs = 0L,
                trackIndex = 0,
                encoder = encoder,
                inputSurface = inputSurface,
                bufferInfo = MediaCodec.BufferInfo(),
                renderer = renderer,
                rawOutputStream = rawOutputStream,
                frameCount = 0,
                isEndOfStream = false,
                buffers = ArrayList()
            )
        } catch (e: Exception) {
            // On any failure the codec and surface are torn down and the exception is rethrown;
            // step catches it and sets isStopped.
            safeCall {
                encoder.stop()
            }
            safeCall {
                encoder.release()
            }
            safeCall {
                inputSurface.release()
            }
            throw e
        }
        return true
    }
}
