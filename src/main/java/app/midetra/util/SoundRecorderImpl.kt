/*
 * Records microphone audio into a temp file using one shared `MediaRecorder`, and exposes a flow
 * of elapsed-time and amplitude samples read from that same recorder. `exportRecording` holds a
 * mutex while it configures and starts the recorder, waits for the stop signal, then returns the
 * file. On failure, or when a recording is under 1500 ms, it deletes the file and rethrows. Flow
 * samples share `startTimeMillis` with the recording, so they only make sense while one is
 * running.
 */
package app.midetra.util

import android.media.MediaRecorder
import android.os.SystemClock
import android.util.Log
import app.midetra.BuildConfig
import app.midetra.chat.RecordingSource
import app.reporting.CrashReporter
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SoundRecorderImpl : RecordingSource {

    /**
     * Serialises `exportRecording` calls, since they all use the single recorder and
     * `startTimeMillis`.
     */
    private val mutex = Mutex()
    private val recorder = MediaRecorder()
    private var startTimeMillis: Long = 0L

    override fun getRecordingFlow(): Flow<RecordingSource.RecordingMeta> =
        RecordingMetaFlow(
            flow {
                coroutineScope {
                    // Emits with no delay between samples until the collecting coroutine is
                    // cancelled.
                    while (isActive) {
                        emit(RecordingSource.RecordingMeta(elapsedMillis(), recorder.maxAmplitude))
                    }
                }
            }
        )

    class RecordingMetaFlow(
        private val flow: Flow<RecordingSource.RecordingMeta>
    ) : Flow<RecordingSource.RecordingMeta> by flow {
        // Routes every collection through `FilteredRecordingCollector`, so callers never see
        // zero-amplitude samples.
        override suspend fun collect(collector: FlowCollector<RecordingSource.RecordingMeta>) {
            flow.collect(FilteredRecordingCollector(collector))
        }

        // Passes on only samples with a non-zero amplitude
        class FilteredRecordingCollector(private val collector: FlowCollector<RecordingSource.RecordingMeta>) :
            FlowCollector<RecordingSource.RecordingMeta> {
            override suspend fun emit(value: RecordingSource.RecordingMeta) {
                if (value.amplitude == 0) return
                collector.emit(value)
            }
        }
    }

    override suspend fun exportRecording(stopSignal: CompletableDeferred<Unit>) = mutex.withLock {
        // Throws here if the caller was already cancelled, before the recorder is touched.
        yield()
        withContext(Dispatchers.IO) {
            val file = createTempFile()
            val recorder = this@SoundRecorderImpl.recorder
            try {
                configureRecorder(file)
                recorder.start()
                startTimeMillis = SystemClock.uptimeMillis()
                if (BuildConfig.DEBUG) Log.d("SoundRecorderImpl", "Recorder start at $startTimeMillis")
            } catch (error: Exception) {
                CrashReporter.report(error)
                recorder.reset()
                file.delete()
                throw error
            }
            try {
                stopSignal.await()
                // For example, a stop signal 1200 ms after start gives 1200 < 1500, so the
                // recording is cancelled and its file is deleted.
                if (elapsedMillis() < MIN_RECORDING_DURATION) {
                    if (BuildConfig.DEBUG) Log.d(
                        "SoundRecorderImpl",
                        "Stop recording called too early. Cancelling. recordDuration: ${elapsedMillis()}"
                    )
                    throw CancellationException("Recording is too short. Cancelling")
                }
                recorder.stop()
                if (BuildConfig.DEBUG) Log.d("SoundRecorderImpl", "Recorder stop")
            } catch (error: Exception) {
                // Coroutine cancellation and the too-short case both land here and are not
                // reported as crashes.
                if (error is CancellationException) {
                    if (BuildConfig.DEBUG) Log.d("SoundRecorderImpl", "Cancelling recording")
                } else {
                    CrashReporter.report(error, "record duration ${elapsedMillis()}")
                }
                file.delete()
                throw error
            } finally {
                // Runs on both success and failure, so the next `exportRecording` starts from a
                // reset recorder.
                recorder.reset()
            }
            // Last cancellation check before the file is handed back.
            yield()
            file
        }
    }

    /**
     * Before the first recording `startTimeMillis` is 0, so this returns the full uptime.
     */
    private fun elapsedMillis(): Long = SystemClock.uptimeMillis() - startTimeMillis

    /**
     * `MediaRecorder` needs the source set before the output format, the encoder after it, and
     * `prepare` last, after the output file.
     */
    private fun configureRecorder(file: File) = recorder.apply {
        setAudioSource(MediaRecorder.AudioSource.MIC)
        setAudioChannels(AUDIO_CHANNELS)
        setAudioSamplingRate(AUDIO_SAMPLING_RATE)
        setAudioEncodingBitRate(AUDIO_ENCODING_BIR_RATE)
        setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        setOutputFile(file.absolutePath).run { prepare() }
    }

    companion object {
        private const val AUDIO_SAMPLING_RATE = 48000
        private const val AUDIO_ENCODING_BIR_RATE = 128000
        private const val AUDIO_CHANNELS = 1
        /**
         * Milliseconds, compared against `elapsedMillis`.
         */
        private const val MIN_RECORDING_DURATION = 1500
    }
}
