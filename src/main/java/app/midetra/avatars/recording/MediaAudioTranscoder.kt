/*
 * Decodes the first audio track of a MediaExtractor back to PCM and feeds it into the inherited
 * AAC encoder, at that track's sample rate and channel count. startRecording starts a coroutine
 * that waits for recording to begin, then pumps samples through a MediaCodec decoder. It passes
 * each decoded chunk to queueInput until the decoder signals end of stream. After that it releases
 * the decoder and stops its own recording.
 */
package app.midetra.avatars.recording

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

/**
 * Re-encodes the audio track of [extractor] to AAC beside a transcoded video. It decodes the
 * track to PCM for the encoder and ends its own recording at the track's end.
 */
class MediaAudioTranscoder(muxer: RecordMuxer, private val extractor: MediaExtractor) :
    MediaAudioEncoder(muxer, audioTrackOf(extractor).second.getInteger(MediaFormat.KEY_SAMPLE_RATE)) {
    /**
     * The track is looked up again here because the superclass call above can't keep it; first
     * throws when no track's MIME type starts with "audio/".
     */
    private val track = audioTrackOf(extractor)
    override val channelCount = track.second.getInteger(MediaFormat.KEY_CHANNEL_COUNT)

    override fun startRecording() {
        super.startRecording()
        launch {
            // queueInput does nothing until recording is true, so decoding waits for it.
            while (!isRecording) yield()
            extractor.selectTrack(track.first)
            val decoder = MediaCodec.createDecoderByType(requireNotNull(track.second.getString(MediaFormat.KEY_MIME)))
            decoder.configure(track.second, null, null, 0)
            decoder.start()
            val info = MediaCodec.BufferInfo()
            var inputDone = false
            try {
                while (isActive) {
                    if (!inputDone) {
                        val index = decoder.dequeueInputBuffer(10_000L)
                        if (index >= 0) {
                            // readSampleData returns a negative size once the track has no samples
                            // left, and that becomes the decoder's end-of-stream input.
                            val size = extractor.readSampleData(requireNotNull(decoder.getInputBuffer(index)), 0)
                            inputDone = size < 0
                            if (inputDone) decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            else decoder.queueInputBuffer(index, 0, size, extractor.sampleTime, 0)
                            extractor.advance()
                        }
                    }
                    val out = decoder.dequeueOutputBuffer(info, 10_000L)
                    // Negative results cover timeouts and format or buffer changes, none of which
                    // carry data.
                    if (out < 0) continue
                    if (info.size > 0) {
                        val pcm = requireNotNull(decoder.getOutputBuffer(out))
                        // The limit is set before the position so that queueInput reads exactly
                        // info.size bytes starting at info.offset.
                        pcm.limit(info.offset + info.size)
                        pcm.position(info.offset)
                        queueInput(pcm, info.size, info.presentationTimeUs)
                        internalFrameAvailableSoon()
                    }
                    decoder.releaseOutputBuffer(out, false)
                    // The end-of-stream flag arrives on the decoder's last output, after its data
                    // has been queued above.
                    if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) break
                }
            } finally {
                // The decoder is released even when the coroutine is cancelled mid-loop.
                decoder.stop()
                decoder.release()
            }
            // stopRecording cancels and joins this encoder's own scope, so it runs outside it
            CoroutineScope(Dispatchers.IO).launch { stopRecording() }
        }
    }
}

/** The index and format of the first audio track. */
private fun audioTrackOf(extractor: MediaExtractor): Pair<Int, MediaFormat> =
    (0 until extractor.trackCount).map { it to extractor.getTrackFormat(it) }
        .first { it.second.getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true }
