/*
 * GL renderer for a still avatar preview with no camera or pose input. The native renderer is made
 * at MID quality in onSurfaceCreated, is rendered on a white background each frame without
 * throttling, and is closed in onRenderLoopEnd. Bundle, face index and zoom are forwarded only to
 * a live renderer and are not stored, so calls made before onSurfaceCreated or after
 * onRenderLoopEnd are lost.
 */
package app.midetra.avatars.render;

import android.opengl.GLES30;
import android.util.ArrayMap;

import app.midetra.avatars.data.AssetLoader;
import app.midetra.avatars.gles.GlRect;
import app.midetra.avatars.gles.RendererNative;

import io.magic.common.BinaryProvider;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AvatarRenderer2 extends app.midetra.avatars.presentation.AvatarView.AvatarRenderer
{
    public AvatarRenderer2() {
        super(1.6f);
    }
    
    private final void createRenderer() {
        this.setNativeRenderer(new RendererNative(QualityLevel.MID.getValue(), false, AssetLoader.INSTANCE.loadBundle(AssetLoader.AssetType.SHADERS), this.getScale()));
    }
    
    @Override
    public void onDrawFrame(@Nullable final GL10 gl10) {
        // Only the color buffer is cleared; depth is left as it is.
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
        final RendererNative nativeRenderer = this.getNativeRenderer();
        if (nativeRenderer != null) {
            nativeRenderer.render();
        }
    }
    
    @Override
    public void onRenderLoopEnd() {
        // Closes without calling stop first, then drops the reference so later calls do nothing.
        final RendererNative nativeRenderer = this.getNativeRenderer();
        if (nativeRenderer != null) {
            nativeRenderer.close();
        }
        this.setNativeRenderer(null);
    }
    
    @Override
    public void onSurfaceChanged(@Nullable final GL10 gl10, final int width, final int height) {
        final RendererNative nativeRenderer = this.getNativeRenderer();
        // Surface size and viewport both span the full surface; no size is kept, so nothing is
        // reapplied when the renderer is recreated.
        if (nativeRenderer != null) {
            nativeRenderer.setSurfaceSize(width, height);
        }
        final RendererNative nativeRenderer2 = this.getNativeRenderer();
        if (nativeRenderer2 != null) {
            nativeRenderer2.setViewport(new GlRect(0, 0, width, height));
        }
    }
    
    @Override
    public void onSurfaceCreated(@Nullable final GL10 gl10, @Nullable final EGLConfig eglConfig) {
        this.createRenderer();
        // Set once here; onDrawFrame never changes the clear color, so every frame clears to
        // opaque white.
        GLES30.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
    }
    
    public final void setBundle(@NotNull final ArrayMap<String, BinaryProvider> bundle) {
        final RendererNative nativeRenderer = this.getNativeRenderer();
        if (nativeRenderer != null) {
            nativeRenderer.setBundle(bundle);
        }
    }
    
    public final void setFaceIndex(final int faceIndex) {
        final RendererNative nativeRenderer = this.getNativeRenderer();
        if (nativeRenderer != null) {
            nativeRenderer.setFaceIndex(faceIndex);
        }
    }
    
    public final void setZoom(final float zoom) {
        final RendererNative nativeRenderer = this.getNativeRenderer();
        if (nativeRenderer != null) {
            nativeRenderer.setZoom(zoom);
        }
    }
}
