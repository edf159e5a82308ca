package app.midetra.avatars.gles;

import android.util.ArrayMap;
import android.util.Size;

import androidx.annotation.Keep;

import app.midetra.avatars.data.AssetsBundle;
import io.magic.common.BinaryProvider;

import java.util.List;

/**
 * The avatar renderer of the native library "au-lib", drawing on the current GL surface. The
 * constructor creates the native object behind nativeHandle and close() frees it.
 */
public final class RendererNative implements AutoCloseable {
    /**
     * Kept from shrinking because native code reaches this field by name.
     */
    @Keep
    private long nativeHandle;

    public RendererNative(int quality, boolean tracking, AssetsBundle shaders, float scale) {
        createObjectNative(quality, tracking, shaders, scale);
    }

    public RendererNative(int quality, AssetsBundle shaders, float scale) {
        this(quality, false, shaders, scale);
    }

    private native void createObjectNative(int quality, boolean tracking, AssetsBundle shaders, float scale);

    private native void deleteObjectNative();

    private native void setViewportNative(int x, int y, int width, int height);

    private native void setCameraSizeNative(int width, int height, float scale);

    private native void updatePoseNative(float[] angles, float[] au, float[] crop, boolean running, boolean reset);

    public native void render();

    public native void stop();

    public native void setSurfaceSize(int width, int height);

    public native void setBundle(ArrayMap<String, BinaryProvider> bundle);

    public native void setFaceIndex(int faceIndex);

    public native void setZoom(float zoom);

    public native void setFlipHorizontal(boolean flip);

    public native void uploadYuv(byte[] frame, int width, int height, boolean mirrored);

    public native void resetCamera();

    /**
     * RGBA pixels of the viewport.
     */
    public native byte[] readPixels();

    /** Loads a sticker's animation track at its index. */
    public native void setTrack(byte[] track, int index);

    /** Drops the loaded tracks. */
    public native void resetTracks();

    /** Adds an avatar's bundle (scene false) or a scene's at index; false when it can't be loaded. */
    private native boolean addBundleNative(ArrayMap<String, BinaryProvider> bundle, boolean scene, int index);

    /** Draws into a framebuffer of the viewport's size, centred on the surface or not, upscaled to it or not. */
    public native void setupFramebuffer(boolean centered, boolean upscale);

    /** Poses the avatars at a frame of the loaded tracks. */
    public native void setFrame(int frame, boolean interpolate);

    /** Frames of the loaded tracks' animation. */
    public native int getFrameCount();

    /** The avatars' base bundles, avatar i from bundles[i]; false when one can't be loaded. */
    public boolean loadAvatars(List<ArrayMap<String, BinaryProvider>> bundles) {
        boolean loaded = !bundles.isEmpty();
        for (int i = 0; i < bundles.size(); i++) {
            loaded &= addBundleNative(bundles.get(i), false, i);
        }
        return loaded;
    }

    public void applyAttributes(ArrayMap<String, BinaryProvider> bundle, int avatarIndex) {
        addBundleNative(bundle, false, avatarIndex);
    }

    public void applyColors(ArrayMap<String, BinaryProvider> bundle, int avatarIndex) {
        addBundleNative(bundle, false, avatarIndex);
    }

    /** A sticker scene's bundle at its scene index. */
    public void setScene(ArrayMap<String, BinaryProvider> bundle, int sceneIndex) {
        addBundleNative(bundle, true, sceneIndex);
    }

    public void setViewport(GlRect rect) {
        setViewportNative(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void setCameraSize(Size size, float scale) {
        setCameraSizeNative(size.getWidth(), size.getHeight(), scale);
    }

    public void updatePose(float[] angles, float[] au, float[] crop, boolean running, boolean reset) {
        updatePoseNative(angles, au, crop, running, reset);
    }

    /**
     * Default-argument bridge: mask bit 16 leaves reset false.
     */
    public static void updatePose$default(RendererNative renderer, float[] angles, float[] au, float[] crop, boolean running, boolean reset, int mask, Object obj) {
        if ((mask & 16) != 0) reset = false;
        renderer.updatePose(angles, au, crop, running, reset);
    }

    @Override
    public void close() {
        deleteObjectNative();
    }
}
