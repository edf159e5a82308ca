package app.midetra.avatars.camera;

import android.util.Size;

/**
 * Receives what a BaseCamera produces: the preview size and field of view once it starts, each
 * frame as YUV planes, and its stop.
 */
public interface CameraFeedListener {
    void onPreviewSizeChanged(Size size, float fov);

    void onCameraStopped();

    void onFrame(YuvFrame yuv, boolean mirrored);
}
