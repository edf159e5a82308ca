/*
 * Sets up an H.264 encoder whose input is a Surface that the GL side draws into, then signals end
 * of input through that surface. The default bit rate is 0.25 bits per pixel per frame: 720x1280
 * at 30 fps gives 6,912,000 bps. The packet buffer then holds one second's worth, 864,000 bytes,
 * or at least 64 KiB.
 */
package app.midetra.avatars.recording

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.view.Surface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

/** H.264 encoder fed through its input surface; each [frameAvailableSoon] drains what it has made. */
class MediaVideoEncoder(
    muxer: RecordMuxer,
    private val width: Int,
    private val height: Int,
    private val frameRate: Int = 30,
    private val bitRate: Int = (0.25f * frameRate * width * height).toInt()
) : MediaEncoder(muxer) {
    override val coroutineContext: CoroutineContext = Dispatchers.IO + Job()
    override val tag = "MediaVideoEncoder"
    override val isVerbose = false

    lateinit var inputSurface: Surface
        private set

    override fun prepare() {
        val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height)
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate)
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
        // One key frame every second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
        mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
        mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        // MediaCodec allows createInputSurface only between configure and start.
        inputSurface = mediaCodec.createInputSurface()
        mediaCodec.start()
        circularBuffer = MuxerTrackInfo(maxOf(bitRate / 8, 64 * 1024))
    }

    /** Hands what the encoder has made so far to the muxer. */
    fun drain() = frameAvailableSoon()

    override fun sendEndOfStream() {
        // With surface input, end of stream is signalled here rather than with an empty flagged
        // buffer.
        mediaCodec.signalEndOfInputStream()
    }
}
