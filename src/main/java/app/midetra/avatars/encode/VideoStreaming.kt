package app.midetra.avatars.encode

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.util.ArrayMap
import app.midetra.avatars.data.SceneInfo
import app.midetra.avatars.data.Track
import app.midetra.avatars.gles.RendererNative
import app.midetra.avatars.presentation.RendererLifecycle
import app.midetra.avatars.recording.CodecInputSurface
import io.magic.common.BinaryProvider
import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.nio.ByteBuffer

/** What [VideoStreamer] makes: size, bit rate, frame rate, key frame interval (s), and the time limit (ns) past which no further loop of the animation starts. */
data class VideoStreamingOptions(
    val width: Int,
    val height: Int,
    val bitRate: Int,
    val frameRate: Int,
    val iFrameInterval: Int,
    val timeLimit: Long
)

/** The streaming options of the app's videos; the defaults are a sticker video's. */
class VideoConfigs private constructor() {
    val defaults = VideoStreamingOptions(512, 512, 1_000_000, 30, 1, 3_000_000_000L)

    companion object {
        val instance = VideoConfigs()
    }
}

/** Where a [VideoStreamer] stands: not started, encoding, or released. */
sealed class EncoderState {
    object Initial : EncoderState()

    /** presentationTimeUs starts the current loop (ns); frameCount is the byte offset reached in the raw output. */
    class Running(
        var presentationTimeUs: Long,
        var trackIndex: Int,
        val encoder: MediaCodec,
        val inputSurface: CodecInputSurface,
        val bufferInfo: MediaCodec.BufferInfo,
        val renderer: RendererNative,
        val rawOutputStream: FileOutputStream,
        var frameCount: Int,
        var isEndOfStream: Boolean,
        val buffers: MutableList<BufferDescriptor>
    ) : EncoderState()

    object Finished : EncoderState()
}

/** One encoded sample in the raw output: its bytes at offset, its time, flags, frame and sample index. */
class BufferDescriptor(
    val offset: Int,
    val size: Int,
    val presentationTimeUs: Long,
    val flags: Int,
    val frameIndex: Int,
    val sampleIndex: Int
)

class DrainOutputBufferResult(val success: Boolean, val mediaFormat: MediaFormat?, val offset: Int, val hasReachedEOS: Boolean)

class DrainOutputBuffersResult(val mediaFormat: MediaFormat?, val offset: Int, val hasReachedEOS: Boolean)

/** The encoder's samples of one stream, kept in a temporary file until they are muxed, and the format it reported. */
class RawOutput(streamId: String) {
    val file: File = File.createTempFile("stream_$streamId", ".raw")
    var format: MediaFormat? = null

    fun delete() = file.delete()
}

internal fun <B> getBaseBundle(bundle: Triple<B, *, *>) = bundle.first

internal fun <A> getAttributes(bundle: Triple<*, A, *>) = bundle.second

internal fun <C> getColors(bundle: Triple<*, *, C>) = bundle.third

/** An encoder of the config's type (H.264 when it names none) that takes its frames from an input surface. */
internal fun createEncoder(config: VideoConfig): MediaCodec {
    val mimeType = config.mimeType ?: MediaFormat.MIMETYPE_VIDEO_AVC
    val format = MediaFormat.createVideoFormat(mimeType, config.width, config.height)
    format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
    format.setInteger(MediaFormat.KEY_BIT_RATE, config.bitRate)
    format.setInteger(MediaFormat.KEY_FRAME_RATE, config.frameRate)
    format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, config.iFrameInterval)
    val encoder = MediaCodec.createEncoderByType(mimeType)
    encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
    return encoder
}

/** Writes the samples that buffers describe in rawFile into outputFile as an MP4 video of the given format. */
internal fun muxSamples(rawFile: File, buffers: List<BufferDescriptor>, format: MediaFormat, outputFile: File) {
    val muxer = MediaMuxer(outputFile.path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
    try {
        val track = muxer.addTrack(format)
        muxer.start()
        val info = MediaCodec.BufferInfo()
        RandomAccessFile(rawFile, "r").use { raw ->
            for (buffer in buffers) {
                // The codec's configuration is in the format already; an empty end-of-stream buffer holds no sample.
                if (buffer.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0 || buffer.size == 0) continue
                val data = ByteArray(buffer.size)
                raw.seek(buffer.offset.toLong())
                raw.readFully(data)
                info.set(0, buffer.size, buffer.presentationTimeUs, buffer.flags)
                muxer.writeSampleData(track, ByteBuffer.wrap(data), info)
            }
        }
        muxer.stop()
    } finally {
        muxer.release()
    }
}

/**
 * Renders the avatars playing the tracks and scenes into outputFile as a video, on the calling
 * thread (the encoder's GL context is current on it), and says whether the video was written.
 */
fun awaitEncoding(
    tracks: List<Track>,
    scenes: List<SceneInfo>,
    outputFile: File,
    avatarBundles: List<Triple<ArrayMap<String, BinaryProvider>, List<ArrayMap<String, BinaryProvider>>, List<ArrayMap<String, BinaryProvider>>>>,
    options: VideoStreamingOptions,
    progressListener: RendererLifecycle?
): Boolean {
    val streamer = VideoStreamer(outputFile.name, tracks, scenes, avatarBundles, options, outputFile, progressListener)
    while (streamer.step()) {
    }
    streamer.releaseStreamer(!streamer.isStopped)
    return !streamer.isStopped
}
