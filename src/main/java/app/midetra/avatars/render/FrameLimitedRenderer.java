package app.midetra.avatars.render;

import android.opengl.GLES30;
import android.util.ArrayMap;

import app.midetra.avatars.FrameRateLimiter;
import app.midetra.avatars.data.AssetLoader;
import app.midetra.avatars.gles.GlRect;
import app.midetra.avatars.gles.RendererNative;

import io.magic.common.BinaryProvider;

import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Avatar renderer of a sticker preview: avatars, their attribute and colour bundles, scenes and
 * emotion tracks go to the native renderer, and frames are drawn at most at the given rate, while
 * running. Calls made with no native renderer are dropped, as in AvatarRenderer2.
 */
public final class FrameLimitedRenderer extends app.midetra.avatars.presentation.AvatarView.AvatarRenderer {
    private final FrameRateLimiter limiter;
    private final boolean transparent;
    private boolean running;
    private boolean reset;

    public FrameLimitedRenderer(int fps, boolean transparent, float scale) {
        super(scale);
        this.limiter = new FrameRateLimiter(fps);
        this.transparent = transparent;
    }

    /** Default-argument constructor: mask bit 4 gives the scale its default, 1.6. */
    public FrameLimitedRenderer(int fps, boolean transparent, float scale, int mask, DefaultConstructorMarker marker) {
        this(fps, transparent, (mask & 4) != 0 ? 1.6f : scale);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        setNativeRenderer(new RendererNative(QualityLevel.MID.getValue(), false, AssetLoader.INSTANCE.loadBundle(AssetLoader.AssetType.SHADERS), getScale()));
        float background = transparent ? 0.0f : 1.0f;
        GLES30.glClearColor(background, background, background, background);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        RendererNative nativeRenderer = getNativeRenderer();
        if (nativeRenderer != null) {
            nativeRenderer.setSurfaceSize(width, height);
            nativeRenderer.setViewport(new GlRect(0, 0, width, height));
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT | GLES30.GL_DEPTH_BUFFER_BIT);
        RendererNative nativeRenderer = getNativeRenderer();
        if (nativeRenderer != null && running) {
            if (reset) {
                nativeRenderer.resetCamera();
                reset = false;
            }
            nativeRenderer.render();
        }
        limiter.throttle();
    }

    @Override
    public void onRenderLoopEnd() {
        RendererNative nativeRenderer = getNativeRenderer();
        if (nativeRenderer != null) {
            nativeRenderer.stop();
            nativeRenderer.close();
        }
        setNativeRenderer(null);
    }

    /** Drops the loaded tracks and stops drawing until updateFlags runs it again. */
    public final void reset() {
        running = false;
        RendererNative nativeRenderer = getNativeRenderer();
        if (nativeRenderer != null) {
            nativeRenderer.resetTracks();
        }
    }

    public final void pause() {
        running = false;
        RendererNative nativeRenderer = getNativeRenderer();
        if (nativeRenderer != null) {
            nativeRenderer.stop();
        }
    }

    /** running draws frames; reset puts the view back to its start at the next frame. */
    public final void updateFlags(boolean running, boolean reset) {
        this.running = running;
        this.reset = reset;
    }

    public final void setBaseBundles(List<ArrayMap<String, BinaryProvider>> bundles) {
        for (int index = 0; index < bundles.size(); index++) {
            setAttributeBundle(bundles.get(index), index);
        }
    }

    /** A bundle of the avatar at avatarIndex. */
    public final void setAttributeBundle(ArrayMap<String, BinaryProvider> bundle, int avatarIndex) {
        RendererNative nativeRenderer = getNativeRenderer();
        if (nativeRenderer != null) {
            nativeRenderer.setFaceIndex(avatarIndex);
            nativeRenderer.setBundle(bundle);
        }
    }

    public final void setAttributeColorBundle(ArrayMap<String, BinaryProvider> bundle, int avatarIndex) {
        setAttributeBundle(bundle, avatarIndex);
    }

    /** A scene's bundle at its scene index. */
    public final void applyBundle(ArrayMap<String, BinaryProvider> bundle, int sceneIndex) {
        RendererNative nativeRenderer = getNativeRenderer();
        if (nativeRenderer != null) {
            nativeRenderer.setScene(bundle, sceneIndex);
        }
    }

    /** An emotion track of the sticker at its index. */
    public final void loadEmotionData(byte[] track, int index) {
        RendererNative nativeRenderer = getNativeRenderer();
        if (nativeRenderer != null) {
            nativeRenderer.setTrack(track, index);
        }
    }
}
