package app.midetra.data;

/**
 * Synchronous boolean flags and an int level that can be synced.
 */
public interface FlagsStore extends Syncable {
    boolean isHidden();

    boolean isLocked();

    int getLevel();

    boolean isMuted();

    boolean isEnabled();

    void setLocked(boolean z);

    void setMuted(boolean z);

    void setHidden(boolean z);

    void setEnabled(boolean z);

    void setLevel(int i);
}
