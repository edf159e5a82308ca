/*
 * Immutable description of a sticker asset: id, sort order, lists of tracks and scenes each paired
 * with a list of integer indices, a key frame, an actor count and an app version string. The
 * constructor stores the given lists as they are and the getters return them, so this object and
 * its callers share the same list instances. Equality and hashing cover all nine fields, and lists
 * are compared element by element in order.
 */
package app.midetra.domain.model;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class StickerAsset2 extends DomainModel {

    private final String id;
    private final int order;

    /**
     * Equality of this list relies on AvatarTrack.equals, which compares name, file and version.
     */
    private final List<AvatarTrack> tracks;
    private final List<Integer> trackIndices;
    /**
     * Compared through List equality using AvatarScene.equals for each element, the same way as
     * tracks.
     */
    private final List<AvatarScene> scenes;
    private final List<Integer> sceneIndices;

    private final long keyFrame;
    private final int actorsAmount;

    private final String appVersion;

    public StickerAsset2(String id, int order, List<AvatarTrack> tracks, List<Integer> trackIndices, List<AvatarScene> scenes, List<Integer> sceneIndices, long keyFrame, int actorsAmount, String appVersion) {
        this.id = id;
        this.order = order;
        this.tracks = tracks;
        this.trackIndices = trackIndices;
        this.scenes = scenes;
        this.sceneIndices = sceneIndices;
        this.keyFrame = keyFrame;
        this.actorsAmount = actorsAmount;
        this.appVersion = appVersion;
    }


    public final int getActorsAmount() {
        return this.actorsAmount;
    }


    public final String getAppVersion() {
        return appVersion;
    }


    public final String getId() {
        return this.id;
    }

    public final long getKeyFrame() {
        return this.keyFrame;
    }

    public final int getOrder() {
        return this.order;
    }

    public final List<Integer> getSceneIndices() {
        return this.sceneIndices;
    }

    public final List<AvatarScene> getScenes() {
        return this.scenes;
    }

    public final List<Integer> getTrackIndices() {
        return this.trackIndices;
    }

    public final List<AvatarTrack> getTracks() {
        return this.tracks;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof StickerAsset2) {
                StickerAsset2 that = (StickerAsset2) other;
                // List equality follows the List contract: the same size and pairwise-equal
                // elements in the same order, so [1, 2] and [2, 1] differ; a null list equals only
                // another null list.
                return Intrinsics.areEqual(this.id, that.id) && this.order == that.order && Intrinsics.areEqual(this.tracks, that.tracks) && Intrinsics.areEqual(this.trackIndices, that.trackIndices) && Intrinsics.areEqual(this.scenes, that.scenes) && Intrinsics.areEqual(this.sceneIndices, that.sceneIndices) && this.keyFrame == that.keyFrame && this.actorsAmount == that.actorsAmount && Intrinsics.areEqual(this.appVersion, that.appVersion);
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        int result = this.id != null ? this.id.hashCode() : 0;
        result = result * 31 + Integer.hashCode(this.order);
        // List.hashCode is order-sensitive and built from the element hashes, so it stays
        // consistent with the list comparison in equals.
        result = result * 31 + (this.tracks != null ? this.tracks.hashCode() : 0);
        result = result * 31 + (this.trackIndices != null ? this.trackIndices.hashCode() : 0);
        result = result * 31 + (this.scenes != null ? this.scenes.hashCode() : 0);
        result = result * 31 + (this.sceneIndices != null ? this.sceneIndices.hashCode() : 0);
        // Long.hashCode folds the high and low halves with XOR, so a keyFrame of 1 adds exactly 1
        // before the next multiply.
        result = result * 31 + Long.hashCode(this.keyFrame);
        result = result * 31 + Integer.hashCode(this.actorsAmount);
        result = result * 31 + (this.appVersion != null ? this.appVersion.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "StickerAssetModel(id=" +
                this.id +
                ", order=" +
                this.order +
                ", tracks=" +
                this.tracks +
                ", trackIndices=" +
                this.trackIndices +
                ", scenes=" +
                this.scenes +
                ", sceneIndices=" +
                this.sceneIndices +
                ", keyFrame=" +
                this.keyFrame +
                ", actorsAmount=" +
                this.actorsAmount +
                ", appVersion=" +
                this.appVersion +
                ")";
    }
}
