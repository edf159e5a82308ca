/*
 * Captures mono 16-bit PCM from the first audio source that yields an initialized AudioRecord and
 * feeds it into the inherited encoder for as long as the recording job stays active.
 * startRecording runs the base class setup, then launches a coroutine that waits for isRecording.
 * It then reads up to 1024 bytes per pass, hands a copy to onAudioData, and queues the same bytes
 * with presentationTimeUs before signalling the encoder. Stop and release run under
 * NonCancellable, so the recorder is freed even when the job ends by cancellation.
 */
package app.midetra.avatars.recording

import android.media.AudioFormat
import android.media.AudioRecord
import android.os.Process
import android.util.Log
import java.nio.ByteBuffer
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

class MicMediaAudioEncoder(
    muxer: RecordMuxer,
    sampleRate: Int,
    private val onAudioData: ((ByteArray) -> Unit)?
) : MediaAudioEncoder(muxer, sampleRate) {

    override fun startRecording() {
        // Runs before the launch, because the job below spins until isRecording turns true.
        super.startRecording()

        // start audio job
        launch {
            try {
                while (!isRecording) {
                    // busy-wait until recording has started
                }

                // raise priority of audio thread to urgent audio
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO)

                // min buffer size
                val minBufferSize: Int = getBufferSize()

                // create AudioRecord
                var audioRecord: AudioRecord? = null

                val audioSources = audioSources()
                // Sources are tried in order, and the first one that gives an initialized recorder
                // wins; a constructor that throws only moves on to the next source.
                for (source in audioSources) {
                    try {
                        audioRecord = AudioRecord(
                            source,
                            sampleRate,
                            AudioFormat.CHANNEL_IN_MONO,
                            AudioFormat.ENCODING_PCM_16BIT,
                            minBufferSize
                        )
                        if (audioRecord.state != AudioRecord.STATE_INITIALIZED) {
                            // An uninitialized recorder is released before being dropped, so it
                            // does not hold native resources while the next source is tried.
                            audioRecord.release()
                            audioRecord = null
                        }
                    } catch (e: Exception) {
                        audioRecord = null
                    }

                    if (audioRecord != null) {
                        break
                    }
                }

                // If every source failed, the job ends without queuing anything, and the outer
                // finally still runs.
                if (audioRecord == null) {
                    Log.e(tag, "failed to initialize AudioRecord")
                    return@launch
                }

                try {
                    // Checked again because recording may have stopped while the recorder was
                    // being set up.
                    if (isRecording) {
                        if (isVerbose) {
                            Log.d(tag, "AudioJob:start audio recording")
                        }

                        // create buffer for reading
                        val buf = ByteBuffer.allocateDirect(1024)
                        var readBytes: Int

                        // start audio capturing
                        audioRecord.startRecording()

                        try {
                            // Capture ends when either recordJob or this coroutine is cancelled.
                            while (recordJob.isActive && isActive) {
                                // clear buffer position and limit before reading
                                buf.clear()

                                // read audio data from internal mic
                                readBytes = audioRecord.read(buf, 1024)     // ByteBuffer版の場合はそのサイズ分バイト配列に読み込む

                                // A zero or negative result (an error code) skips this pass and
                                // reads again at once.
                                if (readBytes > 0) {
                                    // The copy is taken from a duplicate before position is set,
                                    // and holds only the readBytes bytes delivered by this read.
                                    onAudioData?.invoke(buf.duplicate().let { bb -> ByteArray(readBytes).also { bb.get(it) } })

                                    // set audio data to encoder
                                    buf.position(readBytes)
                                    // Reading into a ByteBuffer leaves its position unchanged, so
                                    // position is set by hand; after the flip, a 640-byte read
                                    // gives position 0 and limit 640, and the encoder sees only
                                    // fresh bytes.
                                    buf.flip()
                                    queueInput(buf, readBytes, presentationTimeUs)
                                    internalFrameAvailableSoon()

                                    // Lets other coroutines on the dispatcher run between reads.
                                    yield()
                                }
                            }

                            frameAvailableSoon()
                        } finally {
                            // Without NonCancellable, this suspending call would throw at once in
                            // a cancelled coroutine and the stop would be skipped.
                            withContext(NonCancellable) {
                                audioRecord.stop()
                            }
                        }
                    }
                } finally {
                    withContext(NonCancellable) {
                        audioRecord.release()
                    }
                }
            } catch (e: Exception) {
                // Setup and read failures are logged and not rethrown, so the coroutine still
                // completes.
                Log.e(tag, "AudioJob#run $e")
                e.printStackTrace()
            } finally {
                withContext(NonCancellable) {
                    if (isVerbose) {
                        Log.d(tag, "AudioJob:finished")
                    }
                }
            }
        }
    }
}
