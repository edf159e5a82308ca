/*
 * Defines tracker control: start, stop, pause, update(us, force), PCA setup, reset and state
 * queries.
 */
package app.midetra.avatars.cnn;

/**
 * Интерфейс трекера
 */
public interface Tracker {
    void setPaused(boolean paused);
    boolean isPaused();
    void start();
    void stop();
    void update(long us, boolean force);
    void setPca(Pca pca);
    boolean isReady();
    boolean isTracking();
    boolean isDetecting();
    void reset();
}
