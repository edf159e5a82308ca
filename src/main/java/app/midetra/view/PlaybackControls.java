/*
 * Drives a player control strip for an ExoPlayer Player: play and pause buttons, position and
 * duration labels, and a TimeBar. setPlayer registers these controls as the player's event
 * listener. Player events call refreshDuration, which sums the current window's duration and then
 * calls refreshProgress. refreshProgress writes the position and buffered position, then reposts
 * itself on the container while playback continues. TimeBar scrub callbacks seek the player and
 * stop progress writes while the bar is dragged, and releasePlayer clears the player and cancels
 * pending callbacks.
 */
package app.midetra.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.midetra.R;

import androidx.core.view.ViewKt;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ui.TimeBar;
import com.google.android.exoplayer2.util.Util;

import io.magic.common.TimeFormatter;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;

public final class PlaybackControls implements Player.EventListener, TimeBar.OnScrubListener {

    public static final Companion Companion = new Companion(null);

    /**
     * Gates the 3-second auto-hide that onPlayerStateChanged schedules while the pause button is
     * showing.
     */
    private boolean autoHideEnabled;
    private Player player;
    /**
     * Milliseconds added to the player's position and buffered position before they are shown;
     * every refreshDuration resets it.
     */
    private long positionOffsetMs;
    /**
     * True while the time bar is being dragged, so progress refreshes leave the label and bar alone.
     */
    private boolean isScrubbing;
    private final ViewGroup seekbarContainer;
    private final Lazy<TextView> positionViewProvider;
    private final Lazy<TextView> durationViewProvider;
    private final ImageView playButton;
    private final ImageView pauseButton;
    private final View customView;
    private final Lazy<TimeBar> timeBarProvider;
    /**
     * A scratch window that timeline.getWindow fills, reused on every duration refresh.
     */
    private final Timeline.Window window;
    private final Function0<Unit> updateProgressAction;
    // One shared runnable so that removeCallbacks cancels what was posted
    private final Runnable updateProgressRunnable;
    /**
     * Hides both buttons; it is posted with a 3000 ms delay and cancelled whenever button
     * visibility is recomputed.
     */
    private Runnable hideControlsRunnable;

