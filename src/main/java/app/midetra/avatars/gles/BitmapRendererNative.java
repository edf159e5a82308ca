/*
 * Wraps a native renderer object in a Java API whose many public methods reduce to a few native
 * calls. Avatar, attribute, PCA, colour and layer bundles all go through addBundleNative with
 * scene false, and scene bundles go through it with scene true. Tracks and stickers go through
 * addTrackNative, and finishing, drawing and applying stickers go through finishSceneNative. The
 * usual order is to construct it, load bundles and tracks, finish the scene, read pixels or a
 * Bitmap, and then close it to delete the native object.
 */
package app.midetra.avatars.gles;

import android.graphics.Bitmap;
import android.util.ArrayMap;

import androidx.annotation.Keep;

import app.midetra.avatars.data.AssetsBundle;

import java.util.List;

/**
 * The offscreen avatar renderer of the native library "au-lib". Avatars, their attributes, PCA
 * shape, colours and layers make the avatar; tracks, scenes and stickers make the scene it plays,
 * drawn once its loading is finished. The constructor creates the native object behind
 * nativeHandle and close() frees it. Pixels are RGBA, width x height.
 */
public final class BitmapRendererNative implements AutoCloseable {
    @Keep
    private long nativeHandle;
    /**
     * Kept in Java so renderBitmap can size its colour array and Bitmap without asking the native
     * side.
     */
    private final int width;
    private final int height;

    public BitmapRendererNative(AssetsBundle shaders, int width, int height, boolean transparent, float scale) {
        this.width = width;
        this.height = height;
        createObjectNative(shaders, width, height, transparent, scale);
    }

    /**
     * Each attribute bundle is loaded as an avatar bundle for avatar index 0, and each load result
     * is dropped.
     */
    public BitmapRendererNative(AssetsBundle shaders, List<? extends ArrayMap<String, ?>> attributeBundles, int width, int height, boolean transparent, float scale) {
        this(shaders, width, height, transparent, scale);
        for (ArrayMap<String, ?> bundle : attributeBundles) {
            addBundleNative(bundle, false, 0);
        }
    }

    private native void createObjectNative(AssetsBundle shaders, int width, int height, boolean transparent, float scale);

    private native void deleteObjectNative();

    private native boolean addBundleNative(ArrayMap<String, ?> bundle, boolean scene, int index);

    private native void addTrackNative(byte[] track, int index);

    private native void finishSceneNative();

    private native void resetSceneNative();

    private native byte[] renderPixelsNative();

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Loads avatar i from list position i. Using &= rather than && still calls addBundleNative for
     * later avatars after one fails. The result is true only if every load succeeded, so an empty
     * list gives true.
     */
    public boolean setAvatars(List<? extends ArrayMap<String, ?>> avatars) {
        boolean loaded = true;
        for (int i = 0; i < avatars.size(); i++) {
            loaded &= addBundleNative(avatars.get(i), false, i);
        }
        return loaded;
    }

    public boolean setAttributes(ArrayMap<String, ?> bundle, int avatarIndex) {
        return addBundleNative(bundle, false, avatarIndex);
    }

    /**
     * Makes the same native call as setAttributes; only the bundle's contents differ.
     */
    public boolean setColors(ArrayMap<String, ?> bundle, int avatarIndex) {
        return addBundleNative(bundle, false, avatarIndex);
    }

    /**
     * Every method from here to setLayer loads its bundle as an avatar bundle for avatarIndex and
     * drops the boolean result, so a failed load goes unseen.
     */
    public void addAttributes(ArrayMap<String, ?> bundle, int avatarIndex) {
        addBundleNative(bundle, false, avatarIndex);
    }

    public void addAttributeBundle(ArrayMap<String, ?> bundle, int avatarIndex) {
        addBundleNative(bundle, false, avatarIndex);
    }

    public void applyAttributeBundle(ArrayMap<String, ?> bundle, int avatarIndex) {
        addBundleNative(bundle, false, avatarIndex);
    }

    public void addPcaBundle(ArrayMap<String, ?> bundle, int avatarIndex) {
        addBundleNative(bundle, false, avatarIndex);
    }

    public void applyPcaBundle(ArrayMap<String, ?> bundle, int avatarIndex) {
        addBundleNative(bundle, false, avatarIndex);
    }

    public void addLayer(ArrayMap<String, ?> bundle, int avatarIndex) {
        addBundleNative(bundle, false, avatarIndex);
    }

    public void replaceLayer(ArrayMap<String, ?> bundle, int avatarIndex) {
        addBundleNative(bundle, false, avatarIndex);
    }

    public void setLayer(ArrayMap<String, ?> bundle, int avatarIndex) {
        addBundleNative(bundle, false, avatarIndex);
    }

    /**
     * Scene bundles pass scene true, so sceneIndex refers to a scene, not an avatar.
     */
    public void addScene(ArrayMap<String, ?> bundle, int sceneIndex) {
        addBundleNative(bundle, true, sceneIndex);
    }

    public void loadScene(ArrayMap<String, ?> bundle, int sceneIndex) {
        addBundleNative(bundle, true, sceneIndex);
    }

    public void addTrack(byte[] track, int index) {
        addTrackNative(track, index);
    }

    public void loadTrack(byte[] track, int index) {
        addTrackNative(track, index);
    }

    /**
     * Stickers share the track path and index: addSticker(s, 1) and addTrack(t, 1) both reach
     * addTrackNative with index 1.
     */
    public void addSticker(byte[] sticker, int index) {
        addTrackNative(sticker, index);
    }

    /**
     * Same call as finishLoading and draw; all three run finishSceneNative.
     */
    public void applyStickers() {
        finishSceneNative();
    }

    public void finishLoading() {
        finishSceneNative();
    }

    /**
     * reset and resetScene are the same native call.
     */
    public void reset() {
        resetSceneNative();
    }

    public void resetScene() {
        resetSceneNative();
    }

    /**
     * Draws the scene as loaded so far, which finishes its loading.
     */
    public void draw() {
        finishSceneNative();
    }

    /**
     * Raw RGBA bytes, four per pixel; readPixels and renderPixels make the same call.
     */
    public byte[] readPixels() {
        return renderPixelsNative();
    }

    public byte[] renderPixels() {
        return renderPixelsNative();
    }

    /**
     * Built from colours, not copyPixelsFromBuffer, whose byte order differs between hosts.
     */
    public Bitmap renderBitmap() {
        // Calls renderPixelsNative afresh on each call; the array must hold at least 4 * width *
        // height bytes or the loop throws.
        byte[] rgba = renderPixelsNative();
        int[] colors = new int[width * height];
        for (int i = 0; i < colors.length; i++) {
            // Moves the alpha byte to the top and masks each signed byte with 0xFF, so RGBA bytes
            // 0x10, 0x20, 0x30, 0xFF become 0xFF102030. Without the mask, a byte such as 0xFF
            // would sign-extend and overwrite the higher channels.
            colors[i] = (rgba[4 * i + 3] & 0xFF) << 24 | (rgba[4 * i] & 0xFF) << 16 | (rgba[4 * i + 1] & 0xFF) << 8 | (rgba[4 * i + 2] & 0xFF);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride is width, so rows are read back to back with no padding.
        bitmap.setPixels(colors, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public Bitmap renderToBitmap() {
        return renderBitmap();
    }

    public Bitmap captureBitmap() {
        return renderBitmap();
    }

    @Override
    public void close() {
        // AutoCloseable lets try-with-resources delete the native object.
        deleteObjectNative();
    }
}
