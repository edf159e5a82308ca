/*
 * Value holder for one avatar state: name, image file, readiness flag, sort order, and its lists
 * of scenes and tracks. The constructor stores the list references as passed, so equals, hashCode
 * and toString reflect whatever those lists contain at the moment they run.
 */
package app.midetra.domain.model;

import java.io.File;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class AvatarState extends DomainModel {
    private final String name;
    private final File image;
    private final boolean isReady;
    private final int order;
    /**
     * List equality compares elements pairwise in order, so the same scenes in another order make
     * two states unequal.
     */
    private final List<AvatarScene> scenes;
    private final List<AvatarTrack> tracks;

    public AvatarState(String name,
                       File image,
                       boolean isReady,
                       int order,
                       List<AvatarScene> scenes,
                       List<AvatarTrack> tracks) {
        this.name = name;
        this.image = image;
        this.isReady = isReady;
        this.order = order;
        this.scenes = scenes;
        this.tracks = tracks;
    }

    public String getName() {
        return this.name;
    }

    public File getImage() {
        return this.image;
    }

    public int getOrder() {
        return this.order;
    }

    public List<AvatarScene> getScenes() {
        return this.scenes;
    }

    public List<AvatarTrack> getTracks() {
        return this.tracks;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AvatarState)) return false;
        return Intrinsics.areEqual(this.name, ((AvatarState) other).name) && Intrinsics.areEqual(this.image, ((AvatarState) other).image) && this.isReady == ((AvatarState) other).isReady && this.order == ((AvatarState) other).order && Intrinsics.areEqual(this.scenes, ((AvatarState) other).scenes) && Intrinsics.areEqual(this.tracks, ((AvatarState) other).tracks);
    }

    @Override
    public int hashCode() {
        // Uses each list's own hashCode, which depends on its elements and their order, and 0 for
        // a null list; the hash changes if a caller later modifies a list held here.
        var result = this.name != null ? this.name.hashCode() : 0;
        result = 31 * result + (this.image != null ? this.image.hashCode() : 0);
        result = 31 * result + (this.isReady ? 1 : 0);
        result = 31 * result + Integer.hashCode(this.order);
        result = 31 * result + (this.scenes != null ? this.scenes.hashCode() : 0);
        result = 31 * result + (this.tracks != null ? this.tracks.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AvatarState(name=" + this.name
                + ", image=" + this.image
                + ", isReady=" + this.isReady
                + ", order=" + this.order
                + ", scenes=" + this.scenes
                + ", tracks=" + this.tracks
                + ")";
    }

    /**
     * Reads the same readiness flag that equals and hashCode compare.
     */
    public boolean isReady() {
        return this.isReady;
    }
}