    public PlaybackControls(ViewGroup seekbarContainer, int customViewId) {
        this.seekbarContainer = seekbarContainer;
        // The lazy lambdas read the container field, which is assigned on the line above.
        positionViewProvider = LazyKt.lazy(() -> (TextView) this.seekbarContainer.findViewById(R.id.exo_position));
        durationViewProvider = LazyKt.lazy(() -> (TextView) this.seekbarContainer.findViewById(R.id.exo_duration));
        playButton = seekbarContainer.findViewById(R.id.exo_play);
        pauseButton = seekbarContainer.findViewById(R.id.exo_pause);
        customView = seekbarContainer.findViewById(customViewId);
        // The scrub listener is attached only when the time bar is first resolved, and the
        // getTimeBar call later in this constructor forces that. A view with this id that is not a
        // TimeBar yields null.
        timeBarProvider = LazyKt.lazy(() -> {
            View view = this.seekbarContainer.findViewById(R.id.exo_progress);
            TimeBar timeBar = view instanceof TimeBar ? (TimeBar) view : null;
            if (timeBar != null) {
                timeBar.addListener(this);
            }
            return timeBar;
        });
        window = new Timeline.Window();
        // Adapts refreshProgress to a Kotlin function so it can be wrapped in the runnable posted
        // to the container.
        updateProgressAction = () -> {
            refreshProgress();
            return Unit.INSTANCE;
        };
        updateProgressRunnable = new LocalActionRunnable(updateProgressAction);
        hideControlsRunnable = new Runnable() {
            @Override
            public void run() {
                ImageView play = playButton;
                if (play != null) {
                    ViewKt.setVisible(play, false);
                }

                ImageView pause = pauseButton;
                if (pause != null) {
                    ViewKt.setVisible(pause, false);
                }
            }
        };
        if (playButton != null) {
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Player current = getPlayer();
                    // Any state but ended (4) resumes directly; ended first rewinds to zero.
                    if (current != null && current.getPlaybackState() != 4) {
                        Player target = getPlayer();
                        if (target != null) {
                            target.setPlayWhenReady(true);
                        }
                    } else {
                        // Reached with no player or an ended player; the state is checked again,
                        // so a null player does nothing.
                        Player ended = getPlayer();
                        if (ended != null && ended.getPlaybackState() == 4) {
                            Player target = getPlayer();
                            if (target != null) {
                                target.seekTo(0L);
                            }

                            target = getPlayer();
                            if (target != null) {
                                target.setPlayWhenReady(true);
                            }
                        }
                    }
                }
            });
        }

        if (pauseButton != null) {
            pauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Player current = getPlayer();
                    if (current != null) {
                        current.setPlayWhenReady(false);
                    }
                }
            });
        }

        // The player is still null here, so shouldShowPause is false: play shows and pause hides.
        updatePlayPauseButtons();
        TimeBar timeBar = getTimeBar();
        View timeBarView = timeBar instanceof View ? (View) timeBar : null;
        if (timeBarView != null) {
            ViewKt.setVisible(timeBarView, true);
        }

        TextView positionView = getPositionView();
        if (positionView != null) {
            ViewKt.setVisible(positionView, true);
        }

        TextView durationView = getDurationView();
        if (durationView != null) {
            ViewKt.setVisible(durationView, true);
        }
    }

    // Default-argument bridge for Kotlin callers that pass only the container
    public PlaybackControls(ViewGroup seekbarContainer) {
        this(seekbarContainer, -1);
    }

    // Default-argument bridge: the custom view id falls back to -1
    public PlaybackControls(ViewGroup seekbarContainer, int customViewId, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of mask marks customViewId as omitted: mask 2 with id 7 gives -1, while mask 0
        // keeps 7.
        this(seekbarContainer, (mask & 2) != 0 ? -1 : customViewId);
    }

    public final void setPlayer(Player player) {
        // The old player is detached first, so it stops calling back into these controls after the
        // swap.
        Player current = this.player;
        if (current != null) {
            current.removeListener(this);
        }

        if (player != null) {
            player.addListener(this);
        }

        this.player = player;
        // With null, pending callbacks are cancelled and refreshDuration returns early, so the
        // labels keep their last text.
        if (player == null) {
            seekbarContainer.removeCallbacks(updateProgressRunnable);
            seekbarContainer.removeCallbacks(hideControlsRunnable);
        }

        refreshDuration();
    }

    public final Player getPlayer() {
        return player;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Refreshing progress restarts or stops the polling loop for the new state. The button
        // update then cancels any pending hide before auto-hide may be rescheduled.
        refreshProgress();
        updatePlayPauseButtons();
        if (autoHideEnabled && shouldShowPause()) {
            scheduleAutoHide(true);
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        // A timeline change can alter the summed duration and the offset, so both are recomputed.
        refreshDuration();
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        refreshDuration();
    }

    @Override
    public void onScrubStart(TimeBar timeBar, long position) {
        // Set first, so any refreshProgress from here on leaves the label and the bar to the
        // scrubber.
        isScrubbing = true;
        TextView positionView = getPositionView();
        if (positionView != null) {
            positionView.setText(TimeFormatter.ElapsedFormatter.INSTANCE.format(position));
        }

        Player current = player;
        if (current != null) {
            seekPlayerTo(current, position);
            // The player is paused at scrub start. onScrubStop seeks but never resumes, so
            // playback stays paused until play is pressed.
            current.setPlayWhenReady(false);
        }
    }

    @Override
    public void onScrubMove(TimeBar timeBar, long position) {
        TextView positionView = getPositionView();
        if (positionView != null) {
            positionView.setText(TimeFormatter.ElapsedFormatter.INSTANCE.format(position));
        }
    }

    @Override
    public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
        isScrubbing = false;
        // A cancelled scrub skips the final seek, leaving the player where onScrubStart sought it.
        if (!canceled) {
            Player current = player;
            if (current != null) {
                seekPlayerTo(current, position);
            }
        }
    }

    public final void releasePlayer() {
        setPlayer(null);
    }

    private void refreshDuration() {
        Player current = player;
        if (current == null) {
            return;
        }

        // Duration is summed in microseconds and converted to milliseconds once, after the loop.
        long durationUs = 0L;
        positionOffsetMs = 0L;
        Timeline timeline = current.getCurrentTimeline();
        if (!timeline.isEmpty()) {
            int firstWindowIndex = current.getCurrentWindowIndex();
            // The first and last index are equal, so only the current window is counted: a window
            // of 90,000,000 µs gives offset 0 and duration 90000 ms.
            int lastWindowIndex = firstWindowIndex;
            if (firstWindowIndex <= lastWindowIndex) {
                int windowIndex = firstWindowIndex;
                while (true) {
                    if (windowIndex == firstWindowIndex) {
                        // The offset is what was summed before the current window, which is
                        // usToMs(0) = 0 when the loop starts there.
                        positionOffsetMs = C.usToMs(durationUs);
                    }
                    timeline.getWindow(windowIndex, window);
                    long windowDurationUs = window.durationUs;
                    // unset duration marker
                    if (windowDurationUs == -9223372036854775807L) {
                        // Summing stops at an unset duration, keeping what was added so far, so
                        // the label shows 0 here.
                        break;
                    }

                    durationUs += windowDurationUs;
                    if (windowIndex == lastWindowIndex) {
                        break;
                    }
                    windowIndex++;
                }
            }
        }

        long durationMs = C.usToMs(durationUs);
        TextView durationView = getDurationView();
        if (durationView != null) {
            durationView.setText(TimeFormatter.ElapsedFormatter.INSTANCE.format(durationMs));
        }

        TimeBar timeBar = getTimeBar();
        if (timeBar != null) {
            timeBar.setDuration(durationMs);
        }

        // Runs after setDuration, so the bar's position is set against the new duration.
        refreshProgress();
    }

    private void refreshProgress() {
        Player current = player;
        long position = 0L;
        long bufferedPosition;
        if (current != null) {
            // For example, offset 0, player position 2300 ms and buffered 5000 ms give 2300 and
            // 5000.
            position = positionOffsetMs + current.getCurrentPosition();
            bufferedPosition = positionOffsetMs + current.getBufferedPosition();
        } else {
            bufferedPosition = 0L;
        }

        if (!isScrubbing) {
            TextView positionView = getPositionView();
            if (positionView != null) {
                positionView.setText(TimeFormatter.ElapsedFormatter.INSTANCE.format(position));
            }
        }

        TimeBar timeBar = getTimeBar();
        if (timeBar != null) {
            if (!isScrubbing) {
                timeBar.setPosition(position);
            }
            timeBar.setBufferedPosition(bufferedPosition);
        }

        // Any queued refresh is cancelled, so at most one stays pending, however many paths call
        // this method.
        seekbarContainer.removeCallbacks(updateProgressRunnable);
        int playbackState;
        if (player == null) {
            // With no player the state counts as 1, so nothing is posted below.
            playbackState = 1;
        } else {
            playbackState = player.getPlaybackState();
        }

        // The player is non-null here, because a null player was mapped to state 1.
        if (playbackState == 3 && player.getPlayWhenReady()) {
            TimeBar bar = getTimeBar();
            // The next tick aligns to the next whole second: at 2300 ms it is 1000 - 300 = 700.
            // This is capped by the bar's preferred delay, or by 1000 without a bar.
            long delay = Math.min(bar != null ? bar.getPreferredUpdateDelay() : 1000L, 1000L - position % 1000L);
            float speed = player.getPlaybackParameters().speed;
            // The delay is divided by the playback speed and clamped to 16..1000 ms. For example,
            // 700 at speed 2.0 gives 350, while at 0.5 it gives 1400, clamped to 1000. A speed
            // that is not positive uses 1000.
            long scaledDelay = Util.constrainValue(speed > 0 ? (long) (delay / speed) : 1000L, 16L, 1000L);
            seekbarContainer.postDelayed(updateProgressRunnable, scaledDelay);
            return;
        }

        // Any state other than 4 and 1, including state 3 while paused, polls once a second.
        // States 4 and 1 end the loop until another event calls this method.
        if (playbackState != 4 && playbackState != 1) {
            seekbarContainer.postDelayed(updateProgressRunnable, 1000L);
        }
    }

    private void scheduleAutoHide(boolean show) {
        // An earlier pending hide is cancelled, so the 3 seconds count from the latest call.
        seekbarContainer.removeCallbacks(hideControlsRunnable);
        if (show) {
            seekbarContainer.postDelayed(hideControlsRunnable, 3000L);
        } else {
            // With false, both buttons are hidden at once instead of after the delay.
            ImageView play = playButton;
            if (play != null) {
                ViewKt.setVisible(play, false);
            }

            ImageView pause = pauseButton;
            if (pause != null) {
                ViewKt.setVisible(pause, false);
            }
        }
    }

    private void seekPlayerTo(Player player, long positionMs) {
        // Scrub positions are passed to the current window without subtracting positionOffsetMs.
        seekToInWindow(player, player.getCurrentWindowIndex(), positionMs);
    }

    private void seekToInWindow(Player player, int windowIndex, long positionMs) {
        long durationMs = player.getDuration();
        // The position is clamped to 0..duration: with a duration of 60000, 75000 becomes 60000
        // and -500 becomes 0. When the duration is unset, the position itself is the upper bound.
        player.seekTo(windowIndex, RangesKt.coerceIn(positionMs, 0L, durationMs != -9223372036854775807L ? durationMs : positionMs));
    }

    private boolean shouldShowPause() {
        Player current = player;
        // Pause shows only for a player that is in neither state 4 nor 1 and has playWhenReady
        // set. Play shows in every other case, including when there is no player.
        return current != null && current.getPlaybackState() != 4 && current.getPlaybackState() != 1 && current.getPlayWhenReady();
    }

    private void updatePlayPauseButtons() {
        // A pending hide is cancelled, so buttons made visible by a state change are not hidden by
        // an older timer.
        seekbarContainer.removeCallbacks(hideControlsRunnable);
        ImageView play = playButton;
        if (play != null) {
            ViewKt.setVisible(play, !shouldShowPause());
        }

        ImageView pause = pauseButton;
        if (pause != null) {
            ViewKt.setVisible(pause, shouldShowPause());
        }
    }

    /**
     * Each lazy view is resolved once by id and then cached.
     */
    private TextView getDurationView() {
        return durationViewProvider.getValue();
    }

    private TextView getPositionView() {
        return positionViewProvider.getValue();
    }

    private TimeBar getTimeBar() {
        // The first call attaches these controls as the time bar's scrub listener.
        return timeBarProvider.getValue();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker constructor only delegates to the private one.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
