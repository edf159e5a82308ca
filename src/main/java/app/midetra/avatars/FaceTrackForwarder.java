package app.midetra.avatars;

import app.midetra.avatars.cnn.PoseCallback;

/**
 * Pose callback that passes every event on to a delegate.
 */
public abstract class FaceTrackForwarder implements PoseCallback {
    /**
     * Must not be null; every callback calls it without a check.
     */
    private final PoseCallback delegate;

    /**
     * Creates new instance.
     *
     * @param faceTrackListener the face track listener
     */
    public FaceTrackForwarder( PoseCallback faceTrackListener) {
        this.delegate = faceTrackListener;
    }

    @Override
    public void onStart() {
        this.delegate.onStart();
    }

    @Override
    public void onStop() {
        this.delegate.onStop();
    }

    @Override
    public void onResult( float[] angles,  float[] au,  float[] crop) {
        this.delegate.onResult(angles, au, crop);
    }
}
