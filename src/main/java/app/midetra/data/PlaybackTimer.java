package app.midetra.data;

/**
 * Controls playback. All times and positions are longs; the interface does not state their unit.
 */
public interface PlaybackTimer {
    public static final Companion Companion = PlaybackTimer.Companion.INSTANCE;

    void pause();

    void resume();

    /**
     * Takes a position as a long value.
     */
    void seekTo(long j);

    void setMuted(boolean z);

    void start();

    void stop();

    long getRemaining();

    long getTotalTime();

    public static final class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }
    }

    long getBufferedPosition();

    long getDuration();

    long getLastUpdate();

    long getPosition();

    boolean isPlaying();
}
