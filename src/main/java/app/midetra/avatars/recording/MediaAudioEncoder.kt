/*
 * Sets up an AAC-LC MediaCodec encoder at the subclass's sample rate and channel count, and lets
 * subclasses push raw PCM bytes into it. prepare must run first, because queueInput needs the
 * started codec; encoded packets wait in the 64 KiB circularBuffer made there. queueInput loops
 * only while recording, so it drops whatever is left once recording stops. The helpers give
 * AudioRecord a buffer size and an ordered list of sources to try.
 */
package app.midetra.avatars.recording

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaRecorder
import java.nio.ByteBuffer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

/** AAC encoder of 16-bit PCM (mono unless a subclass says otherwise) that a subclass queues with [queueInput]. */
abstract class MediaAudioEncoder(muxer: RecordMuxer, protected val sampleRate: Int) : MediaEncoder(muxer) {
    override val coroutineContext: CoroutineContext = Dispatchers.IO + Job()
    override val tag = "MediaAudioEncoder"
    override val isVerbose = false

    protected val isRecording: Boolean
        get() = recording

    protected open val channelCount = 1

    override fun prepare() {
        val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount)
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
        // The target is 64 kbit/s, whatever the channel count.
        format.setInteger(MediaFormat.KEY_BIT_RATE, 64000)
        mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)
        mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        mediaCodec.start()
        circularBuffer = MuxerTrackInfo(64 * 1024)
    }

    /** The capture buffer: AudioRecord's minimum, and at least 25 reads of 1024 bytes. */
    protected fun getBufferSize(): Int = maxOf(
        AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT),
        1024 * 25
    )

    /** The microphone sources to try, best first. */
    protected fun audioSources() = listOf(
        MediaRecorder.AudioSource.CAMCORDER,
        MediaRecorder.AudioSource.MIC,
        MediaRecorder.AudioSource.DEFAULT,
        MediaRecorder.AudioSource.VOICE_COMMUNICATION,
        MediaRecorder.AudioSource.VOICE_RECOGNITION
    )

    /** Queues [length] bytes of [buffer] at [presentationTimeUs], over as many input buffers as they need; no bytes end the stream. */
    protected fun queueInput(buffer: ByteBuffer?, length: Int, presentationTimeUs: Long) {
        // A null buffer counts as zero bytes, which takes the end-of-stream branch on the first
        // free input buffer.
        var left = if (buffer == null) 0 else length
        while (isRecording) {
            val index = mediaCodec.dequeueInputBuffer(10_000L)
            // Negative results, including a timeout after 10 ms, just retry while recording lasts.
            if (index < 0) continue
            val input = requireNotNull(mediaCodec.getInputBuffer(index))
            input.clear()
            if (buffer == null || left <= 0) {
                mediaCodec.queueInputBuffer(index, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                return
            }
            val size = minOf(left, input.remaining())
            // A duplicate with a narrowed limit copies exactly size bytes without touching the
            // caller's limit, so the position is then advanced by hand. For example, 5000 bytes
            // into 4096-byte inputs go as 4096, then 904, both with the same timestamp.
            input.put(buffer.duplicate().apply { limit(position() + size) })
            buffer.position(buffer.position() + size)
            mediaCodec.queueInputBuffer(index, 0, size, presentationTimeUs, 0)
            left -= size
            if (left == 0) return
        }
    }
}
