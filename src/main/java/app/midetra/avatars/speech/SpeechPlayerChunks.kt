package app.midetra.avatars.speech

import android.media.MediaPlayer
import android.media.audiofx.Visualizer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.sin

/**
 * Plays one speech file and turns what is heard into action units: a MediaPlayer plays the file and
 * a Visualizer on its audio session hands on each played waveform. Each waveform becomes the newest
 * row of a rolling log spectrogram (ROWS rows of COLS bands; the mel matrix holds, as little-endian
 * floats, one row of FFT bin weights per band), which the chunk source turns into the action units
 * given to the visualizer listener. The play position goes to the playback listener as a fraction.
 */
class SpeechPlayerChunks(melMatrix: ByteArray) {

    interface PlaybackListener {
        fun onProgress(level: Float)
        fun onStateChanged(state: PlaybackState)

        enum class PlaybackState { PLAYING, PAUSED, STOPPED }
    }

    private val mel = FloatArray(melMatrix.size / 4).also {
        ByteBuffer.wrap(melMatrix).order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer().get(it)
    }
    private val spectrogram = FloatArray(ROWS * COLS)
    private var player: MediaPlayer? = null
    private var capture: Visualizer? = null
    private var source: ChunkSource? = null
    private var visualizer: ChunkListener? = null
    private var listener: PlaybackListener? = null

    fun setVisualizer(visualizer: ChunkListener) {
        this.visualizer = visualizer
    }

    fun setListener(listener: PlaybackListener) {
        this.listener = listener
    }

    /** Opens [path] for playing from its start; what played before is released without a report. */
    fun prepare(path: String, source: ChunkSource) {
        release()
        this.source = source
        spectrogram.fill(0f)
        val player = MediaPlayer().apply {
            try {
                setDataSource(path)
                setOnCompletionListener { stopPlayback() }
                prepare()
            } catch (e: Throwable) {
                this.release()
                throw e
            }
        }
        this.player = player
        capture = Visualizer(player.audioSessionId).apply {
            captureSize = FFT_N
            setDataCaptureListener(object : Visualizer.OnDataCaptureListener {
                override fun onWaveFormDataCapture(visualizer: Visualizer?, waveform: ByteArray, samplingRate: Int) =
                    onWaveform(waveform)

                override fun onFftDataCapture(visualizer: Visualizer?, fft: ByteArray?, samplingRate: Int) {}
            }, CAPTURE_RATE, true, false)
        }
    }

    fun play() {
        val player = player ?: return
        player.start()
        capture?.enabled = true
        listener?.onStateChanged(PlaybackListener.PlaybackState.PLAYING)
    }

    /** Pauses while playing and plays on while paused; does nothing when nothing is prepared. */
    fun togglePause() {
        val player = player ?: return
        if (player.isPlaying) {
            player.pause()
            capture?.enabled = false
            listener?.onStateChanged(PlaybackListener.PlaybackState.PAUSED)
        } else {
            play()
        }
    }

    /** Moves to [progress], a fraction of the length from 0 to 1. */
    fun seekTo(progress: Float) {
        val player = player ?: return
        player.seekTo((progress.coerceIn(0f, 1f) * player.duration).toInt())
        listener?.onProgress(progress.coerceIn(0f, 1f))
    }

    fun stopPlayback() {
        release()
        listener?.onStateChanged(PlaybackListener.PlaybackState.STOPPED)
    }

    private fun release() {
        capture?.release()
        capture = null
        player?.release()
        player = null
    }

    private fun onWaveform(waveform: ByteArray) {
        val player = player ?: return
        // The waveform is 8-bit unsigned PCM; a Hann window goes over the newest FFT_N samples.
        val n = minOf(waveform.size, FFT_N)
        val samples = FloatArray(FFT_N)
        for (i in 0 until n) {
            val sample = ((waveform[waveform.size - n + i].toInt() and 0xff) - 128) / 128f
            samples[FFT_N - n + i] = sample * (0.5f - 0.5f * COS[FFT_N - n + i].toFloat())
        }
        val bins = FFT_N / 2 + 1
        val power = FloatArray(bins) { k ->
            var re = 0.0
            var im = 0.0
            for (i in 0 until FFT_N) {
                re += samples[i] * COS[k * i % FFT_N]
                im -= samples[i] * SIN[k * i % FFT_N]
            }
            (re * re + im * im).toFloat()
        }
        val bands = if (mel.size >= bins && mel.size % bins == 0) mel.size / bins else 0
        System.arraycopy(spectrogram, COLS, spectrogram, 0, (ROWS - 1) * COLS)
        for (j in 0 until COLS) {
            var p = if (bands == 0) power.getOrElse(j) { 0f } else 0f
            if (j < bands) for (k in 0 until bins) p += mel[j * bins + k] * power[k]
            spectrogram[(ROWS - 1) * COLS + j] = if (bands in 1..j) 0f else ln(1e-6f + p)
        }
        source?.process(spectrogram.copyOf())?.let { visualizer?.onActionUnits(it, null) }
        if (player.duration > 0) listener?.onProgress(player.currentPosition.toFloat() / player.duration)
    }

    private companion object {
        const val FFT_N = 512
        const val ROWS = 96
        const val COLS = 256
        const val CAPTURE_RATE = 20_000

        /** cos and sin of 2πm/FFT_N for m in 0 until FFT_N: the window's and the transform's angles. */
        val COS = DoubleArray(FFT_N) { cos(2 * PI * it / FFT_N) }
        val SIN = DoubleArray(FFT_N) { sin(2 * PI * it / FFT_N) }
    }
}
