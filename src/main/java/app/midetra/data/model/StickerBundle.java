/*
 * Immutable value holder that pairs a bundle id with a list of Track and a list of SceneInfo
 * objects; it is compared, hashed and printed by all three fields.
 */
package app.midetra.data.model;

import app.midetra.avatars.data.SceneInfo;
import app.midetra.avatars.data.Track;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class StickerBundle {
    private final String bundleId;
    private final List<Track> tracks;
    private final List<SceneInfo> scenes;

    public String getBundleId() {
        return bundleId;
    }

    public List<SceneInfo> getScenes() {
        return scenes;
    }

    public List<Track> getTracks() {
        return tracks;
    }

    /**
     * Keeps the given lists as they are, without copying or null checks.
     */
    public StickerBundle(String id, List<Track> tracks, List<SceneInfo> scenes) {
        this.bundleId = id;
        this.tracks = tracks;
        this.scenes = scenes;
    }

    public List<Track> component2() {
        return tracks;
    }

    public List<SceneInfo> component3() {
        return scenes;
    }

    @Override
    public String toString() {
        return "StickerBundle(id=" + bundleId +
                ", tracks=" + tracks +
                ", scenes=" + scenes + ")";
    }

    @Override
    public int hashCode() {
        // A null field counts as 0; with bundleId of hash h and both lists null, the result is
        // h*31*31. Lists hash by their elements, so editing one after the bundle is used as a hash
        // key changes its hash.
        int result = bundleId != null ? bundleId.hashCode() : 0;
        result = result * 31 + (tracks != null ? tracks.hashCode() : 0);
        result = result * 31 + (scenes != null ? scenes.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object other) {
        // True for the same instance, or for another StickerBundle whose three fields match under
        // Intrinsics.areEqual, where two nulls count as equal.
        if (this != other) {
            if (other instanceof StickerBundle) {
                StickerBundle it = (StickerBundle) other;
                if (Intrinsics.areEqual(this.bundleId, it.bundleId) && Intrinsics.areEqual(this.tracks, it.tracks)
                        && Intrinsics.areEqual(this.scenes, it.scenes)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
