/*
 * Texture view that shows camera frames through a CameraRenderer and acts as its own
 * CameraFeedListener. Frames and camera-stop notices are queued onto the view's event queue before
 * they reach the renderer, while preview size, crop and view size pass to the renderer directly on
 * the calling thread.
 */
package app.midetra.face_scan;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Size;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import app.midetra.avatars.MagicTextureView;
import app.midetra.avatars.camera.CameraFeedListener;
import app.midetra.avatars.camera.YuvFrame;
import app.midetra.avatars.render.CameraRenderer;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CameraPreviewSurface extends MagicTextureView<MagicTextureView.Renderer> implements CameraFeedListener {
    /**
     * Typed reference to the same renderer set on the base view, kept so the camera-specific calls
     * are available.
     */
    private final CameraRenderer renderer;

    public final CameraFeedListener getCameraListener() {
        // The view is its own listener, so feeding it starts the queued path into the renderer.
        return this;
    }

    @Override
    public void onPreviewSizeChanged(Size size, float scale) {
        Intrinsics.checkNotNullParameter(size, "size");
        // Called directly, not queued, unlike onFrame and onCameraStopped.
        this.renderer.onPreviewSizeChanged(size, scale);
    }

    @Override
    public void onCameraStopped() {
        // Queued so the renderer sees the stop in order with frames on the render queue.
        queueEvent(() -> {
            this.renderer.onCameraStopped();
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onFrame(YuvFrame yuvFrame, boolean mirror) {
        Intrinsics.checkNotNullParameter(yuvFrame, "yuv");
        // The frame and mirror flag are captured by the lambda and reach the renderer only when
        // the queued event runs.
        queueEvent(() -> {
            this.renderer.onFrame(yuvFrame, mirror);
            return Unit.INSTANCE;
        });
    }

    public final void setCropRegion(float[] crop) {
        Intrinsics.checkNotNullParameter(crop, "crop");
        this.renderer.setCrop(crop);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.renderer.setSurfaceSize(new Size(w, h));
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public CameraPreviewSurface(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        // Falls back to 30 fps when no display is available
        int refreshRate = 30;
        WindowManager manager = ContextCompat.getSystemService(context, WindowManager.class);
        Display defaultDisplay = manager != null ? manager.getDefaultDisplay() : null;
        if (defaultDisplay != null) {
            refreshRate = (int) defaultDisplay.getRefreshRate();
        }
        // The renderer is built before setRenderer so the field and the base view share one
        // instance.
        this.renderer = new CameraRenderer(refreshRate);
        setRenderer(this.renderer);
    }

    // Default-argument constructor: set bits in mask select the default value
    public CameraPreviewSurface(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public CameraPreviewSurface(Context context, AttributeSet attributeSet) {
        // Mask 4 replaces defStyleAttr with 0 while keeping attributeSet.
        this(context, attributeSet, 0, 4, null);
    }
}
