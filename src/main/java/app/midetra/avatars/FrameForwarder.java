/*
 * Sits between the camera feed and a NetController. Each camera event first goes to an optional
 * delegate listener, and then frames and preview sizes are pushed into the controller. A
 * preview-size change stops the controller's processing and resets its region from the new size,
 * the fixed orientation and the stored mirror flag. A call to setMirrored therefore only reaches
 * the controller at the next size change.
 */
package app.midetra.avatars;

import android.util.Size;

import app.midetra.avatars.camera.CameraFeedListener;
import app.midetra.avatars.camera.YuvFrame;
import app.midetra.avatars.cnn.NetController;

/**
 * Frame forwarder camera listener.
 */
final class FrameForwarder implements CameraFeedListener {
    /**
     * Read only when the preview size changes; the per-frame mirrored argument does not update it.
     */
    private boolean mirrored;
    private final boolean debugEnabled;
    private final CameraFeedListener delegate;
    private final NetController frameHandler;
    private final int orientation;

    public FrameForwarder(  CameraFeedListener delegate,  NetController frameHandler, boolean debugEnabled, int orientation, boolean mirrored) {
        this.delegate = delegate;
        this.frameHandler = frameHandler;
        this.debugEnabled = debugEnabled;
        this.orientation = orientation;
        this.mirrored = mirrored;
    }

    public final void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    @Override
    public void onPreviewSizeChanged( Size size, float ratio) {
        CameraFeedListener cameraFeedListener = this.delegate;
        if (cameraFeedListener != null) {
            cameraFeedListener.onPreviewSizeChanged(size, ratio);
        }

        // Processing is stopped before the region is reset. The last argument is the inverse of
        // the stored flag, and the ratio is passed only to the delegate.
        this.frameHandler.stopProcessing();
        this.frameHandler.setRegion(size.getWidth(),
                size.getHeight(),
                0,
                this.orientation,
                !this.mirrored);
    }

    @Override
    public void onCameraStopped() {
        CameraFeedListener cameraFeedListener = this.delegate;
        if (cameraFeedListener != null) {
            cameraFeedListener.onCameraStopped();
        }

    }

    /**
     * The mirrored argument here reaches only the delegate; the controller's region keeps using
     * the stored flag.
     */
    @Override
    public void onFrame( YuvFrame yuv, boolean mirrored) {
        CameraFeedListener cameraFeedListener = this.delegate;
        if (cameraFeedListener != null) {
            cameraFeedListener.onFrame(yuv, mirrored);
        }

        // Each frame gives the controller only the Y plane; all three planes go to setInputs only
        // when debug is enabled.
        this.frameHandler.setFrame(yuv.getYChannel());
        if (this.debugEnabled) {
            this.frameHandler.setInputs(yuv.getYChannel(), yuv.getUChannel(), yuv.getVChannel());
        }
    }
}
