package app.midetra.face_scan;

import androidx.lifecycle.LifecycleObserver;

import app.midetra.avatars.camera.CameraFeedListener;
import app.midetra.avatars.cnn.PoseCallback;
import app.midetra.avatars.cnn.Tracker;

/**
 * Camera control used by face scanning: start with tracker and listeners, stop, and expose a
 * lifecycle observer.
 */
public interface ScanCameraController {
    LifecycleObserver getLifecycleObserver();

    void start(Tracker tracker, PoseCallback poseCallback, CameraFeedListener cameraFeedListener);

    void stop();
}
