package app.midetra.data;

/**
 * Counters and marks that decide when to ask the user to rate the app. Times are longs.
 */
public interface PlaybackTimer {
    public static final Companion Companion = PlaybackTimer.Companion.INSTANCE;

    void countSession();

    void countAvatarCreated();

    void setRatePromptTime(long time);

    void setAppRated(boolean rated);

    void countStickerSent();

    void countWorldCreated();

    long getStickerSentCount();

    long getWorldsCreatedCount();

    public static final class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }
    }

    long getAvatarRecordCount();

    long getRatePromptTime();

    long getSessionCount();

    long getAvatarCreatedCount();

    boolean isAppRated();
}
