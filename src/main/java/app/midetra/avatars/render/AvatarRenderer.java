/*
 * GL renderer that draws a live avatar driven by pose results: onResult forwards angles, action
 * units and crop to the native renderer, and each frame clears, renders, then waits on a
 * FrameRateLimiter. The native renderer is created in onSurfaceCreated and is stopped, closed and
 * dropped in onRenderLoopEnd. Camera size, scale and mirroring are kept in fields, so setters
 * called while no renderer exists still take effect when the next one is created. Calls on the
 * stored native renderer all check for null, so callbacks outside that span do nothing.
 */
package app.midetra.avatars.render;

import android.opengl.GLES30;
import android.util.Log;
import android.util.Size;

import app.midetra.avatars.FrameRateLimiter;
import app.midetra.avatars.cnn.PoseCallback;
import app.midetra.avatars.data.AssetLoader;
import app.midetra.avatars.gles.GlRect;
import app.midetra.avatars.gles.RendererNative;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AvatarRenderer extends app.midetra.avatars.presentation.AvatarView.AvatarRenderer implements PoseCallback
{
    public static final Companion Companion = new Companion();
    @NotNull
    private Size cameraSize;
    private boolean mirrored;
    private boolean running;
    @NotNull
    private final FrameRateLimiter renderConfig;
    private float scale;
    @NotNull
    private Size surfaceSize;
    private boolean fixedSize;
    
    public AvatarRenderer(final int n) {
        super(1.6f);
        this.surfaceSize = new Size(0, 0);
        this.cameraSize = new Size(0, 0);
        this.scale = 1.0f;
        this.running = true;
        // The constructor's int only configures the frame-rate limiter used after each draw.
        this.renderConfig = new FrameRateLimiter(n);
    }
    
    private final void createRenderer() {
        final RendererNative renderer = new RendererNative(QualityLevel.NA.getValue(), true, AssetLoader.INSTANCE.loadBundle(AssetLoader.AssetType.SHADERS), this.getScale());
        // The flip is the inverse of mirrored, so an unmirrored view is flipped horizontally,
        // matching setMirrored.
        renderer.setFlipHorizontal(!this.mirrored);
        // A zero size is only logged, and only when both dimensions are zero; the renderer is
        // still built and can be resized later through setCamera and onSurfaceChanged.
        if (this.surfaceSize.getWidth() == 0 && this.surfaceSize.getHeight() == 0) {
            Log.e("AuAvatarRenderer", "Initializing renderer with zero-sized surface");
        }
        if (this.cameraSize.getWidth() == 0 && this.cameraSize.getHeight() == 0) {
            Log.e("AuAvatarRenderer", "Initializing renderer with zero-sized camera");
        }
        renderer.setCameraSize(this.cameraSize, this.scale);
        this.setNativeRenderer(renderer);
    }
    
    @Override
    public boolean isActive() {
        return true;
    }
    
    @Override
    public void onDrawFrame(@Nullable final GL10 gl10) {
        GLES30.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        // Color and depth are cleared each frame.
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT | GLES30.GL_DEPTH_BUFFER_BIT);
        final RendererNative nativeRenderer = this.getNativeRenderer();
        if (nativeRenderer != null) {
            nativeRenderer.render();
        }
        // The limiter is called once per frame after drawing, even when no native renderer exists.
        this.renderConfig.throttle();
    }
    
    @Override
    public void onRenderLoopEnd() {
        // Stop comes before close; both are skipped when no renderer exists, and the field is then
        // cleared so later callbacks find null.
        Object nativeRenderer = this.getNativeRenderer();
        if (nativeRenderer != null) {
            ((RendererNative)nativeRenderer).stop();
        }
        nativeRenderer = this.getNativeRenderer();
        if (nativeRenderer != null) {
            ((RendererNative)nativeRenderer).close();
        }
        this.setNativeRenderer(null);
    }
    
    @Override
    public void onResult(@NotNull final float[] angles, @NotNull final float[] au, @NotNull final float[] crop) {
        final RendererNative nativeRenderer = this.getNativeRenderer();
        if (nativeRenderer != null) {
            // Pose data that arrives while there is no native renderer is dropped, not queued; the
            // running flag set by onStart and onStop goes along with each update.
            RendererNative.updatePose$default(nativeRenderer, angles, au, crop, this.running, false, 16, null);
        }
    }
    
    @Override
    public void onStart() {
        this.running = false;
    }
    
    @Override
    public void onStop() {
        this.running = true;
    }
    
    @Override
    public void onSurfaceChanged(@Nullable final GL10 gl10, int width, int height) {
        // A fixed size keeps the size given by setSurfaceSize, whatever the surface becomes.
        if (this.fixedSize) { width = this.surfaceSize.getWidth(); height = this.surfaceSize.getHeight(); }
        final RendererNative nativeRenderer = this.getNativeRenderer();
        if (nativeRenderer != null) {
            nativeRenderer.setSurfaceSize(width, height);
        }
        final RendererNative nativeRenderer2 = this.getNativeRenderer();
        if (nativeRenderer2 != null) {
            nativeRenderer2.setViewport(new GlRect(0, 0, width, height));
        }
        // Stores the size actually applied, which under fixedSize is the preset one.
        this.surfaceSize = new Size(width, height);
    }
    
    @Override
    public void onSurfaceCreated(@Nullable final GL10 gl10, @Nullable final EGLConfig eglConfig) {
        this.createRenderer();
    }
    
    @NotNull
    public final byte[] readFrame() {
        final RendererNative nativeRenderer = this.getNativeRenderer();
        byte[] array;
        // Returns an empty array, never null, when there is no renderer or readPixels yields null.
        if (nativeRenderer != null && (array = nativeRenderer.readPixels()) != null) {
            return array;
        }
        return new byte[0];
    }
    
    /**
     * The values are stored as well as forwarded, so a renderer created later by onSurfaceCreated
     * starts with this camera size and scale.
     */
    public final void setCamera(@NotNull final Size cameraSize, final float scale) {
        final RendererNative nativeRenderer = this.getNativeRenderer();
        if (nativeRenderer != null) {
            nativeRenderer.setCameraSize(cameraSize, scale);
        }
        this.cameraSize = cameraSize;
        this.scale = scale;
    }
    
    public final void setMirrored(final boolean mirrored) {
        this.mirrored = mirrored;
        final RendererNative nativeRenderer = this.getNativeRenderer();
        if (nativeRenderer != null) {
            nativeRenderer.setFlipHorizontal(!mirrored);
        }
    }
    
    /**
     * Only stores the size. It is applied at the next onSurfaceChanged when fixedSize is on;
     * otherwise onSurfaceChanged overwrites it, and it only feeds the zero-size log in
     * createRenderer.
     */
    public final void setSurfaceSize(@NotNull final Size surfaceSize) {
        this.surfaceSize = surfaceSize;
    }
    
    public final void setFixedSize(final boolean fixedSize) {
        this.fixedSize = fixedSize;
    }

    public static final class Companion
    {
        private Companion() {
        }
    }
}
