/*
 * Adapts a MagicCamera to ScanCameraController, starting and stopping it under an id drawn from
 * this adapter's hash code.
 */
package app.midetra.face_scan;

import androidx.lifecycle.LifecycleObserver;

import app.midetra.avatars.MagicCamera;
import app.midetra.avatars.camera.CameraFeedListener;
import app.midetra.avatars.cnn.PoseCallback;
import app.midetra.avatars.cnn.Tracker;

import kotlin.jvm.internal.Intrinsics;

final class MagicCameraAdapter implements ScanCameraController {
    private final MagicCamera camera;

    @Override // app.midetra.face_scan.ScanCameraController
    public void start(Tracker tracker, PoseCallback poseCallback, CameraFeedListener cameraFeedListener) {
        Intrinsics.checkNotNullParameter(tracker, "scanResolver");
        Intrinsics.checkNotNullParameter(poseCallback, "faceTrackListener");
        Intrinsics.checkNotNullParameter(cameraFeedListener, "cameraFeedListener");
        // The id is this object's identity hash as a string, so 12345 becomes "12345"; stop sends
        // the same string, which pairs the two calls for one adapter.
        this.camera.start(true, true, cameraFeedListener, poseCallback, tracker, String.valueOf(hashCode()));
    }

    @Override // app.midetra.face_scan.ScanCameraController
    public LifecycleObserver getLifecycleObserver() {
        // The camera object serves directly as the lifecycle observer.
        return this.camera;
    }

    @Override // app.midetra.face_scan.ScanCameraController
    public void stop() {
        this.camera.stop(String.valueOf(hashCode()));
    }

    public MagicCameraAdapter(MagicCamera magicCamera) {
        Intrinsics.checkNotNullParameter(magicCamera, "baseCamera");
        // The camera is fixed for the adapter's life, so start, stop and the lifecycle observer
        // all refer to the same object.
        this.camera = magicCamera;
    }
}
