/*
 * Plays speech audio files through a chunked player and reports progress to registered listeners.
 * play() either toggles pause on the current source or starts a new one: it requests transient
 * audio focus, loads the speech engine if stopped, and hands the file path to the player, whose
 * spectrogram chunks pass through the engine. The player's level, action-unit and state callbacks
 * are passed on to playback and chunk listeners, each call wrapped in safe. release() gives up
 * focus and closes both player and engine, and stop() also resets the source to EMPTY.
 */
package app.midetra.util

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import androidx.core.content.ContextCompat
import app.midetra.avatars.cnn.SpeechAnalyzer
import app.midetra.avatars.cnn.SpeechProcessor
import app.midetra.avatars.data.AssetLoader
import app.midetra.avatars.speech.ChunkListener
import app.midetra.avatars.speech.ChunkSource
import app.midetra.avatars.speech.SpeechPlayerChunks
import io.magic.common.util.safe

@Suppress("DEPRECATION")
class SpeechPlaybackController(context: Context, assetLoader: AssetLoader) {

    private val context = context
    private val engine: SpeechProcessor = SpeechAnalyzer(true)

    private var volume = 0f

    private val chunkListener = object : ChunkSource {
        override fun process(spectrogram: FloatArray): FloatArray {
            // The player calls this for each spectrogram chunk; a null result from the engine
            // throws rather than being passed on.
            return requireNotNull(engine.process(spectrogram))
        }

        override fun getOutputSize(): Int {
            return engine.getOutputSize()
        }
    }

    private val listeners = mutableListOf<PlaybackListener>()
    private val chunkListeners = mutableListOf<ChunkListener>()
    private val chunkPlayer = SpeechPlayerChunks(AssetLoader.loadBundle(AssetLoader.AssetType.MEL_MATRIX).valueAt(0)).apply {
        setVisualizer(object : ChunkListener {
            override fun onActionUnits(au: FloatArray, value_cache: FloatArray?) {
                // Iterating over a copy lets a listener add or remove chunk listeners during the
                // callback without changing the list being looped over.
                val chunkListeners = chunkListeners.toTypedArray()
                for (listener in chunkListeners) {
                    listener.safe { onActionUnits(au, value_cache) }
                }
            }
        })
        setListener(object : SpeechPlayerChunks.PlaybackListener {
            override fun onProgress(level: Float) {
                // The level is cached so that addListener can give a new listener the latest value
                // at once.
                volume = level
                for (listener in listeners.toTypedArray()) {
                    listener.safe { onLevel(level) }
                }
            }

            override fun onStateChanged(state: SpeechPlayerChunks.PlaybackListener.PlaybackState) {
                this@SpeechPlaybackController.state = state.toPlaybackState()
            }
        })
    }

    private val focusListener = AudioManager.OnAudioFocusChangeListener {
        // Any focus change other than a gain that arrives while playing toggles pause through
        // resume().
        if (it != AudioManager.AUDIOFOCUS_GAIN && state == PlaybackState.PLAYING) resume()
    }
    /**
     * The builder-based request exists only from API 26; below that it stays null, and
     * startPlayback and release use the older listener-based focus calls instead.
     */
    private val focusRequest = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
            .setOnAudioFocusChangeListener(focusListener)
            .setAcceptsDelayedFocusGain(false)
            .build()
    } else {
        null
    }

    /**
     * Currently playing source.
     */
    var source = AudioSource.EMPTY
        private set

    /**
     * Current playback state.
     */
    var state = PlaybackState.STOPPED
        /**
         * Listeners hear only real transitions; setting the same value again notifies no one.
         */
        private set(newValue) {
            val oldValue = field
            if (oldValue != newValue) {
                field = newValue
                for (listener in listeners.toTypedArray()) {
                    listener.safe { onStateChanged(oldValue, newValue) }
                }
            }
        }

    @SuppressLint("NewApi")
    private fun startPlayback(source: AudioSource) {
        val audioManager = ContextCompat.getSystemService(context, AudioManager::class.java)
        if(focusRequest != null) {
            audioManager?.requestAudioFocus(focusRequest)
        } else {
            audioManager?.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
        }

        // The engine is loaded only when starting from STOPPED, so switching sources while playing
        // or paused reuses the engine already loaded.
        if (state == PlaybackState.STOPPED) {
            engine.load()
        }
        // Only the path part of the URI is used, and a URI without a path throws here.
        chunkPlayer.prepare(requireNotNull(source.uri.path), chunkListener)
        chunkPlayer.play()
        // The source field and its listeners are updated only after the player has been told to
        // play.
        notifySourceChanged(source)
    }

    private fun notifySourceChanged(newSource: AudioSource) {
        source = newSource
        for (listener in listeners.toTypedArray()) {
            listener.safe { onSourceChanged(newSource) }
        }
    }

    fun play(source: AudioSource) {
        // Asking for the current source while it is playing or paused acts as a toggle: playing A,
        // then play(A) pauses it and play(A) again resumes it. A different source, or any source
        // while stopped, starts playback anew.
        if (source == this.source && state != PlaybackState.STOPPED) {
            resume()
        } else {
            startPlayback(source)
        }
    }

    fun resume()  {
        chunkPlayer.togglePause()
    }

    fun stop() {
        release()
        notifySourceChanged(AudioSource.EMPTY)
    }

    fun seek(progress: Float) {
        chunkPlayer.seekTo(progress)
    }

    fun addListener(listener: PlaybackListener) {
        // A new listener is caught up on the current source and level before it is added, but it
        // is not told the current state.
        listener.onSourceChanged(source)
        listener.onLevel(volume)
        listeners.add(listener)
    }

    fun addChunkListener(listener: ChunkListener) {
        chunkListeners.add(listener)
    }

    fun removeListener(listener: PlaybackListener) {
        listeners.remove(listener)
    }

    fun removeChunkListener(listener: ChunkListener) {
        chunkListeners.remove(listener)
    }

    @SuppressLint("NewApi")
    fun release() {
        val audioManager = ContextCompat.getSystemService(context, AudioManager::class.java)
        if(focusRequest != null) {
            audioManager?.abandonAudioFocusRequest(focusRequest)
        } else {
            audioManager?.abandonAudioFocus(focusListener)
        }
        chunkPlayer.stopPlayback()
        engine.close()
    }

    data class AudioSource(
        val uri: Uri,
        val messageId: String
    ) {

        companion object {
            @JvmStatic
            val EMPTY = AudioSource(Uri.EMPTY, "")
        }
    }

    interface PlaybackListener {
        fun onStateChanged(previous: PlaybackState, current: PlaybackState)
        fun onLevel(level: Float) {}
        fun onSourceChanged(source: AudioSource)
    }

    enum class PlaybackState { PLAYING, PAUSED, STOPPED }

    private fun SpeechPlayerChunks.PlaybackListener.PlaybackState.toPlaybackState() = when (this) {
        SpeechPlayerChunks.PlaybackListener.PlaybackState.PLAYING -> PlaybackState.PLAYING
        SpeechPlayerChunks.PlaybackListener.PlaybackState.PAUSED -> PlaybackState.PAUSED
        SpeechPlayerChunks.PlaybackListener.PlaybackState.STOPPED -> PlaybackState.STOPPED
    }
}
