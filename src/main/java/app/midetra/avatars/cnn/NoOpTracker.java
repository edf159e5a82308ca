/*
 * Provides one shared object that satisfies both PoseCallback and Tracker while doing nothing:
 * every action method is empty and every status query returns false, so it can be passed where a
 * callback or tracker is required but no tracking should happen.
 */
package app.midetra.avatars.cnn;

/**
 * Пустой обработчик трекинга
 */
public final class NoOpTracker implements PoseCallback, Tracker {
    public static final NoOpTracker INSTANCE = new NoOpTracker();

    /**
     * Private so INSTANCE is the only object.
     */
    private NoOpTracker() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResult(float[] angles, float[] au, float[] crop) {
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void update(long us, boolean force) {
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public void setPaused(boolean paused) {
    }

    @Override
    public boolean isTracking() {
        return false;
    }

    @Override
    public boolean isDetecting() {
        return false;
    }

    @Override
    public void setPca(Pca pca) {
    }

    @Override
    public void reset() {
    }
}
