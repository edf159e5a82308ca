/*
 * Draws the camera preview through a native renderer and then up to three optional quad layers,
 * each in its own rectangle. Camera callbacks feed it: onPreviewSizeChanged stores size and scale,
 * onFrame uploads the Y channel, and onCameraStopped resets the camera state. Whenever camera or
 * surface size changes, updateViewport recomputes where the camera image sits on the surface and
 * pushes that to the renderer. onSurfaceChanged also lays out the fixed outer and inner rects, and
 * setCrop sets the background rect. Each frame ends with a FrameRateLimiter wait.
 */
package app.midetra.avatars.render;

import android.graphics.RectF;
import android.opengl.GLES30;
import android.util.Log;
import android.util.Size;

import app.midetra.avatars.FrameRateLimiter;
import app.midetra.avatars.MagicTextureView;
import app.midetra.avatars.camera.CameraFeedListener;
import app.midetra.avatars.camera.YuvFrame;
import app.midetra.avatars.data.AssetLoader;
import app.midetra.avatars.gles.GlRect;
import app.midetra.avatars.gles.QuadRenderer;
import app.midetra.avatars.gles.RenderInRect;
import app.midetra.avatars.gles.RendererNative;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import kotlin.math.MathKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CameraRenderer implements MagicTextureView.Renderer, CameraFeedListener
{
    public static final Companion Companion = new Companion();
    @NotNull
    private GlRect cropRect;
    private boolean cropToFit;
    @Nullable
    private RendererNative renderer;
    private float scale;
    /**
     * When surface height over viewport height is at or above this value (4/3), the viewport goes
     * to the top instead of the center.
     */
    private float aspectThreshold;
    private final GlRect innerRect;
    private final FrameRateLimiter modelSettings;
    private final GlRect outerRect;
    private boolean preferTop;
    @NotNull
    private final ScaleMode scaleMode;
    private final float maxScale;
    @NotNull
    private Size surfaceSize;
    @NotNull
    private Size cameraSize;
    @Nullable
    private GlRect viewport;
    @Nullable
    private QuadRenderer backgroundLayer;
    @Nullable
    private QuadRenderer faceLayer;
    @Nullable
    private QuadRenderer overlayLayer;
    
    
    public CameraRenderer(final int n) {
        this.surfaceSize = new Size(0, 0);
        this.cameraSize = new Size(0, 0);
        this.scale = 1.0f;
        this.modelSettings = new FrameRateLimiter(n);
        this.maxScale = 1.2f;
        this.aspectThreshold = 1.3333334f;
        this.scaleMode = ScaleMode.FILL;
        this.cropRect = new GlRect();
        this.outerRect = new GlRect();
        this.innerRect = new GlRect();
    }
    
    /**
     * Does nothing until both a viewport and a renderer exist; a viewport computed before the
     * renderer was built reaches it only at the next updateViewport.
     */
    private final void applyViewport() {
        final GlRect viewport = this.viewport;
        if (viewport != null) {
            final RendererNative renderer = this.renderer;
            if (renderer != null) {
                renderer.setViewport(viewport);
            }
        }
    }
    
    private final void createRenderer() {
        final RendererNative renderer = new RendererNative(QualityLevel.MID.getValue(), AssetLoader.INSTANCE.loadBundle(AssetLoader.AssetType.SHADERS), 1.6f);
        // Always flipped, unlike AvatarRenderer, which ties the flip to mirroring; per-frame
        // mirroring goes to uploadYuv instead.
        renderer.setFlipHorizontal(true);
        // A zero size is logged only when both dimensions are zero, and creation goes on.
        if (this.surfaceSize.getWidth() == 0 && this.surfaceSize.getHeight() == 0) {
            Log.e("FaceScanRenderer", "Initializing renderer with zero-sized surface");
        }
        if (this.cameraSize.getWidth() == 0 && this.cameraSize.getHeight() == 0) {
            Log.e("FaceScanRenderer", "Initializing renderer with zero-sized camera");
        }
        renderer.setCameraSize(this.cameraSize, this.scale);
        this.renderer = renderer;
    }
    
    // Fits the camera frame into the surface, scales it up in FILL mode and anchors it at the top or center.
    private final void updateViewport() {
        if (this.cameraSize.getWidth() == 0 || this.cameraSize.getHeight() == 0
                || this.surfaceSize.getWidth() == 0 || this.surfaceSize.getHeight() == 0) {
            return;
        }
        // Camera height over width. Example: camera 480x640 gives 1.333. A zero-sized camera or
        // surface is skipped above, since it would give NaN and roundToInt would throw.
        final float cameraAspect = this.cameraSize.getHeight() / (float)this.cameraSize.getWidth();
        int fittedWidth;
        int fittedHeight;
        float surfaceExtent;
        float fittedExtent;
        // Example: a 480x640 camera (aspect 1.333) on a 1080x1920 surface. 0.5625 is not above
        // 1.333, so the width is kept, fittedHeight = round(1080 / 1.333) = 810, and the fill
        // scale is the height ratio 1920 / 810 = 2.37.
        if (this.surfaceSize.getWidth() / (float)this.surfaceSize.getHeight() > cameraAspect) {
            fittedWidth = MathKt.roundToInt(this.surfaceSize.getHeight() * cameraAspect);
            fittedHeight = this.surfaceSize.getHeight();
            surfaceExtent = (float)this.surfaceSize.getWidth();
            fittedExtent = (float)fittedWidth;
        }
        else {
            fittedWidth = this.surfaceSize.getWidth();
            fittedHeight = MathKt.roundToInt(this.surfaceSize.getWidth() / cameraAspect);
            surfaceExtent = (float)this.surfaceSize.getHeight();
            fittedExtent = (float)fittedHeight;
        }
        final float fillScale = surfaceExtent / fittedExtent;
        float min;
        if (this.cropToFit) {
            // With cropToFit the fill scale is all or nothing: it is used whole if it is at most
            // maxScale, otherwise there is no scaling. Without cropToFit, FILL caps the scale at
            // maxScale, and FIT always keeps 1. In the example, cropToFit is off and FILL gives
            // min(1.2, 2.37) = 1.2.
            if (this.scaleMode == ScaleMode.FILL && fillScale <= this.maxScale) {
                min = fillScale;
            }
            else {
                min = 1.0f;
            }
        }
        else if (this.scaleMode == ScaleMode.FILL) {
            min = Math.min(this.maxScale, fillScale);
        }
        else {
            min = 1.0f;
        }
        // Example continued: 1080 x 1.2 = 1296 wide and 810 x 1.2 = 972 high, wider than the
        // surface, so the image overflows left and right.
        final int width = MathKt.roundToInt(fittedWidth * min);
        final int height = MathKt.roundToInt(min * fittedHeight);
        VerticalAlignment verticalAlignment;
        // In the example, 1920 / 972 = 1.98 is at least the 1.333 threshold, so TOP is chosen.
        if (!this.preferTop && this.surfaceSize.getHeight() / (float)height >= this.aspectThreshold) {
            verticalAlignment = VerticalAlignment.TOP;
        }
        else {
            verticalAlignment = VerticalAlignment.CENTER;
        }
        // x goes negative when the viewport is wider than the surface: here (1080 - 1296) / 2 =
        // -108, which splits the overflow evenly between the two sides.
        final int x = (this.surfaceSize.getWidth() - width) / 2;
        int y;
        if (verticalAlignment == VerticalAlignment.TOP) {
            // y counts from the bottom edge, as setCrop also assumes, so this places the viewport
            // flush with the top: 1920 - 972 = 948.
            y = this.surfaceSize.getHeight() - height;
        }
        else {
            y = (this.surfaceSize.getHeight() - height) / 2;
        }
        this.viewport = new GlRect(x, y, width, height);
        this.applyViewport();
        Math.max(x, 0);
        Math.min(x + width, this.surfaceSize.getWidth());
        Math.max(y, 0);
        Math.min(y + height, this.surfaceSize.getHeight());
    }
    
    @Override
    public void onPreviewSizeChanged(@NotNull final Size cameraSize, final float scale) {
        final RendererNative renderer = this.renderer;
        if (renderer != null) {
            renderer.setCameraSize(cameraSize, scale);
        }
        this.cameraSize = cameraSize;
        this.scale = scale;
        // The viewport is recomputed here and in onSurfaceChanged, since it depends on both sizes.
        this.updateViewport();
    }
    
    @Override
    public void onCameraStopped() {
        final RendererNative renderer = this.renderer;
        if (renderer != null) {
            renderer.resetCamera();
        }
    }
    
    @Override
    public void onFrame(@NotNull final YuvFrame yuvFrame, final boolean mirrored) {
        final RendererNative renderer = this.renderer;
        if (renderer != null) {
            // Only the Y channel is uploaded, using the stored camera size, so frames that arrive
            // before the first onPreviewSizeChanged go out as 0x0.
            renderer.uploadYuv(yuvFrame.getYChannel(), this.cameraSize.getWidth(), this.cameraSize.getHeight(), mirrored);
        }
    }
    
    @Override
    public void onDrawFrame(@Nullable final GL10 gl10) {
        // The clear color is reset to transparent every frame, so the white set in
        // onSurfaceCreated never reaches a clear.
        GLES30.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        // Only color is cleared here.
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
        final RendererNative renderer = this.renderer;
        if (renderer != null) {
            renderer.render();
        }
        // Layers draw after the camera image in fixed order: background, face, overlay. Each is
        // skipped while it is null.
        final QuadRenderer backgroundLayer = this.backgroundLayer;
        if (backgroundLayer != null) {
            RenderInRect.drawWithViewport(backgroundLayer, this.cropRect);
        }
        final QuadRenderer faceLayer = this.faceLayer;
        if (faceLayer != null) {
            RenderInRect.drawWithViewport(faceLayer, this.outerRect);
        }
        final QuadRenderer overlayLayer = this.overlayLayer;
        if (overlayLayer != null) {
            RenderInRect.drawWithViewport(overlayLayer, this.innerRect);
        }
        this.modelSettings.throttle();
    }
    
    @Override
    public void onRenderLoopEnd() {
        final RendererNative renderer = this.renderer;
        if (renderer != null) {
            renderer.close();
        }
        this.renderer = null;
        final QuadRenderer backgroundLayer = this.backgroundLayer;
        if (backgroundLayer != null) {
            backgroundLayer.release();
        }
        final QuadRenderer faceLayer = this.faceLayer;
        if (faceLayer != null) {
            faceLayer.release();
        }
        final QuadRenderer overlayLayer = this.overlayLayer;
        if (overlayLayer != null) {
            overlayLayer.release();
        }
    }
    
    @Override
    public void onSurfaceChanged(@Nullable final GL10 gl10, final int width, final int height) {
        final RendererNative renderer = this.renderer;
        if (renderer != null) {
            renderer.setSurfaceSize(width, height);
        }
        this.surfaceSize = new Size(width, height);
        this.updateViewport();
        // The outer rect is the surface inset by 10% on each side, covering 80% of each dimension;
        // for a width of 1080 that is about x 108 and width 864, with the int casts truncating.
        final RectF rectF = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
        rectF.inset(0.1f, 0.1f);
        final GlRect outerRect = this.outerRect;
        outerRect.setX((int)(rectF.left * width));
        outerRect.setY((int)(rectF.top * height));
        outerRect.setWidth((int)(rectF.width() * width));
        outerRect.setHeight((int)(rectF.height() * height));
        // The inner rect is inset by 33% per side, leaving the middle 34%; for a width of 1080
        // that is about x 356 and width 367.
        final RectF rectF2 = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
        rectF2.inset(0.33f, 0.33f);
        final GlRect innerRect = this.innerRect;
        innerRect.setX((int)(rectF2.left * width));
        innerRect.setY((int)(rectF2.top * height));
        innerRect.setWidth((int)(rectF2.width() * width));
        innerRect.setHeight((int)(rectF2.height() * height));
    }
    
    @Override
    public void onSurfaceCreated(@Nullable final GL10 gl10, @Nullable final EGLConfig eglConfig) {
        this.createRenderer();
        final RendererNative renderer = this.renderer;
        if (renderer != null) {
            // Pushes a surface size stored earlier, through setSurfaceSize or a previous
            // onSurfaceChanged, into the new renderer.
            renderer.setSurfaceSize(this.surfaceSize.getWidth(), this.surfaceSize.getHeight());
        }
        GLES30.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
    }
    
    /**
     * array holds left, top, right and bottom as fractions of the surface, measured top-down, and
     * the rect is flipped to a bottom-based y. Example: a 1000x2000 surface with {0.25, 0.1, 0.75,
     * 0.6} gives left 250, top 200 and height 1000, so y = 2000 - 200 - 1000 = 800 and the rect is
     * (250, 800, 500, 1000). The surface size at call time is used.
     */
    public final void setCrop(@NotNull final float[] array) {
        final float left = array[0] * this.surfaceSize.getWidth();
        final float bottom = array[3] * this.surfaceSize.getHeight();
        final float right = array[2] * this.surfaceSize.getWidth();
        final float top = array[1] * this.surfaceSize.getHeight();
        final int height = (int)(bottom - top);
        this.cropRect = new GlRect((int)left, this.surfaceSize.getHeight() - (int)top - height, (int)(right - left), height);
    }
    
    /**
     * Only stores the size; the renderer and viewport see it at the next onSurfaceCreated or
     * onPreviewSizeChanged.
     */
    public final void setSurfaceSize(@NotNull final Size surfaceSize) {
        this.surfaceSize = surfaceSize;
    }
    
    public static final class Companion
    {
        private Companion() {
        }
    }
    
    public enum ScaleMode
    {
        FIT, 
        FILL;
    }
    
    public enum VerticalAlignment
    {
        CENTER, 
        TOP;
    }
}
