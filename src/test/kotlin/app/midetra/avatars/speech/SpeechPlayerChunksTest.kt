/*
 * Plays a voice message on Robolectric's MediaPlayer shadow and feeds one captured waveform
 * through SpeechPlayerChunks. The test gives the player a one-band mel matrix, a ChunkSource that
 * records its input, and listeners that collect action units, progress and playback states. It
 * reaches the player's private Visualizer by reflection to inject a sine wave. It then seeks,
 * pauses and stops. The checks cover the spectrogram layout of 96 rows of 256 values, the 54
 * action units, the last progress value and the order of states.
 */
package app.midetra.avatars.speech

import android.media.audiofx.Visualizer
import app.midetra.avatars.speech.SpeechPlayerChunks.PlaybackListener.PlaybackState
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.sin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowVisualizer
import org.robolectric.shadows.util.DataSource

/** A voice message plays: what is heard becomes spectrogram rows, action units and progress. */
@RunWith(RobolectricTestRunner::class)
class SpeechPlayerChunksTest {

    @Test
    fun playedSoundBecomesActionUnitsAndProgress() {
        val path = "/voice/message.m4a"
        // Registers the path with the shadow as media of 1000 ms and no preparation delay, so
        // prepare and play can succeed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(1000, 0))
        // one mel band weighing every FFT bin
        val mel = ByteBuffer.allocate(257 * 4).order(ByteOrder.LITTLE_ENDIAN).apply { repeat(257) { putFloat(1f) } }.array()
        val spectra = mutableListOf<FloatArray>()
        val units = mutableListOf<FloatArray>()
        val states = mutableListOf<PlaybackState>()
        val progress = mutableListOf<Float>()
        val player = SpeechPlayerChunks(mel).apply {
            setVisualizer(object : ChunkListener {
                override fun onActionUnits(actionUnits: FloatArray, extra: FloatArray?) {
                    units += actionUnits
                }
            })
            setListener(object : SpeechPlayerChunks.PlaybackListener {
                override fun onProgress(level: Float) {
                    progress += level
                }

                override fun onStateChanged(state: PlaybackState) {
                    states += state
                }
            })
        }
        player.prepare(path, object : ChunkSource {
            // process records the spectrogram it receives and returns its first 54 values as the
            // action units.
            override fun getOutputSize() = 54
            override fun process(input: FloatArray) = input.also { spectra += it }.copyOf(54)
        })
        player.play()

        // Reading the private "capture" field ties the test to that field's name and type.
        val capture = SpeechPlayerChunks::class.java.getDeclaredField("capture")
            .apply { isAccessible = true }.get(player) as Visualizer
        Shadow.extract<ShadowVisualizer>(capture).apply {
            setSource(object : ShadowVisualizer.VisualizerSource {
                override fun getWaveForm(waveform: ByteArray): Int {
                    // Bytes centred on 128 with an amplitude of 100 form a sine that stays within
                    // the unsigned 8-bit waveform range.
                    for (i in waveform.indices) waveform[i] = (128 + 100 * sin(i * 0.3)).toInt().toByte()
                    return Visualizer.SUCCESS
                }
            })
            triggerDataCapture()
        }
        player.seekTo(0.5f)
        player.togglePause()
        player.stopPlayback()

        // Row 95 of 96 rows of 256 values is the last row, which holds the one capture.
        val newest = spectra.single().copyOfRange(95 * 256, 96 * 256)
        assertEquals(96 * 256, spectra.single().size)
        assertEquals(0f, spectra.single()[0]) // rows before the first capture stay empty
        assertTrue(newest[0] > 0f) // the heard sine, summed by the one band
        assertEquals(0f, newest[1]) // bands the matrix lacks stay empty
        assertEquals(54, units.single().size)
        // The seek to half sets the last progress value reported, and pausing or stopping does not
        // change it.
        assertEquals(0.5f, progress.last())
        assertEquals(listOf(PlaybackState.PLAYING, PlaybackState.PAUSED, PlaybackState.STOPPED), states)
    }
}
