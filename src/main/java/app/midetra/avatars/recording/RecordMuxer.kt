/*
 * Wraps one MPEG-4 MediaMuxer shared by the registered encoders. It starts the muxer only when
 * every encoder has reported its track started, and tears it down when all have reported stopped.
 * Tracks must be added before that start.
 */
package app.midetra.avatars.recording

import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import java.nio.ByteBuffer

class RecordMuxer(
    path: String,
) {

    private val muxer: MediaMuxer = MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
    /**
     * LinkedHashSet keeps registration order and ignores an encoder added twice.
     */
    private val encoders: MutableSet<MediaEncoder> = LinkedHashSet()
    private var started: Boolean = false
    private var startCount = 0

    private val encoderCount: Int
        get() = encoders.size

    fun addTrack(format: MediaFormat): Int {
        // MediaMuxer only accepts tracks before it starts.
        if (started) throw IllegalStateException("muxer already started")
        val trackIx = muxer.addTrack(format)
        return trackIx
    }

    fun addEncoder(encoder: MediaEncoder) {
        encoders.add(encoder)
    }

    val isStarted: Boolean
        get() = started

    fun releaseEncoders() {
        for (encoder in encoders) {
            encoder.prepare()
        }
    }

    fun onTrackStarted(): Boolean {
        // With two encoders, the first call returns false, and the second call starts the muxer
        // and returns true.
        startCount++
        if (encoderCount > 0 && startCount == encoderCount) {
            muxer.start()
            started = true
        }
        return started
    }

    fun startEncoders() {
        for (encoder in encoders) {
            encoder.startRecording()
        }
    }

    fun onTrackStopped() {
        startCount--
        if (encoderCount > 0 && startCount == 0) {
            muxer.stop()
            muxer.release()
            started = false
            encoders.clear()
        }
    }

    suspend fun stopRecording() {
        for (encoder in encoders) {
            encoder.stopRecording()
        }
    }

    fun writeSampleData(trackIndex: Int, byteBuf: ByteBuffer, bufferInfo: MediaCodec.BufferInfo) {
        // Samples sent before any track has started are silently dropped.
        if (startCount > 0) {
            muxer.writeSampleData(trackIndex, byteBuf, bufferInfo)
        }
    }

    companion object {
    }
}
