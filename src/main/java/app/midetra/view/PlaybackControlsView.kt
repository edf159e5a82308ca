/*
 * Shows a bar with a play/pause button, a seek bar and a close button that mirrors and drives a
 * SpeechPlaybackController. bind registers playbackListener, which updates the icon, seek position
 * and visibility from controller callbacks. It also attaches seekListener, which sends a seek
 * fraction when the user releases the thumb, and unbind detaches both. Icon and most visibility
 * changes go through post, so they run later on the view's message queue in the order they were
 * posted.
 */
package app.midetra.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import app.midetra.R
import app.midetra.util.SpeechPlaybackController
import com.airbnb.lottie.SimpleColorFilter
import io.magic.common.util.dipIntToPx
import io.magic.common.util.lerp
import kotlin.math.roundToInt

/**
 * Плашка с контролами проигрывателя
 */
internal class PlaybackControlsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val seekBar: SeekBar
    /**
     * Set by bind and cleared by unbind; while it is null the buttons and the seek release do
     * nothing.
     */
    private var playback: SpeechPlaybackController? = null

    private val playPauseButton: ImageView
    private val closeButton: ImageView

    init {
        seekBar = SeekBar(context).apply {
            background = null
            progressDrawable = requireNotNull(ContextCompat.getDrawable(context, R.drawable.playback_seekbar_style))
            thumb = requireNotNull(ContextCompat.getDrawable(context, R.drawable.playback_seekbar_thumb))
        }

        // Lets the bar consume touches that land between its children instead of passing them to
        // the views below it.
        isClickable = true

        val _24 = dipIntToPx(context, 24)
        val _16 = dipIntToPx(context, 16)

        playPauseButton = ImageView(context).apply {
            id = View.generateViewId()
            // Index -1 appends the child, and the generated id is needed because the seek bar's
            // constraints refer to the buttons by id.
            this@PlaybackControlsView.addView(this, -1, ConstraintLayout.LayoutParams(_24, _24))
            updateLayoutParams<ConstraintLayout.LayoutParams> {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                marginStart = _16
            }
            setImageResource(R.drawable.ic_pause)
            setOnClickListener { playCurrent() }
        }

        closeButton = ImageView(context).apply {
            id = View.generateViewId()
            this@PlaybackControlsView.addView(this, -1, ConstraintLayout.LayoutParams(_24, _24))
            updateLayoutParams<ConstraintLayout.LayoutParams> {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                marginEnd = _16
            }

            background = requireNotNull(ContextCompat.getDrawable(context, R.drawable.bg_dark5_oval))
            setImageResource(R.drawable.ic_close)
            setOnClickListener { stopAndHide() }
        }

        // MATCH_CONSTRAINT stretches the seek bar across the space between the two buttons,
        // leaving 16 dp on each side.
        this.addView(seekBar, LayoutParams(
            LayoutParams.MATCH_CONSTRAINT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
            startToEnd = playPauseButton.id
            endToStart = closeButton.id
            marginStart = _16
            marginEnd = _16
        })
    }

    private val playbackListener = object : SpeechPlaybackController.PlaybackListener {
        override fun onLevel(level: Float) {
            // Skipped while the user holds the thumb, so playback updates don't pull it out from
            // under the finger.
            if (!seekBar.isPressed) {
                // SeekBar.min exists only from API 26 (O), and below that the range starts at 0.
                // With the default range 0..100, a level of 0.37 gives progress 37 on either path.
                seekBar.progress = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    lerp(seekBar.min.toFloat(), seekBar.max.toFloat(), level).roundToInt()
                }
                else (level * seekBar.max).roundToInt()
            }
        }

        override fun onStateChanged(oldState: SpeechPlaybackController.PlaybackState, newState: SpeechPlaybackController.PlaybackState) {
            setState(newState)
            // Shows the bar only on the step from STOPPED to PLAYING, and on a stop hides it only
            // when the controller has no source left.
            if (isStopped(oldState) && isPlaying(newState)) {
                post { isVisible = true }
            }
            else if (isStopped(newState)) {
                if (playback?.source == SpeechPlaybackController.AudioSource.EMPTY) {
                    post { isVisible = false }
                }
            }
        }

        override fun onSourceChanged(source: SpeechPlaybackController.AudioSource) {
            Log.d("PlaybackControlsView", "onSourceChanged ${source}")
            // An EMPTY source resets the thumb to the start and hides the bar, whatever the
            // playback state is.
            if (source == SpeechPlaybackController.AudioSource.EMPTY) {
                post {
                    seekBar.progress = 0
                    isVisible = false
                }
            }
        }
    }

    fun bind(playback: SpeechPlaybackController) {
        playback.addListener(playbackListener)
        // Syncs the icon to the current state immediately, because the listener only reports later
        // changes.
        setState(playback.state)
        if (playback.state != SpeechPlaybackController.PlaybackState.STOPPED) {
            post { isVisible = true }
        }
        seekBar.setOnSeekBarChangeListener(seekListener)
        this.playback = playback

    }

    fun unbind() {
        playback?.removeListener(playbackListener)
        playback = null
        seekBar.setOnSeekBarChangeListener(null)
        // Posted like the listener's visibility changes, so it runs after any of those that are
        // still queued.
        post { isVisible = false }
    }

    private val seekListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, user: Boolean) {}
        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            // Converts the thumb position into a 0..1 fraction; for example, progress 50 with max
            // 100 seeks to 0.5.
            playback?.seek(seekBar.progress.toFloat() / seekBar.max)
        }
    }

    private fun isPlaying(state: SpeechPlaybackController.PlaybackState) =
        state == SpeechPlaybackController.PlaybackState.PLAYING

    private fun isStopped(state: SpeechPlaybackController.PlaybackState) =
        state == SpeechPlaybackController.PlaybackState.STOPPED

    private fun stopAndHide() {
        // Hides directly rather than through post, so the bar disappears within the click handler
        // itself.
        playback?.release()
        isVisible = false
    }

    private fun playCurrent() {
        playback?.let {
            // Passes the controller's current source back to play; the icon is updated by later
            // state callbacks, not here.
            it.play(it.source)
        }
    }

    private fun setState(state: SpeechPlaybackController.PlaybackState) {
        post {
            playPauseButton.setImageResource(if (isPlaying(state)) R.drawable.ic_pause else R.drawable.ic_resume)
            // mutate gives this ImageView its own drawable state, so the dark tint doesn't spread
            // to other users of the same drawable resource.
            playPauseButton.drawable.mutate().setColorFilter(SimpleColorFilter(ContextCompat.getColor(context, R.color.dark)))
        }
    }

    companion object
}
